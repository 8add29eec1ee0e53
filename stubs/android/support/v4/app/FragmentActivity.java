// Stand-in for the Android support library (android.support.*), which the served SmartRefreshLayout
// AARs are compiled against: the FragmentActivity type it checks contexts against.
package android.support.v4.app;

import android.app.Activity;

public abstract class FragmentActivity extends Activity {
    public abstract FragmentManager getSupportFragmentManager();
}
