// Stand-in for the Android support library (android.support.*), which the served SmartRefreshLayout
// AARs are compiled against: a view that reports its scroll range, as AndroidX has it.
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
