// Stand-in for the Android support library (android.support.*), which the served SmartRefreshLayout
// AARs are compiled against: the Fragment type it checks against.
package android.support.v4.app;

public abstract class Fragment {
}
