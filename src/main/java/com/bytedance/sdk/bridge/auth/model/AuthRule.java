/*
 * Holds one URL authorization rule: a regular expression that a page URL is matched against, the
 * privilege group the rule grants (public unless set), and optional lists of method names that are
 * allowed or denied beyond that group.
 */
package com.bytedance.sdk.bridge.auth.model;

import java.util.List;

public class AuthRule {

    private String pattern; // 匹配的正则表达式 ，必须
    private String group = "public";// 白名单分组 ，可选默认是public
    /**
     * Both method lists stay null until set; the filter that reads them substitutes empty lists.
     */
    private List<String> includedMethods = null;
    private List<String> excludedMethods = null;

    public List<String> getExcludedMethods() {
        return excludedMethods;
    }

    public String getGroup() {
        return group;
    }

    public List<String> getIncludedMethods() {
        return includedMethods;
    }

    public String getPattern() {
        return pattern;
    }

    public void setExcludedMethods(List<String> excludedMethods) {
        this.excludedMethods = excludedMethods;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setIncludedMethods(List<String> includedMethods) {
        this.includedMethods = includedMethods;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
