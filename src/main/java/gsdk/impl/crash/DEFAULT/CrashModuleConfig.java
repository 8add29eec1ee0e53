package gsdk.impl.crash.DEFAULT;

/**
 * Build configuration values of the crash module.
 * <p>
 * 此类中声明了组件构建时的一些配置变量
 */
public final class CrashModuleConfig {
    /**
     * module package name 组件包名
     */
    public static final String MODULE_PACKAGE = "com.bytedance.ttgame.module.crash.impl";
    /**
     * whether the current construction of the region type
     * 当前构建的地区类型
     */
    public static final String REGION = "i18n";
    /**
     * whether the current construction package type
     * 当前构建的包类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * devSdk version name 版本号
     */
    public static final String VERSION_NAME = "4.8.34";
    /**
     * releaseVersion 版本号
     */
    public static final String RELEASE_VERSION = "release_3.20.0.0";
    /**
     * the commit id of this project 当前提交的commitId
     */
    public static final String COMMIT_ID = "8abcbbc";

    /**
     * whether the debug mode 是否Debug模式
     */
    public static final boolean DEBUG = false;

    /**
     * default representation 默认表示
     */
    public static final int UNSET_VALUE = -1;

}
