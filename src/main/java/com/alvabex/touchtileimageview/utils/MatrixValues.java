/*
 * Matrix helpers: entrywise equality within a tolerance of 1, and a uniform scale read from the
 * first column.
 */
package com.alvabex.touchtileimageview.utils;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

public class MatrixValues {


    public static boolean isEqual(Matrix m1,Matrix m2){
        float[] value = new float[9];
        m1.getValues(value);
        float[] dst = new float[9];
        m2.getValues(dst);

        for(int i=0;i<9;++i){
            if(!FloatComparison.isEqual(value[i],dst[i])){
                return false;
            }
        }
        return true;
    }

    public static float  scaleValue(@NonNull Matrix matrix){
        float [] value = new float[9];
        matrix.getValues(value);
        // Returns the length of (MSCALE_X, MSKEW_Y), so rotation leaves it unchanged. A 2x scale
        // turned 90 degrees gives sqrt(0+4) = 2.
        return  (float)Math.sqrt(value[0]*value[0]+value[3]*value[3]);
    }
}
