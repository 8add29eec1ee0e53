// Stand-in for BlurView (eightbitlab.com.blurview): how a captured background is blurred.
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

public interface BlurAlgorithm {
    /** Blurs the bitmap in place with the given radius (in pixels of the bitmap) and returns it. */
    Bitmap blur(Bitmap bitmap, float blurRadius);
}
