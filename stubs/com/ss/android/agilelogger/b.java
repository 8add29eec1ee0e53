// Stand-in for the ALog logging library (com.ss.android.agilelogger): its configuration.
package com.ss.android.agilelogger;

import android.content.Context;

public class b {
    private final String logDirPath;
    private final int level;

    private b(a builder) {
        logDirPath = builder.logDirPath;
        level = builder.level;
    }

    public String getLogDirPath() {
        return logDirPath;
    }

    public int getLevel() {
        return level;
    }

    /** Builder. The stand-in writes plain text, so encryption settings are taken and not used. */
    public static class a {
        private String logDirPath;
        private int level = 3;

        public a(Context context) {
            logDirPath = com.ss.android.agilelogger.utils.a.getDefaultLogDir(context).getAbsolutePath();
        }

        public a setEncrypt(boolean encrypt) {
            return this;
        }

        public a setPubKey(String pubKey) {
            return this;
        }

        public a setLevel(int level) {
            this.level = level;
            return this;
        }

        public a setLogDirPath(String logDirPath) {
            this.logDirPath = logDirPath;
            return this;
        }

        public b build() {
            return new b(this);
        }
    }
}
