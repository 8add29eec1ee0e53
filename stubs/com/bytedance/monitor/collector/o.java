// Stand-in for the APM monitor collector: keeps the loader its native libraries are loaded through.
package com.bytedance.monitor.collector;

public class o {

    public interface a {
        void loadLibrary(String libraryName);
    }

    private static volatile a sSoLoader;

    public static void setSoLoader(a soLoader) {
        sSoLoader = soLoader;
    }
}
