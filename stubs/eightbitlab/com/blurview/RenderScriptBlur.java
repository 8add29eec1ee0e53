// Stand-in for BlurView (eightbitlab.com.blurview): the algorithm used before API 31.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;

public class RenderScriptBlur implements BlurAlgorithm {
    public RenderScriptBlur(Context context) {
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        return BoxBlur.blur(bitmap, blurRadius);
    }
}
