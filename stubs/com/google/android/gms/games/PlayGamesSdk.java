// Stand-in for Play Games: initialising the SDK only records that it was done.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    static volatile boolean initialized;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
