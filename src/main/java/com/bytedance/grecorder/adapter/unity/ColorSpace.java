/*
 * Integer codes for the colour space given to the video encoder.
 */
package com.bytedance.grecorder.adapter.unity;

public class ColorSpace {
    public static int GAMMA = 0;        // SRGB
    public static int LINEAR = 1;       // linear RGB
}
