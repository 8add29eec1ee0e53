/*
 * Shows a system notice without avatar, bubble or menu. The message content is decoded from JSON
 * into SystemContent, and its starling_key is looked up as a named app string.
 */
package com.jalrofen.together.im.roominvite;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.im.core.model.Message;
import com.bytedance.ttgame.main.R;
import com.jalrofen.together.im.message.content.SystemContent;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.util.JsonUtil;

public class SystemMsgHolder extends BaseMsgHolder {

    protected TextView textView;

    public SystemMsgHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindContent(final Message m, int position) {
        if (textView == null || m == null) {
            return;
        }
        // Defaults to empty, so a failed decode or a missing key blanks the text instead of
        // leaving a recycled row's old text.
        String textStr = "";
        // Reads the message field, which bind has already set to m.
        SystemContent sm = (SystemContent) JsonUtil.decodeJsonType(message.getContent(), SystemContent.class);
        if (sm != null && !TextUtils.isEmpty(sm.starling_key)) {
            textStr = StarlingUtil.getAppStringByName(sm.starling_key);
        }
        textView.setText(textStr);
    }

    @Override
    public View createContent(LinearLayout parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_view_holder_message_system, parent, false);
        textView = view.findViewById(R.id.msg_system);
        return view;
    }
}
