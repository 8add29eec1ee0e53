/*
 * Finds web links in text and reports each one as its URL with start and end offsets. There are
 * two separate finders: one uses URL_PATTERN and the other uses Android's Linkify. Both return
 * null for null or empty text and an empty list when they find no link.
 */
package com.jalrofen.together.model;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlTextInfo
{
    private static final String TAG = CommonUtil.addAppPrefix("UrlTextInfo");

    public static final Pattern URL_PATTERN = Pattern.compile(
            "(https?://|www\\.)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]",
            Pattern.CASE_INSENSITIVE);

    public String url;
    public int startPos;
    /**
     * Exclusive end offset, as given by Matcher.end or getSpanEnd.
     */
    public int endPos;

    public UrlTextInfo(String url, int startPos, int endPos) {
        this.url = url;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    public static List<UrlTextInfo> parseTextByRegex(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        List<UrlTextInfo> result = new ArrayList<>();

        int end = 0;
        int start = 0;
        Matcher m = URL_PATTERN.matcher(text);
        // find(end) resets the matcher and searches from where the previous match ended, so
        // matches never overlap. A match is never empty, so end always moves forward.
        while (m.find(end)) {
            start = m.start();
            end = m.end();
            String url = m.group();
            HamletLogUtil.d(TAG, "parseTextByRegex, start:" + start + ", end:" + end + ", url:" + url);
            result.add(new UrlTextInfo(url, start, end));
        }

        return result;
    }

    public static List<UrlTextInfo> parseTextByURLSpan(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        List<UrlTextInfo> result = new ArrayList<>();

        SpannableString spannableString = new SpannableString(text);
        Linkify.addLinks(spannableString, Linkify.WEB_URLS);
        int len = spannableString.length();

        //查找超链接Span
        URLSpan[] urlSpans = spannableString.getSpans(0, len, URLSpan.class);
        if (urlSpans == null || urlSpans.length == 0) {
            return result;
        }

        for (URLSpan urlSpan : urlSpans) {
            if (urlSpan == null) {
                continue;
            }

            int start = spannableString.getSpanStart(urlSpan);
            int end = spannableString.getSpanEnd(urlSpan);
            // Linkify may normalise the link, for instance by adding a scheme to a www address, so
            // url can differ from the text between start and end.
            String url = urlSpan.getURL();
            HamletLogUtil.d(TAG, "parseTextByURLSpan, start:" + start + ", end:" + end + ", url:" + url);
            result.add(new UrlTextInfo(url, start, end));
        }

        return result;
    }
}
