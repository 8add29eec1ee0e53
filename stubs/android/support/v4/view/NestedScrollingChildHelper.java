// Stand-in for the Android support library (android.support.*), which the served SmartRefreshLayout
// AARs are compiled against: AndroidX's helper under the support name.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
