/*
 * Renders follow notifications from the public list, one row per Notification. onBindViewHolder
 * sets the unread badge, avatar, nickname, elapsed time and optional source room, then picks one
 * of four button styles from the two relation flags. bindListeners attaches an avatar tap that
 * opens a profile and a FollowButtonClickListener that toggles the follow. Its
 * FollowUpdateCallback writes the result back into the relation and calls the same apply methods
 * to restyle the button. The constructor's Fragment argument is not stored.
 */
package com.jalrofen.together.view.adapter.notification;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.model.FollowContent;
import com.jalrofen.together.model.Notification;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.TimeUtil;
import com.jalrofen.together.util.TypefaceUtil;

import java.util.ArrayList;
import java.util.List;

public class FollowNotificationAdapter extends RecyclerView.Adapter<FollowNotificationAdapter.FollowViewHolder> {

    /**
     * Prefixed log tag used by the debug lines in the four apply methods.
     */
    private static final String TAG = CommonUtil.addAppPrefix("FollowNotificationAdapter");

    /**
     * getItemCount and onBindViewHolder read this directly, so callers fill it and then notify the
     * adapter.
     */
    public List<Notification> notifications = new ArrayList<>();

    public FollowNotificationAdapter(Fragment context) {
    }

    @Override
    public void onBindViewHolder(@NonNull FollowViewHolder holder, int position) {
        // Only reached when the list was emptied without a refresh, since getItemCount would
        // otherwise be zero.
        if (notifications.isEmpty()) {
            return;
        }
        Notification notification = notifications.get(position);

        // Both branches set visibility because a recycled holder keeps the previous row's badge.
        // INVISIBLE keeps the badge's space, so the layout does not shift.
        if (notification.getProcess()) {
            holder.badge.setVisibility(View.INVISIBLE);
        } else {
            holder.badge.setVisibility(View.VISIBLE);
        }

        ImageLoader.loadImage(holder.itemView.getContext(), holder.avatar, notification.getSource().getHead_portrait_url());
        holder.nickname.setText(notification.getSource().getNick_name());

        int sub_type = notification.getSub_type();
        // The four branches cover every combination of the two flags, so exactly one runs. For
        // example, followee false and follower true gives the follow-back style.
        if (sub_type == 3001) {
            holder.actionText.setText(R.string.follows_you);
            if (notification.getRelation().is_my_followee() && notification.getRelation().is_my_follower()) {
                applyMutualStatus(holder);

            } else if (notification.getRelation().is_my_followee() && !notification.getRelation().is_my_follower()) {
                applyFollowingStatus(holder);

            } else if (!notification.getRelation().is_my_followee() && notification.getRelation().is_my_follower()) {
                applyFollowBackStatus(holder);

            } else if (!notification.getRelation().is_my_followee() && !notification.getRelation().is_my_follower()) {
                applyFollowStatus(holder);
            }

        } else if (sub_type == 3002) {
            // Sub type 3002 always shows the mutual style without reading the relation flags. Any
            // other sub type leaves the action text and button as the recycled holder had them.
            holder.actionText.setText(R.string.follows_back_you);
            applyMutualStatus(holder);
        }

        // The timestamp is scaled by 1000 as a long, so the product cannot overflow int; for
        // example, 90 becomes 90000 before formatting.
        holder.timeText.setText(TimeUtil.formatElapsed(notification.getTimestamp() * 1000L));

        // The content is decoded from the notification's JSON on every bind. A null result or an
        // empty from_room hides the room label.
        FollowContent content = (FollowContent) JsonUtil.decodeJsonType(notification.getContent(), FollowContent.class);
        if (content != null && !TextUtils.isEmpty(content.getFrom_room())) {
            holder.fromRoom.setVisibility(View.VISIBLE);
            holder.fromRoom.setText(content.getFrom_room());
        } else {
            holder.fromRoom.setVisibility(View.GONE);
        }

        bindListeners(holder, notification);
    }

    /**
     * Runs on every bind and replaces both listeners, so they capture the notification now shown
     * in this holder.
     */
    private void bindListeners(FollowViewHolder holder, Notification notification) {
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a profile view with the value 4 before opening the profile for the same
                // openid.
                PageMonitor.getInstance().reportUserProfileView(4, notification.getSource().getOpenid());
                ProfileNavigator.showProfileSimple(notification.getSource().getOpenid());
            }
        });

        // The listener keeps this adapter, holder and notification, so the follow result can
        // restyle the same button.
        holder.actionButton.setOnClickListener(new FollowButtonClickListener(this, holder, notification));
    }

    /**
     * Package-private so FollowUpdateCallback can reuse it. Like the other three apply methods, it
     * changes only the action button's background, text color and text.
     */
    final void applyMutualStatus(@NonNull FollowViewHolder holder) {
        HamletLogUtil.d(TAG, "设置互关状态");
        holder.actionButton.setBackgroundResource(R.drawable.bg_btn_secondary);
        holder.actionButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.colorBody));
        holder.actionButton.setText(R.string.mutual_follow_status);
    }

    /**
     * Same secondary look as mutual; only the label differs.
     */
    final void applyFollowingStatus(@NonNull FollowViewHolder holder) {
        HamletLogUtil.d(TAG, "设置已关注状态");
        holder.actionButton.setBackgroundResource(R.drawable.bg_btn_secondary);
        holder.actionButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.colorBody));
        holder.actionButton.setText(R.string.following_status);
    }

    /**
     * Primary background with white text marks a state where tapping will follow.
     */
    final void applyFollowBackStatus(@NonNull FollowViewHolder holder) {
        HamletLogUtil.d(TAG, "设置回关状态");
        holder.actionButton.setBackgroundResource(R.drawable.bg_btn_primary);
        holder.actionButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white));
        holder.actionButton.setText(R.string.follow_back_status);
    }

    /**
     * Same primary look as follow back, with the plain follow label.
     */
    final void applyFollowStatus(@NonNull FollowViewHolder holder) {
        HamletLogUtil.d(TAG, "设置关注状态");
        holder.actionButton.setBackgroundResource(R.drawable.bg_btn_primary);
        holder.actionButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white));
        holder.actionButton.setText(R.string.follow_status);
    }

    @NonNull
    @Override
    public FollowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification_follow, parent, false);
        return new FollowViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Finds the row's views once at creation and sets the semibold typeface there, so binds do not
     * repeat the work.
     */
    class FollowViewHolder extends RecyclerView.ViewHolder {
        public ImageView badge;
        public ShapeableImageView avatar;
        public TextView nickname;
        public TextView actionText;
        public TextView timeText;
        public TextView fromRoom;
        public Button actionButton;

        public FollowViewHolder(@NonNull View itemView) {
            super(itemView);
            badge = itemView.findViewById(R.id.badge);
            avatar = itemView.findViewById(R.id.avatar);
            nickname = itemView.findViewById(R.id.nickname);
            actionText = itemView.findViewById(R.id.actionText);
            timeText = itemView.findViewById(R.id.timeText);
            fromRoom = itemView.findViewById(R.id.fromRoom);
            actionButton = itemView.findViewById(R.id.actionButton);
            nickname.setTypeface(TypefaceUtil.getSemiboldTypeface());
            actionButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        }
    }
}
