// Stand-in for the Android support library (android.support.*), which the served SmartRefreshLayout
// AARs are compiled against: the FragmentManager type it reads fragments from.
package android.support.v4.app;

import java.util.List;

public abstract class FragmentManager {
    public abstract List<Fragment> getFragments();
}
