/*
 * Shows a chat message's text and turns URLs into clickable links only when the message's ext data
 * marks them as valid. bindMessage handles messages of type 10001: it parses TextContent, collects
 * valid URLs with parseValidUrls and passes both to applyTextWithUrls. Any other type shows a
 * fixed localized string. Links found in the text by UrlTextInfo are matched against the valid
 * list after trimming, and they are colored according to whether the current user sent the
 * message. A tapped link opens in HamletWebViewFragment.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bytedance.im.core.model.Message;
import com.just.agentweb.R;
import com.jalrofen.together.im.IMUtils;
import com.jalrofen.together.im.message.content.TextContent;
import com.jalrofen.together.model.UrlTextInfo;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.LinkClickableSpan;
import com.jalrofen.together.util.ClickableLinkMovement;
import com.jalrofen.together.webview.HamletWebViewFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MsgTextView extends AppCompatTextView {

    private static String logTag = CommonUtil.addAppPrefix("MsgTextView");

    private Message message;

    public MsgTextView(Context context) {
        super(context);
    }

    public MsgTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null when there is no message, ext map or stored result, and an empty list when the
     * JSON has no links object. Otherwise it returns the trimmed keys whose value is exactly
     * Boolean true. Example: links of " a.com" true, "b.com" false and "c.com" as the string
     * "true" yield only a.com. A parse failure is logged, and the URLs collected before it are
     * returned.
     */
    private static List<String> parseValidUrls(Message message) {
        List<String> urls = null;
        if(message == null || message.getExt() == null) {
            return urls;
        }
        String data = message.getExt().get("a:hamlet-urls-result");
        if(TextUtils.isEmpty(data)) {
            return null;
        }
        urls = new ArrayList<>();
        try {
            JSONObject o = new JSONObject(data);
            JSONObject links = o.optJSONObject("links");
            if(links == null) {
                return urls;
            }
            Iterator<String> keys = links.keys();
            while (keys.hasNext()) {
                String url = keys.next();
                if(url == null) {
                    continue;
                }
                Object value = links.get(url);
                HamletLogUtil.d(logTag, "getValidUrlsFromMsg, key:" + url + ", value:" + value);
                if((value instanceof Boolean) && Boolean.TRUE.equals(value)) {
                    url = url.trim();
                    urls.add(url);
                }
            }
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "getValidUrlsFromMsg", e);
        }

        return urls;
    }

    private void applyTextWithUrls(String text, List<String> validUrls) {
        // Empty text or no valid URLs skips the span work and shows the text plainly.
        if(TextUtils.isEmpty(text) || validUrls == null || validUrls.isEmpty()) {
            setText(text);
            return;
        }

        List<UrlTextInfo> urlInfoList = UrlTextInfo.parseTextByRegex(text);
        if(urlInfoList == null || urlInfoList.isEmpty()) {
            HamletLogUtil.e(logTag, "setTextWithUrls, no url parsed from text");
            setText(text);
            return;
        }

        boolean containsLink = false;
        // The color reads this.message, so bindMessage stores the message before calling this
        // method.
        final int color = getContext().getColor(IMUtils.isSentByMe(message) ? R.color.white : 2131099759);
        SpannableString spanText = new SpannableString(text);
        for(UrlTextInfo info : urlInfoList) {
            if(info == null) {
                continue;
            }
            if(TextUtils.isEmpty(info.url)) {
                continue;
            }
            final String url = info.url;
            // Both sides are trimmed here, because parseValidUrls stores trimmed keys.
            if(!validUrls.contains(url.trim())) {
                HamletLogUtil.d(logTag, "url:" + url + ", is not in valid list");
                continue;
            }
            HamletLogUtil.d(logTag, "url:" + url + ", is valid, set LinkClickableSpan");
            LinkClickableSpan span = new LinkClickableSpan(url, color, new LinkClickableSpan.OnSpanClickListener() {
                @Override
                public void onSpanClick(View widget, String url) {
                    HamletLogUtil.d(logTag, "LinkClickableSpan click, url:" + url);
                    if(TextUtils.isEmpty(url)) {
                        return;
                    }
                    String fullUrl = !url.startsWith("http") ? "https://" + url : url;
                    HamletWebViewFragment.openUrl(fullUrl, true);
                }
            });
            // The span bounds come from UrlTextInfo. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
            // at either edge out of the link.
            spanText.setSpan(span, info.startPos, info.endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            containsLink = true;

        }

        setText(spanText);
        // The movement method, which makes spans respond to taps, is only installed when at least
        // one link was added.
        if(containsLink) {
            setMovementMethod(ClickableLinkMovement.getInstance());
        }
    }

    public void bindMessage(Message message) {
        this.message = message;
        if(message == null) {
            return;
        }

        String displayText = null;
        if(message.getMsgType() == 10001) {
            TextContent content = TextContent.parse(this.message.getContent());
            // Unparseable content shows as empty text, with no links.
            displayText = content == null ? "" : content.text;
            List<String> validUrlList = parseValidUrls(message);
            applyTextWithUrls(displayText, validUrlList);
        } else {
            setText(StarlingUtil.getAppString(2131886862));
            return;
        }
    }
}
