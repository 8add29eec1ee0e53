// Stand-in for the analytics (AppLog) library: whether AppLog encrypts what it sends.
package com.ss.android.common.applog;

public interface EncryptConfig {
    boolean isEncrypt();
}
