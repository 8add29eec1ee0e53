// Stand-in for BlurView (eightbitlab.com.blurview): the algorithm used on API 31 and later.
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

public class RenderEffectBlur implements BlurAlgorithm {
    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        return BoxBlur.blur(bitmap, blurRadius);
    }
}
