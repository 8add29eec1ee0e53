package com.jalrofen.together;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

/**
 * The server environment the app talks to. currentEnv is chosen once at start from the cached
 * value (the JS bridge "switchEnv" writes it, BOE builds only) and switched to REVIEW by the
 * launch flow while the store review is on. Every host below hangs off the environment's domain.
 */
public class HamletEnvironment {
    private static final String TAG = CommonUtil.addAppPrefix("HamletEnvironment");

    public enum Env {
        TEST(1, 10001, "test", true),
        USBOE(2, 10002, "usboe", true),
        SANDBOX(3, 20001, "sandbox", true),
        RELEASE(4, 30001, "release", false),
        REVIEW(5, 30002, "review", false);

        private final int id;
        private final int serverId;
        private final String name;
        private final boolean sandbox;

        Env(int id, int serverId, String name, boolean sandbox) {
            this.id = id;
            this.serverId = serverId;
            this.name = name;
            this.sandbox = sandbox;
        }

        public int getId() {
            return id;
        }

        public int getServerId() {
            return serverId;
        }

        public int getServerCode() {
            return serverId;
        }

        public boolean isSandbox() {
            return sandbox;
        }

        /**
         * RELEASE and REVIEW share the production hosts; the others have their own sub-domain.
         */
        public String getDomain() {
            return sandbox ? name + ".together.example" : "together.example";
        }

        public String getBaseUrl() {
            return "https://api." + getDomain() + "/";
        }

        public String getWebUrl() {
            return "https://web." + getDomain() + "/";
        }

        public String getImHost() {
            return "https://im." + getDomain();
        }

        public String getImApiUrl() {
            return getImHost() + "/";
        }

        public String getWsUrl() {
            return "wss://ws." + getDomain() + "/ws/v2";
        }

        public String getWsAppKey() {
            return "together_" + name;
        }

        public int getWsServiceId() {
            return 1000 + id;
        }

        public String getAccessKey() {
            return "together-gecko-" + name;
        }

        public String getDeviceInfoUrl() {
            return getBaseUrl() + "platform/app/settings";
        }

        public String getExpiresHeaderName() {
            return "x-expires";
        }

        public String createAvatarUrl() {
            return getWebUrl() + "avatar/create";
        }

        public String getLargeFontUrl() {
            return getWebUrl() + "large-font";
        }

        public String getWebPageUrl() {
            return getWebUrl() + "home";
        }

        public String getAgreementUrl() {
            return getWebUrl() + "agreement";
        }

        public String getPrivacyUrl() {
            return getWebUrl() + "privacy";
        }

        public String getLicenseUrl() {
            return getWebUrl() + "license";
        }

        public String getAvatarGuideUrl() {
            return getWebUrl() + "avatar/guide";
        }

        public String getCreateWorldUrl() {
            return getWebUrl() + "world/create";
        }

        public String getSupportUrl() {
            return "https://support." + getDomain() + "/faq";
        }

        public String getSupportRedDotUrl() {
            return "https://support." + getDomain() + "/";
        }

        public String getSurveyBaseUrl() {
            return "https://survey." + getDomain() + "/";
        }

        public String getCdkUrl() {
            return getWebUrl() + "cdkey";
        }

        public String getRecruitingUrl() {
            return getWebUrl() + "recruiting";
        }
    }

    /**
     * Switches the in-game interactions that the game can turn off per world (UnityCallModule
     * "interactSwitch").
     */
    public static class InteractSwitch {
        public boolean inGameAvatarChange = true;
        public boolean inGameExpression = true;
        public boolean portal = true;
        public boolean userPanel = true;
        public boolean respawn = true;
    }

    /**
     * The pages whose address depends on the environment.
     */
    public static class UrlConfig {
        public static String getBaseUrl() {
            return currentEnv.getBaseUrl();
        }

        public static int getServerId() {
            return currentEnv.getServerId();
        }

        public static String getDefaultEnv() {
            return currentEnv.getCreateWorldUrl();
        }

        public static String userAgreementUrl() {
            return currentEnv.getAgreementUrl();
        }

        public static String privacyPolicyUrl() {
            return currentEnv.getPrivacyUrl();
        }

        public static String getServiceUrl() {
            return currentEnv.getAgreementUrl();
        }

        public static String getPrivacyUrl() {
            return currentEnv.getPrivacyUrl();
        }

        public static String getAvatarGuideUrl() {
            return currentEnv.getAvatarGuideUrl();
        }

        /** The account cancellation page. */
        public static String getUrl() {
            return currentEnv.getWebUrl() + "account/cancel";
        }
    }

    private static final Env DEFAULT_ENV = Env.RELEASE;

    public static Env currentEnv = DEFAULT_ENV;
    /** Vertical toast offset, set by the application from the screen density. */
    public static int envRevision;
    public static boolean isInternal = false;
    public static boolean isOverseas = false;
    public static boolean enableLogs = false;

    private static final InteractSwitch interactSwitch = new InteractSwitch();
    private static String xttEnv;
    /** Server time minus local time, from the last response that carried a server timestamp. */
    private static long serverTimeOffset;

    public static Env getCurrentEnv() {
        return currentEnv;
    }

    /**
     * Unknown or empty names leave the default environment.
     */
    public static void setEnv(String envName) {
        Env env = DEFAULT_ENV;
        if (!TextUtils.isEmpty(envName)) {
            try {
                env = Env.valueOf(envName);
            } catch (IllegalArgumentException e) {
                HamletLogUtil.e(TAG, "unknown env " + envName);
            }
        }
        currentEnv = env;
        HamletLogUtil.d(TAG, "setEnv " + currentEnv);
    }

    /**
     * The environment that "switchEnv" stored; only BOE builds honour it.
     */
    public static String getCachedEnv() {
        if (!isBoeEnabled()) {
            return DEFAULT_ENV.toString();
        }
        ICacheService cacheService = Rocket.getInstance().getComponent(ICacheService.class);
        return cacheService.getString(Constants.envRepoKey, Constants.envKey, DEFAULT_ENV.toString());
    }

    /**
     * BOE (internal test) builds: set through the "hamlet.boe" setting of the build.
     */
    public static boolean isBoeEnabled() {
        return Boolean.parseBoolean(System.getProperty("hamlet.boe", "false"));
    }

    public static String getChannel() {
        return System.getProperty("hamlet.channel", "official");
    }

    public static InteractSwitch getInteractSwitch() {
        return interactSwitch;
    }

    public static String getXttEnv() {
        return xttEnv;
    }

    public static void setXttEnv(String env) {
        xttEnv = env;
    }

    /**
     * The header that routes requests to a test lane, null when no lane is set.
     */
    public static Pair<String, String> getXttEnvHeader() {
        if (TextUtils.isEmpty(xttEnv)) {
            return null;
        }
        return new Pair<>("x-tt-env", xttEnv);
    }

    /**
     * The setting that points every backend host at one server (scheme, host and port), as runs
     * and tests do with the loopback stand-in; unset, the hosts stay as named.
     */
    public static final String SERVER_OVERRIDE_PROPERTY = "loopback.server";

    /** The url with its scheme, host and port taken from the server setting when there is one. */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_OVERRIDE_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        java.net.URI target = java.net.URI.create(server);
        java.net.URI original = java.net.URI.create(url);
        String path = original.getRawPath() == null || original.getRawPath().isEmpty() ? "/" : original.getRawPath();
        return target.getScheme() + "://" + target.getAuthority() + path
                + (original.getRawQuery() == null ? "" : "?" + original.getRawQuery())
                + (original.getRawFragment() == null ? "" : "#" + original.getRawFragment());
    }

    public static void setServerTime(long serverTimeMs) {
        serverTimeOffset = serverTimeMs - System.currentTimeMillis();
    }

    public static long currentServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }
}
