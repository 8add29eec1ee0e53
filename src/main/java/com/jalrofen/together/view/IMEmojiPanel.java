/*
 * Presents a four-column grid of emojis from EmojiManager. It appears either as a full-size view
 * added to a given container or, when UnityActivity is not in the foreground, as an
 * EmojiPanelDialog. Choosing an emoji first calls the registered EmojiClickListener and then
 * closes the panel, and the close control also closes it. Closing goes to a CloseHandler when one
 * is set and otherwise removes the panel from its parent. The inner EmojiAdapter reads emojis by
 * index, yields nothing for out-of-range positions and forwards taps to the listener it was built
 * with.
 */
package com.jalrofen.together.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.activity.UnityActivity;
import com.jalrofen.together.im.EmojiManager;
import com.jalrofen.together.model.IMEmoji;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.view.dialog.EmojiPanelDialog;

import java.util.ArrayList;
import java.util.List;

public class IMEmojiPanel extends RelativeLayout {

    private static final String logTag = CommonUtil.addAppPrefix("IMEmojiPanel");

    private RelativeLayout container;
    private RecyclerView emojiList;
    private CloseHandler actionHandler;
    private EmojiAdapter adapter;
    private EmojiClickListener emojiClickListener;

    /**
     * Does nothing when the panel is not attached or its parent is not a ViewGroup.
     */
    private void removeFromParent() {
        ViewParent parent = this.getParent();
        if(parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(this);
        }
    }


    public static interface CloseHandler {
        void close();
    }

    public static interface EmojiClickListener {
        void onEmojiSelected(IMEmoji emoji);
    }


    /**
     * A null container, or one without a context, shows nothing. The foreground check decides the
     * host: the panel fills the container with MATCH_PARENT in both directions, while the dialog
     * is built from the container's context and shown at once.
     */
    public static void showEmojiPanel(ViewGroup container, EmojiClickListener listener) {
        if(container == null || container.getContext() == null) {
            return;
        }
        if(UnityActivity.isForeground) {
            IMEmojiPanel panel = new IMEmojiPanel(container.getContext());
            panel.setEmojiClickListener(listener);
            container.addView(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            EmojiPanelDialog dialog = new EmojiPanelDialog(container.getContext());
            dialog.setEmojiClickListener(listener);
            dialog.show();
        }
    }

    public IMEmojiPanel(Context context) {
        super(context);
        initView();
    }

    public IMEmojiPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * A set CloseHandler fully replaces removal, so the handler decides whether the panel leaves
     * the view hierarchy.
     */
    public void closePanel() {
        if(actionHandler != null) {
            actionHandler.close();
        } else {
            removeFromParent();
        }
    }

    public void initView() {
        // Inflating into this attaches the layout's children, which the lookups below depend on.
        inflate(this.getContext(), 2131493325, this);

        setBackgroundColor(getResources().getColor(2131099700));
        findViewById(2131297694).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel();
            }
        });
        container = (RelativeLayout)findViewById(2131297623);
        emojiList = findViewById(2131297569);
        emojiList.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        // The adapter's listener wraps the external one and reads emojiClickListener at tap time.
        // That is why a listener set after construction, as showEmojiPanel does, still receives
        // the selection before the panel closes.
        adapter = new EmojiAdapter(new EmojiClickListener() {
            @Override
            public void onEmojiSelected(IMEmoji emoji) {
                if(emojiClickListener != null) {
                    emojiClickListener.onEmojiSelected(emoji);
                }
                closePanel();
            }
        });
        emojiList.setAdapter(adapter);
        // setEmojis stores the list reference it is given and refreshes the grid. A null list
        // shows zero cells.
        adapter.setEmojis(EmojiManager.getInstance().getEmojis());
    }

    /**
     * With no handler, or a null one, closing falls back to removing the view from its parent.
     */
    public void setActionHandler(CloseHandler handler) {
        this.actionHandler = handler;
    }

    public void setEmojiClickListener(EmojiClickListener listener) {
        this.emojiClickListener = listener;
    }

    public static class EmojiViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(2131297051);
        }
    }

    public static class EmojiAdapter extends RecyclerView.Adapter<EmojiViewHolder> {
        private List<IMEmoji> emojis = new ArrayList<>();
        private EmojiClickListener listener;

        public EmojiAdapter(EmojiClickListener listener) {
            this.listener = listener;
        }

        /**
         * Returns null for a null or empty list and for any index outside 0 to size-1. For
         * example, index 5 on a five-item list gives null.
         */
        public IMEmoji getEmoji(int index) {
            if(emojis == null || emojis.isEmpty() || index < 0 || index > emojis.size()-1) {
                return null;
            }
            IMEmoji emoji = emojis.get(index);
            return emoji;
        }

        @Override
        public void onBindViewHolder(@NonNull EmojiViewHolder holder, int position) {
            IMEmoji emoji = getEmoji(position);
            if(emoji == null) {
                return;
            }
            // A holder whose icon has no context is left unbound.
            if(holder.icon.getContext() == null) {
                return;
            }
            // The click listener captures this emoji, so each cell reports the emoji it was last
            // bound to.
            holder.icon.setImageResource(EmojiManager.getEmojiResId(emoji.key));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onEmojiSelected(emoji);
                    }
                }
            });
        }

        @NonNull
        @Override
        public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(2131493141, parent, false);
            return new EmojiViewHolder(view);
        }

        public void setEmojis(List<IMEmoji> emojis) {
            this.emojis = emojis;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.emojis == null ? 0 : this.emojis.size();
        }

    }
}
