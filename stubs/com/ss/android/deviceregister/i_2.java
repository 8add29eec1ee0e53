// Stand-in for the device registration library: the advertising id reader. No advertising-id provider is
// part of this build, so there is none to read.
package com.ss.android.deviceregister;

import android.content.Context;
import android.util.Pair;

public class i_2 {

    /** The advertising id and whether ad tracking is limited, or null when there is none. */
    public static Pair<String, Boolean> getGaid(Context context) {
        return null;
    }
}
