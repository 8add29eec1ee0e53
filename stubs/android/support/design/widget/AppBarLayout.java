// Stand-in for the Android support library (android.support.*), which the served SmartRefreshLayout
// AARs are compiled against: the AppBarLayout it follows inside a CoordinatorLayout (Material's view under the support name).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        super.addOnOffsetChangedListener(new com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(com.google.android.material.appbar.AppBarLayout layout, int offset) {
                listener.onOffsetChanged(AppBarLayout.this, offset);
            }
        });
    }
}
