// Stand-in for the Android support library (android.support.*), which the served SmartRefreshLayout
// AARs are compiled against: the CoordinatorLayout type it checks views against (AndroidX's layout under the support name).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
