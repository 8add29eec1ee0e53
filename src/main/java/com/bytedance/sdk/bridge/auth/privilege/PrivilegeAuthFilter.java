/*
 * Decides whether a page may call a bridge method. auth reads the rule map and switches from
 * JsBridgeAuthManager. When the new check is off, no rules exist, or the target is not a String
 * URL, it uses oldJsAuth, which passes public methods and otherwise consults
 * BridgePrivilegeService. Otherwise it accepts URLs with the configured local prefix, requires
 * http or https, finds the rules for the URL's host, and lets newAuthCheck compare the first
 * matching rule's group and method lists with the method's privilege. A missing method name or
 * privilege is reported to BridgeMonitor and falls back to the old check.
 */
package com.bytedance.sdk.bridge.auth.privilege;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.sdk.bridge.BridgeMethodInfo;
import com.bytedance.sdk.bridge.Logger;
import com.bytedance.sdk.bridge.auth.AbsBridgeAuthFilter;
import com.bytedance.sdk.bridge.auth.model.AuthRule;
import com.bytedance.sdk.bridge.monitor.BridgeMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeAuthFilter<T, B> extends AbsBridgeAuthFilter<T> {
    private final static String TAG = "PrivilegeAuthFilter";
    private BridgePrivilegeService<T, B> privilegeService;
    /**
     * These copy JsBridgeAuthManager's state and are refreshed at the start of every auth call.
     */
    private Map<String, List<AuthRule>> authRuleMap;
    private boolean isNewAuthRequestEnable;
    private String localFileUrl;

    public PrivilegeAuthFilter(BridgePrivilegeService<T, B> privilegeService) {
        this.privilegeService = privilegeService;
    }

    /**
     * Maps a group name, ignoring case, to a rank: public 1, protected 2, private 3. Empty or
     * unknown names get -1.
     */
    private static int getGroupWeight(String group) {
        if (TextUtils.isEmpty(group)) {
            return -1;
        } else {
            switch (group.toLowerCase()) {
                case "public":
                    return 1;
                case "protected":
                    return 2;
                case "private":
                    return 3;
                default:
                    return -1;
            }
        }
    }

    /**
     * 判断url命中的规则分组是否能够访问Bridge的方法
     */
    private static boolean isGroupMatchAuth(String methodPrivilege, String matchedRuleGroup) {
        if (TextUtils.isEmpty(methodPrivilege) || TextUtils.isEmpty(matchedRuleGroup)) {
            return false;
        }
        int methodGroupWeight = getGroupWeight(methodPrivilege);
        int ruleGroupWeight = getGroupWeight(matchedRuleGroup);
        // A rule grants a method when the rule's rank is at least the method's rank. For example,
        // a protected rule (2) covers public (1) and protected (2) methods but not private (3). An
        // unknown method privilege ranks -1, so any rule grants it, while a rule with an unknown
        // group ranks -1 and covers only unknown privileges.
        return ruleGroupWeight >= methodGroupWeight;
    }

    /**
     * 判断当前url是否是http or https
     */
    private static boolean isHttpUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.startsWith("http://") || str.startsWith("https://");
    }

    /**
     * 使用新的JsBridge权限逻辑判断当前url是否有权限调用方法
     *
     * @param url             当前页面的url
     * @param bridgeName      bridge方法的name
     * @param bridgePrivilege bridge方法的私有化级别
     * @param rules           当前host对应的规则列表
     * @return 返回是否有权限调用该方法
     */
    private boolean newAuthCheck(String url, String bridgeName, String bridgePrivilege, List<AuthRule> rules) {
        String matchedRuleGroup = "";
        List<String> includedMethods = new ArrayList<>();
        List<String> excludedMethods = new ArrayList<>();
        boolean findMatchRule = false;
        //匹配
        if (rules != null && rules.size() != 0) {
            for (AuthRule rule : rules) {
                if (rule != null) {
                    // Rules are tried in list order, and the first rule whose pattern matches
                    // starting at the URL's first character wins. Each pattern is compiled anew on
                    // every call.
                    Matcher matcher = Pattern.compile(rule.getPattern()).matcher(url);
                    boolean matchResult;
                    do {
                        matchResult = matcher.find();
                        if (matchResult) {
                            Logger.INSTANCE.d(TAG, "match str = " + matcher.group() + " matcher.start() " + matcher.start());
                        }
                        //如果是从第一个字符开始，就匹配成功
                        if (matchResult && matcher.start() == 0) {
                            matchResult = true;
                            break;
                        }
                    } while (matchResult);

                    if (matchResult) {
                        matchedRuleGroup = rule.getGroup();
                        // Missing lists become empty so the contains checks below need no null
                        // tests.
                        includedMethods = rule.getIncludedMethods() != null ? rule.getIncludedMethods() : new ArrayList<String>();
                        excludedMethods = rule.getExcludedMethods() != null ? rule.getExcludedMethods() : new ArrayList<String>();
                        findMatchRule = true;
                        break;
                    }
                }
            }
        }

        //如果没有匹配到规则
        if (!findMatchRule) {
            return false;
        } else {
            //如果匹配到规则，但是匹配规则的GroupName为空
            if (TextUtils.isEmpty(matchedRuleGroup)) {
                return false;
            }

            //判断是否分组
            if (isGroupMatchAuth(bridgePrivilege, matchedRuleGroup)) {
                //判断是否排除
                if (excludedMethods.contains(bridgeName)) {
                    return false;
                }

                // With namespaces ignored, a dotted name such as "app.share" is also denied when
                // its last segment "share" is excluded. Names without a dot skip this check.
                if (BridgeManager.INSTANCE.getBridgeConfig().isIgnoreNameSpace()) {
                    //获取方法名，判断方法名
                    String[] methodNames = bridgeName.split("\\.");
                    if (methodNames != null && methodNames.length >= 2) {
                        if (excludedMethods.contains(methodNames[methodNames.length - 1])) {
                            return false;
                        }
                    }
                }

                return true;
            } else {
                // Outside the group rank, the full method name must be included and not excluded.
                // With namespaces ignored, the last dotted segment may be included instead, again
                // only if that segment is not excluded.
                if (includedMethods.contains(bridgeName)) {
                    return !excludedMethods.contains(bridgeName);
                } else {
                    if (BridgeManager.INSTANCE.getBridgeConfig().isIgnoreNameSpace()) {
                        String[] methodNames = bridgeName.split("\\.");
                        if (methodNames != null && methodNames.length >= 2) {
                            String methodName = methodNames[methodNames.length - 1];
                            if (includedMethods.contains(methodName) && !excludedMethods.contains(methodName)) {
                                return true;
                            }
                        }
                    }
                }

                return false;
            }
        }
    }

    /**
     * When isNewAuth is set, requestAuthApi is triggered first whatever the outcome. Public
     * methods always pass. Otherwise the service's safe list passes any method, and protected
     * methods may still pass checkConfig. Any other privilege, or a missing service, fails.
     */
    private boolean oldJsAuth(T d, BridgeMethodInfo methodInfo, boolean isNewAuth) {
        if (isNewAuth && privilegeService != null) {
            privilegeService.requestAuthApi();
        }
        if ("public".equals(methodInfo.getMethodPrivilege())) {
            return true;
        } else if (privilegeService != null) {
            if (privilegeService.checkSafeList(d)) {
                return true;
            } else if ("protected".equals(methodInfo.getMethodPrivilege())) {
                return privilegeService.checkConfig(d, methodInfo.getBridgeMethodName());
            }
        }
        return false;
    }

    /**
     * 解析url的host，API 27以下先截掉反斜杠及其后面的内容
     */
    private static String parseUriHost(String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            int backslashIndex = url.indexOf('\\');
            //url中包含反斜杠时，只解析反斜杠之前的部分
            if (backslashIndex == -1) {
                return Uri.parse(url).getHost();
            } else {
                return Uri.parse(url.substring(0, backslashIndex)).getHost();
            }
        } else {
            return Uri.parse(url).getHost();
        }
    }


    @Override
    protected boolean auth(T d, BridgeMethodInfo methodInfo) {
        // The settings are reread on every call, so changes to the shared rule map take effect on
        // the next check.
        authRuleMap = JsBridgeAuthManager.getInstance().getAuthRuleMap();
        isNewAuthRequestEnable = JsBridgeAuthManager.getInstance().isNewAuthRequestEnable();
        localFileUrl = JsBridgeAuthManager.getInstance().getLocalFileUrl();

        //如果新API开关没开 或者 rule为空 ，就用老的逻辑
        if (!isNewAuthRequestEnable || authRuleMap.isEmpty()) {
            return oldJsAuth(d, methodInfo, isNewAuthRequestEnable);
        } else {
            //如果T不是String类型，直接走老逻辑
            if (d instanceof String) {
                String url = (String) d;
                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                //如果命中自定义前缀的地址
                if (!TextUtils.isEmpty(localFileUrl) && url.startsWith(localFileUrl)) {
                    // A URL starting with the configured local prefix passes before the scheme or
                    // any rule is checked, whatever the method's privilege.
                    return true;
                }

                //如果当前是不是一个 http 或者 https的地址
                if (!isHttpUrl(url)) {
                    return false;
                }
                // Any RuntimeException in host parsing or rule matching, such as an invalid or
                // null rule pattern, is reported as monitor event 3 and ends in denial.
                try {
                    String requestUrl = parseUriHost(url);
                    BridgeMonitor monitor = BridgeMonitor.INSTANCE;
                    Logger.INSTANCE.d(TAG, "auth url = " + url);

                    String method;
                    //如果一个host都没有，将判定鉴权失败
                    if (TextUtils.isEmpty(requestUrl)) {
                        return false;
                    }
                    //通过当前方法的元组信息判断是否有当前方法的元组数据
                    method = methodInfo.getBridgeMethodName();
                    String bridgePrivilege = methodInfo.getMethodPrivilege();
                    // A missing method name or privilege cannot be ranked against a rule, so each
                    // is reported (events 1 and 2) and the old check decides instead.
                    if (TextUtils.isEmpty(method)) {
                        JSONObject params = new JSONObject();
                        try {
                            params.put("error_msg", "bridgeName is empty");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        monitor.monitorEvent(1, "newAuth", null, params);
                        //无法判断当前方法元组信息是否存在，使用老版api权限
                        return oldJsAuth(d, methodInfo, true);
                    }
                    //判断当前方法的私有化级别是否存在
                    if (TextUtils.isEmpty(bridgePrivilege)) {
                        JSONObject params = new JSONObject();
                        try {
                            params.put("error_msg", "bridgePrivilege is empty");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        monitor.monitorEvent(2, "newAuth", null, params);
                        //无法判断当前方法元组信息是否存在，使用老版api权限
                        return oldJsAuth(d, methodInfo, true);
                    }
                    //按照url查找Rule分组
                    authRuleMap = JsBridgeAuthManager.getInstance().getAuthRuleMap();
                    //拆分url
                    String[] hostNames = requestUrl.split("\\.");
                    // The lookup key is the last two labels of the host, so "a.b.c.com" gives
                    // "c.com". A host without dots is used as it is.
                    String originHost = hostNames != null && hostNames.length > 1 ? hostNames[hostNames.length - 2] + "." + hostNames[hostNames.length - 1] : requestUrl;
                    //先用当前的originHost尝试查找分组数据
                    List<AuthRule> rules = authRuleMap.get(originHost);
                    // When nothing is stored under that key, any stored key equal to the host, or
                    // matching it after a dot, is used instead; for example, key "c.co.uk" serves
                    // host "a.c.co.uk". Among several candidates, the map's iteration order picks
                    // one.
                    if (rules != null) {
                        return newAuthCheck(url, method, bridgePrivilege, rules);
                    } else {
                        for (Map.Entry<String, List<AuthRule>> entry : authRuleMap.entrySet()) {
                            String originKey = entry.getKey();
                            if (TextUtils.equals(requestUrl, originKey) || requestUrl.endsWith("." + originKey)) {
                                return newAuthCheck(url, method, bridgePrivilege, entry.getValue());
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    BridgeMonitor monitor = BridgeMonitor.INSTANCE;
                    JSONObject params = new JSONObject();
                    JSONObject category = new JSONObject();
                    try {
                        params.put("error_msg", "exception : " + e.getMessage());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    monitor.monitorEvent(3, "newAuth", category, params);
                }

                // Reached when no rule list fits the host or an exception was caught; both cases
                // deny access.
                return false;
            } else {
                // Targets that are not String URLs cannot be matched against rules, so the old
                // check runs, with requestAuthApi triggered.
                return oldJsAuth(d, methodInfo, true);
            }
        }
    }

}
