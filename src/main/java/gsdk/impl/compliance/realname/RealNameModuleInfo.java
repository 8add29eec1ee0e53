/*
 * Compile-time constants for the real-name module: release build type, debug off, package name,
 * i18n region, unsetId -1 and version string.
 */
package gsdk.impl.compliance.realname;

public final class RealNameModuleInfo {
    public static final String buildType = "release";
    public static final boolean isDebug = false;
    public static final String packageName = "com.bytedance.ttgame.module.compliance.impl.realname";
    public static final String region = "i18n";
    public static final int unsetId = -1;
    public static final String version = "1.0.15";
}
