/*
 * Shows the first attachment of a chat message as a rounded image and opens it in
 * ImageBrowseFragment on tap. bindMessage records the message and attachment and sizes the view
 * from thumbnail dimensions in the attachment's ext map. It then loads the local file if it
 * exists, or else a remote URL resolved through IMUtils.getValidMediaUrl. A tap reuses the stored
 * attachment, so clicks do nothing until bindMessage has found one.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.Attachment;
import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.fragment.ImageBrowseFragment;
import com.jalrofen.together.im.IMUtils;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.ResultCallback;
import com.jalrofen.together.util.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MsgImageView extends ShapeableImageView implements View.OnClickListener {

    private static String logTag = CommonUtil.addAppPrefix("MsgImageView");

    private Message message;
    private Attachment attachment;

    public MsgImageView(Context context) {
        super(context);
        init();
    }

    public MsgImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setOnClickListener(this);
    }

    private void openImageBrowse() {
        if(attachment == null) {
            HamletLogUtil.e(logTag, "jumpToImageBrowse, mAttachment null");
            return;
        }
        // The view stays disabled until the URL callback runs, so further taps are ignored while
        // the lookup is pending.
        this.setEnabled(false);
        IMUtils.getValidMediaUrl(message, attachment.getRemoteUrl(), new ResultCallback<String>() {
            @Override
            public void onCall(@Nullable String url) {
                // Both the local path and the resolved URL are passed on, and the URL may be null.
                ImageBrowseFragment.showImage(MsgImageView.this.getContext(), attachment.getLocalPath(), url);
                MsgImageView.this.setEnabled(true);
            }
        });
    }

    public void bindMessage(Message message) {
        // Clearing first means a message without a usable attachment leaves clicks doing nothing,
        // rather than opening the image of a previously bound message.
        this.attachment = null;
        this.message = message;
        if(message == null) {
            return;
        }

        List<Attachment> list = message.getAttachments();
        if(list == null || list.isEmpty()) {
            return;
        }
        Attachment attach = list.get(0);
        this.attachment = attach;
        if(attach == null) {
            return;
        }
        final String locPath = this.attachment.getLocalPath();
        final String remoteUrl = this.attachment.getRemoteUrl();

        // set size
        final ViewGroup.LayoutParams lp = this.getLayoutParams();
        // Height is a fixed dimension and width follows the thumbnail's aspect ratio. Example:
        // with a 300x150 thumbnail and a height of 200px, width becomes (int)(300/150*200) =
        // 400px.
        lp.height = this.getContext().getResources().getDimensionPixelSize(2131165987);
        Map<String, String> ext = attach.getExt();
        float w = 0.0f, h = 0.0f;
        boolean hasSet = false;
        if(ext != null) {
            w = CommonUtil.parseFloatSafe(ext.get("s:file_ext_key_thumb_width"));
            h = CommonUtil.parseFloatSafe(ext.get("s:file_ext_key_thumb_height"));
            // Only a positive width and height are used. Otherwise width falls back to
            // WRAP_CONTENT below.
            if(w > 0 && h > 0) {
                lp.width = (int)(w/h * lp.height);
                this.setLayoutParams(lp);
                hasSet = true;
            }
        }
        if(!hasSet) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.setLayoutParams(lp);
        }

        final int imgSize = this.getContext().getResources().getDimensionPixelSize(2131166045);
        // The local file is preferred when its path is non-empty and the file exists. Otherwise
        // the remote URL is resolved first and loaded in the callback.
        if(!TextUtils.isEmpty(locPath) && new File(locPath).exists()) {
            ImageLoader.loadRoundedImageFile(this, locPath, imgSize);
        } else {
            IMUtils.getValidMediaUrl(this.message, remoteUrl, new ResultCallback<String>() {
                @Override
                public void onCall(@Nullable String url) {
                    ImageLoader.loadRoundedImage(MsgImageView.this.getContext(), MsgImageView.this, url, imgSize);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if(v == this) {
            openImageBrowse();
        }
    }
}
