/*
 * Keeps the log viewer's filter settings, finds error codes in messages and highlights filter tags
 * in log text. The filter type and tag list are stored through SpUtils, and getHighLightText reads
 * the saved tags each time it is called, so tag changes apply to the next rendered message.
 */
package com.bytedance.ttgame.warship.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.FragmentManager;

import com.bytedance.ttgame.ender.utils.EnderLogUtils;
import com.bytedance.ttgame.warship.fragment.EnderFilterFragment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 过滤器管理类
 */
public class FilterManager {

    /**
     * Filter modes stored through SpUtils; FILTER_ALL is also the default when nothing is saved or
     * the context is null.
     */
    public static final int FILTER_ALL = 1;
    public static final int FILTER_SEND = 2;
    public static final int FILTER_RECEIVE = 3;

    public static final int MAX_TAG_COUNT = 5;

    /**
     * Matches a hyphen followed by at least three digits.
     */
    public static final String REGEX = "-[0-9]{3,}";

    public static int getFilterType(Context context) {
        return SpUtils.getFilterType(context);
    }

    public static void saveFilterType(Context context, int filterType) {
        SpUtils.saveFilterType(context, filterType);
    }

    public static List<String> getFilterTag(Context context) {
        return SpUtils.getFilterTag(context);
    }

    public static void saveFilterTag(Context context, List<String> tags) {
        SpUtils.saveFilterTag(context, tags);
    }

    public static void openFilterFragment(FragmentManager fragmentManager, Bundle bundle) {
        if (fragmentManager == null) {
            EnderLogUtils.e("FragmentManager is null");
            return;
        }
        EnderFilterFragment filterFragment = EnderFilterFragment.createInstance(bundle);
        // The fragment is added on top of the activity's content view and put on the back stack so
        // Back removes it; commitAllowingStateLoss avoids the exception a plain commit throws
        // after the state has been saved.
        fragmentManager.beginTransaction().add(android.R.id.content, filterFragment,
                "EnderFilterFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * 获取 msg 中的 errorCode
     */
    public static String getErrorCode(String msg) {
        String errorCode = "";
        if (TextUtils.isEmpty(msg)) {
            return errorCode;
        }
        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(msg);
        // Only the first match is returned; for "failed -1001 then -2002" the result is "-1001",
        // and a message with no match returns "".
        if (matcher.find()) {
            errorCode = matcher.group();
        }
        return errorCode;
    }

    /**
     * 获取高亮字符串
     */
    public static CharSequence getHighLightText(Context context, String msg) {
        List<String> filterTagList = getFilterTag(context);
        if (filterTagList.isEmpty()) {
            return msg;
        }
        // Each tag is quoted so that regex characters in it match literally; tags "login" and
        // "a.b" give \Qlogin\E|\Qa.b\E.
        StringBuilder regexStr = new StringBuilder(Pattern.quote(filterTagList.get(0)));
        for (int i=1;i<filterTagList.size();i++) {
            regexStr.append("|").append(Pattern.quote(filterTagList.get(i)));
        }
        // Matching ignores case, so the tag "error" also highlights "ERROR"; at the same position,
        // the earlier tag in the list is tried first.
        Pattern pattern = Pattern.compile(regexStr.toString(), Pattern.CASE_INSENSITIVE);
        SpannableString spannableString = new SpannableString(msg);
        Matcher matcher = pattern.matcher(msg);
        // Every non-overlapping match gets a yellow background span and a red text span over the
        // same range.
        while (matcher.find()) {
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(
                    Color.parseColor("#FFFF00"));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    Color.parseColor("#FF0000"));
            spannableString.setSpan(backgroundColorSpan, matcher.start(), matcher.end(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(foregroundColorSpan, matcher.start(), matcher.end(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }
}
