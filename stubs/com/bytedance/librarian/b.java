// Stand-in for the ByteDance Librarian native-library loader: loads a library by name with System.loadLibrary.
package com.bytedance.librarian;

import android.content.Context;

public class b {
    public static void loadLibraryForModule(String name, Context context) {
        System.loadLibrary(name);
    }
}
