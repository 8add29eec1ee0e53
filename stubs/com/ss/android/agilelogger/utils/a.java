// Stand-in for the ALog logging library (com.ss.android.agilelogger): its file helpers.
package com.ss.android.agilelogger.utils;

import android.content.Context;

import java.io.File;

public class a {
    public static File getDefaultLogDir(Context context) {
        return new File(context.getFilesDir(), "alog");
    }
}
