/*
 * Compile-time constants for the permission module: release build type, debug off, package name,
 * i18n region, unsetId of -1 and version string.
 */
package gsdk.impl.compliance.permission;

public final class PermissionModuleInfo {
    public static final String buildType = "release";
    public static final boolean isDebug = false;
    public static final String packageName = "com.bytedance.ttgame.module.compliance.impl.permission";
    public static final String region = "i18n";
    public static final int unsetId = -1;
    public static final String version = "1.0.16";
}
