package com.bytedance.crash;

import java.util.Map;

/**
 * Extra key-values added to each crash report of the types it was registered for.
 */
public interface AttachUserData {
    Map<? extends String, String> getUserData(CrashType type);
}
