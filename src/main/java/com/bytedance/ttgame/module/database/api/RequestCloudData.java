/*
 * Holds one server-driven configuration record that is both a Room row in table request_cloud and
 * a Gson-mapped JSON object, so the same instance can be parsed from a response and persisted.
 * @Keep stops code shrinking from renaming or removing the fields that Gson and Room reach by
 * name. equals and hashCode compare every field by value, using TextUtils.equals for strings and a
 * shared rule for lists in which null and empty count as the same. toString renders the fields as
 * text. A field added here must also go into equals and hashCode, or two records differing only in
 * it would compare equal.
 */
package com.bytedance.ttgame.module.database.api;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.bytedance.ttgame.library.luffy.db.TableKey;
import com.bytedance.ttgame.library.luffy.db.TableName;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 云控
 */
@TableName("request_cloud")
@Keep
@Entity(tableName = "request_cloud")
public class RequestCloudData implements Serializable {
    /**
     * Fixed so instances written through java.io.Serializable stay readable after the class
     * changes; altering this value makes earlier serialized forms fail to deserialize with
     * InvalidClassException.
     */
    public static final long serialVersionUID = 4558784423616411766L;

    /**
     * Row key for Room and for the luffy TableKey mapping; equals checks it first, so records with
     * different ids are never equal even when every other field matches.
     */
    @PrimaryKey
    @TableKey
    public int id;
    /**
     * Each field carries a Room column name and a Gson key, and they are identical except for
     * protocolUrl, which is read from JSON key protocol_url but stored in column protocol, so
     * renaming one annotation does not rename the other.
     */
    @ColumnInfo(name = "logo_url")
    @SerializedName("logo_url")
    public String logoUrl;
    /**
     * 服务条款
     */
    @ColumnInfo(name = "protocol")
    @SerializedName("protocol_url")
    public String protocolUrl;

    /**
     * 儿童隐私保护指引
     */
    @ColumnInfo(name = "children_privacy_protection_url")
    @SerializedName("children_privacy_protection_url")
    public String children_privacy_protection_url = "";

    /**
     * Initialized fields like this keep their default when the object comes from the no-arg
     * constructor and the JSON omits the key; equals uses TextUtils.equals, which treats null and
     * the empty string as different, so a null here does not match the default "".
     */
    @ColumnInfo(name = "authentication_url")
    @SerializedName("authentication_url")
    public String authentication_url = "";

    /**
     * 隐私政策
     */
    @ColumnInfo(name = "policy_url")
    @SerializedName("policy_url")
    public String policyUrl;

    /**
     * 协议版本
     */
    @ColumnInfo(name = "protocol_url_version")
    @SerializedName("protocol_url_version")
    public String protocolUrlVersion;

    /**
     * 隐私协议版本
     */
    @ColumnInfo(name = "policy_url_version")
    @SerializedName("policy_url_version")
    public String policyUrlVersion;


    /**
     * 服务条款、隐私条款 是否显示快捷登录方式 复选框
     */
    @ColumnInfo(name = "protocol_check")
    @SerializedName("protocol_check")
    public boolean protocolCheck;

    /**
     * 0:手机号+身份证 1:快速登录+实名认证 2:为实名认证
     */
    @ColumnInfo(name = "identity_type")
    @SerializedName("identity_type")
    public int identityType;

    /**
     * 实名验证类型(身份证号，人脸)
     */
    @ColumnInfo(name = "identity_verify_type")
    @SerializedName("identity_verify_type")
    public int identityVerifyType = 0;

    /**
     * 认证页是否显示跳过
     */
    @ColumnInfo(name = "identity_is_can_skip")
    @SerializedName("identity_is_can_skip")
    public boolean identityIsCanSkip = true;

    /**
     * 小助手展示隐藏判断
     */
    @ColumnInfo(name = "little_helper")
    @SerializedName("little_helper")
    public String little_helper;
    /**
     * 游客登录・展示
     */
    @ColumnInfo(name = "display_visitor")
    @SerializedName("display_visitor")
    public boolean display_visitor = true;
    /**
     * 登录登出服务常规登录登出 投放类型
     * [1]抖音
     * [1,2] 抖音+头条
     * [] 空或不传 全部展示
     */
    @ColumnInfo(name = "hide_login_way")
    @TypeConverters(ListConverter.class)
    @SerializedName("hide_login_way")
    public List<Integer> hide_login_way;

    /**
     * 登录列表排序的方式
     * [1]投放抖音，只展示抖音和游客登录
     * [1,2]投放抖音+头条，只展示抖音/头条登录和游客登录
     * [2,1]投放抖音+头条，优先展示头条登录
     */
    @ColumnInfo(name = "login_list")
    @TypeConverters(ListConverter.class)
    @SerializedName("login_list")
    public List<Integer> loginList;

    /**
     * 用户token过期 一键登录悬浮窗配置
     */
    @ColumnInfo(name = "one_key_conf")
    @SerializedName("one_key_conf")
    public String oneKeyConf;
    /**
     * 游客登录
     * 0：默认展示(每次点击游客登录都展示弹框)
     * 1：无限次游客登录(注册成功后)
     * 不在新增，默认 false
     */
    @ColumnInfo(name = "unlimited_visitor_status")
    @SerializedName("unlimited_visitor_status")
    public boolean unlimited_visitor_status = false;

    /**
     * 多端绑定提示
     * 0：利用玩家本地游戏数据
     * 1：提示选择
     */
    @ColumnInfo(name = "multi_bind_status")
    @SerializedName("multi_bind_status")
    public boolean multi_bind_status = false;
    /**
     * 本地解析域名上报配置项
     */
    @ColumnInfo(name = "to_resolve_domains")
    @SerializedName("to_resolve_domains")
    @TypeConverters(ListConverter.class)
    public List<String> to_resolve_domains;
    /**
     * 游戏CDN质量内测
     * 0：不上报
     * 1：上报
     * 默认：不上报
     */
    @ColumnInfo(name = "game_net_quality_report")
    @SerializedName("game_net_quality_report")
    public boolean game_net_quality_report = false;

    /**
     * 今日头条单点登录
     */
    @SerializedName("zb_protocol_url")
    @ColumnInfo(name = "zb_protocol_url")
    public String zbProtocolUrl;
    /**
     * 本地过滤模拟器账号
     * 默认：不过滤
     */
    @ColumnInfo(name = "pass_emulator")
    @SerializedName("pass_emulator")
    public boolean pass_emulator = true;

    /**
     * 模拟器不过滤时，支付是否 需要过滤，不影响登录
     */
    @ColumnInfo(name = "pass_emulator_payment")
    @SerializedName("pass_emulator_payment")
    public boolean pass_emulator_payment = true;
    /**
     * 解绑开关
     * 0：解绑关闭
     * 1：解绑打开
     */
    @SerializedName("is_can_unbind")
    @ColumnInfo(name = "is_can_unbind")
    public boolean isCanUnbind = true;

    /**
     * 游客登录・展示提示弹窗开关
     */
    @SerializedName("display_visitor_conf")
    @ColumnInfo(name = "display_visitor_conf")
    public boolean display_visitor_conf = true;

    /**
     * 绑定手机号次数限制
     */
    @SerializedName("bind_limit")
    @ColumnInfo(name = "bind_limit")
    public int bindLimit;

    /**
     * 关卡进度类型(0:游戏端,1:sdk)
     */
    @SerializedName("gate_type")
    @ColumnInfo(name = "gate_type")
    public int gateType;

    /**
     * 年龄阈值
     */
    @SerializedName("age_limit")
    @ColumnInfo(name = "age_limit")
    public int ageLimit;

    /**
     * 登录悬浮窗皮肤
     */
    @SerializedName("skin")
    @ColumnInfo(name = "skin")
    public String skin;

    /**
     * 进度冷却时间差
     */
    @SerializedName("gate_cd")
    @ColumnInfo(name = "gate_cd")
    public int gateCD;

    /**
     * 验证码渠道
     * （代码层做逻辑处理，移动->-1/505，电信->501，联通->513，其他->-1）
     */
    @SerializedName("SMS_channel_id")
    @ColumnInfo(name = "SMS_channel_id")
    public String SMS_channel_id = "";
    /**
     * Compares two lists element by element in order, except that null and empty are
     * interchangeable: null vs [] gives true, [] vs [1] gives false, and [1,2] vs [2,1] gives
     * false because List.equals is order-sensitive.
     */
    private <T> boolean isListEquals(List<T> list1, List<T> list2) {
        // Both sides being null or empty returns true before any dereference, so the next line
        // runs only when at least one list has elements.
        if ((list1 == null || list1.size() == 0) && (list2 == null || list2.size() == 0)) {
            return true;
        }
        // A null list1 returns false here, and a non-empty list1 compared with null also returns
        // false through List.equals, so null never matches a non-empty list.
        return list1 != null && list1.equals(list2);
    }

    /**
     * Compares every persisted field by value: primitives with ==, strings with TextUtils.equals,
     * where null equals null, and the three list fields through isListEquals.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof is false for a null argument as well as for foreign types, so no separate
        // null check is needed.
        if (!(other instanceof RequestCloudData)) {
            return false;
        }
        RequestCloudData o = (RequestCloudData) other;
        // The && chain stops at the first mismatching field and returns false.
        return id == o.id
                && protocolCheck == o.protocolCheck
                && identityType == o.identityType
                && display_visitor == o.display_visitor
                && unlimited_visitor_status == o.unlimited_visitor_status
                && multi_bind_status == o.multi_bind_status
                && game_net_quality_report == o.game_net_quality_report
                && pass_emulator == o.pass_emulator
                && isCanUnbind == o.isCanUnbind
                && bindLimit == o.bindLimit
                && gateType == o.gateType
                && ageLimit == o.ageLimit
                && display_visitor_conf == o.display_visitor_conf
                && gateCD == o.gateCD
                && pass_emulator_payment == o.pass_emulator_payment
                && identityVerifyType == o.identityVerifyType
                && identityIsCanSkip == o.identityIsCanSkip
                && TextUtils.equals(logoUrl, o.logoUrl)
                && TextUtils.equals(protocolUrl, o.protocolUrl)
                && TextUtils.equals(children_privacy_protection_url, o.children_privacy_protection_url)
                && TextUtils.equals(authentication_url, o.authentication_url)
                && TextUtils.equals(policyUrl, o.policyUrl)
                && TextUtils.equals(protocolUrlVersion, o.protocolUrlVersion)
                && TextUtils.equals(policyUrlVersion, o.policyUrlVersion)
                && TextUtils.equals(little_helper, o.little_helper)
                && isListEquals(hide_login_way, o.hide_login_way)
                && isListEquals(loginList, o.loginList)
                && TextUtils.equals(oneKeyConf, o.oneKeyConf)
                && isListEquals(to_resolve_domains, o.to_resolve_domains)
                && TextUtils.equals(zbProtocolUrl, o.zbProtocolUrl)
                && TextUtils.equals(skin, o.skin)
                && TextUtils.equals(SMS_channel_id, o.SMS_channel_id);
    }

    /**
     * Hashes the same field set that equals compares, so equal records hash alike; Arrays.hashCode
     * boxes each primitive and accepts null string entries.
     */
    @Override
    public int hashCode() {
        // Lists go through listHash instead of being placed directly, because a null list
        // contributes 0 while an empty ArrayList hashes to 1, which would give two equal records
        // different hashes.
        return Arrays.hashCode(new Object[]{id, protocolCheck, identityType, display_visitor,
                unlimited_visitor_status, multi_bind_status, game_net_quality_report, pass_emulator,
                isCanUnbind, bindLimit, gateType, ageLimit, display_visitor_conf, gateCD,
                pass_emulator_payment, identityVerifyType, identityIsCanSkip, logoUrl, protocolUrl,
                children_privacy_protection_url, authentication_url, policyUrl, protocolUrlVersion,
                policyUrlVersion, little_helper, listHash(hide_login_way), listHash(loginList),
                oneKeyConf, listHash(to_resolve_domains), zbProtocolUrl, skin, SMS_channel_id});
    }

    /**
     * Maps null and empty to 0 so the hash agrees with isListEquals, where those two are equal;
     * any non-empty list uses List.hashCode, which depends on element order just as List.equals
     * does.
     */
    private static int listHash(List<?> list) {
        return list == null || list.isEmpty() ? 0 : list.hashCode();
    }

    /**
     * Prints each field as name and value; list fields print through their own toString and null
     * fields print as null.
     */
    @Override
    public String toString() {
        return "RequestCloudData{" +
                "id=" + id +
                ", logoUrl='" + logoUrl + '\'' +
                ", protocolUrl='" + protocolUrl + '\'' +
                ", policyUrl='" + policyUrl + '\'' +
                ", protocolUrlVersion='" + protocolUrlVersion + '\'' +
                ", policyUrlVersion='" + policyUrlVersion + '\'' +
                ", protocolCheck=" + protocolCheck +
                ", identityType=" + identityType +
                ", little_helper='" + little_helper + '\'' +
                ", display_visitor=" + display_visitor +
                ", hide_login_way=" + hide_login_way +
                ", loginList=" + loginList +
                ", oneKeyConf='" + oneKeyConf + '\'' +
                ", unlimited_visitor_status=" + unlimited_visitor_status +
                ", multi_bind_status=" + multi_bind_status +
                ", to_resolve_domains=" + to_resolve_domains +
                ", game_net_quality_report=" + game_net_quality_report +
                ", zbProtocolUrl='" + zbProtocolUrl + '\'' +
                ", pass_emulator=" + pass_emulator +
                ", display_visitor_conf=" + display_visitor_conf +
                ", isCanUnbind=" + isCanUnbind +
                ", bindLimit=" + bindLimit +
                ", gateType=" + gateType +
                ", ageLimit=" + ageLimit +
                ", gateCD=" + gateCD +
                ", pass_emulator_payment=" + pass_emulator_payment +
                ", skin=" + skin +
                ", identity_verify_type" + identityVerifyType +
                ", identity_is_can_skip" + identityIsCanSkip +
                ", SMS_channel_id" + SMS_channel_id +
                ", authentication_url" + authentication_url +
                ", children_privacy_protection_url" + children_privacy_protection_url +
                '}';
    }
}
