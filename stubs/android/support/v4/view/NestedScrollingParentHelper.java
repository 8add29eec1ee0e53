// Stand-in for the Android support library (android.support.*), which the served SmartRefreshLayout
// AARs are compiled against: AndroidX's helper under the support name.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
