/*
 * Renders friend-request notifications and drives accept and decline. onBindViewHolder decodes
 * each Notification's JSON content into FriendContent, shows any request messages, and chooses the
 * button state from the sub type, validity and apply_status. bindListeners attaches
 * AcceptClickListener and DeclineClickListener; both open the shared loading dialog through
 * showLoading and post to the notice API. Their callbacks close the dialog and restyle the holder
 * through applyAcceptedStatus or applyDeclinedStatus. Bind re-applies the accepted status for any
 * id in acceptedIds, which the accept callback fills on success; a decline is applied only to the
 * holder.
 */
package com.jalrofen.together.view.adapter.notification;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.model.FriendContent;
import com.jalrofen.together.model.Notification;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.util.FriendManager;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.TimeUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FriendNotificationAdapter extends RecyclerView.Adapter<FriendNotificationAdapter.FriendNotificationHolder> {

    /**
     * getItemCount and onBindViewHolder read this directly, so callers fill it and then notify the
     * adapter.
     */
    public List<Notification> notifications = new ArrayList<>();
    /**
     * Global ids of requests accepted here, so a rebind shows them accepted.
     */
    final Set<Long> acceptedIds = new HashSet<>();

    /**
     * The Fragment argument is not stored.
     */
    public FriendNotificationAdapter(Fragment context) {
    }

    @Override
    public void onBindViewHolder(@NonNull FriendNotificationHolder holder, int position) {
        // Only reached when the list was emptied without a refresh.
        if (notifications.isEmpty()) {
            return;
        }
        Notification notification = notifications.get(position);

        // Both branches set visibility because a recycled holder keeps the previous row's badge.
        if (notification.getProcess()) {
            holder.badge.setVisibility(View.INVISIBLE);
        } else {
            holder.badge.setVisibility(View.VISIBLE);
        }

        ImageLoader.loadImage(holder.itemView.getContext(), holder.avatar, notification.getSource().getHead_portrait_url());
        holder.nickname.setText(notification.getSource().getNick_name());
        // Hidden first so a recycled holder never keeps an old message. It is shown again only for
        // a 1001 request with at least one message.
        holder.messageText.setVisibility(View.GONE);

        FriendContent content = (FriendContent) JsonUtil.decodeJsonType(notification.getContent(), FriendContent.class);
        // The decoded content is the object later handed to the click listeners. A request
        // accepted earlier therefore reads as accepted, and a tap opens the chat instead of
        // posting again.
        if (content != null && acceptedIds.contains(notification.getGlobal_id())) {
            content.setApply_status("accepted");
        }

        int sub_type = notification.getSub_type();
        if (sub_type == 1001) {
            holder.actionText.setText(R.string.has_sent_you_a_friend_request);

            // The text is cleared before appending so messages from a previous row do not remain.
            if (content != null && content.getMessages() != null && content.getMessages().length > 0) {
                holder.messageText.setText("");
                holder.messageText.setVisibility(View.VISIBLE);
                holder.messageText.setMovementMethod(new ScrollingMovementMethod());
                // Returning false leaves the touch to the TextView's own scrolling. This handler
                // only decides when the parent may intercept.
                holder.messageText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Keep the parent from intercepting while the message text scrolls
                        if (v.getId() == R.id.messageText) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Let the parent intercept again once the finger is lifted
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        return false;
                    }
                });

                // Messages are joined with a blank line between them and no trailing separator;
                // for example, "Hi" and "Join us" become "Hi\n\nJoin us".
                String[] strings = content.getMessages();
                for (int i = 0; i < strings.length; i++) {
                    if (i == strings.length - 1) {
                        holder.messageText.append(strings[i]);
                    } else {
                        holder.messageText.append(strings[i] + "\n\n");
                    }
                }

            } else {
                holder.messageText.setVisibility(View.GONE);
            }

            // An invalid notification shows a disabled expired button and hides decline, whatever
            // its apply_status.
            if (notification.getValid()) {
                // A null content, an empty status or an unknown status leaves both buttons as the
                // recycled holder had them.
                if (content != null && !TextUtils.isEmpty(content.getApply_status())) {
                    switch (content.getApply_status()) {
                        case "pending":
                            holder.declineButton.setVisibility(View.VISIBLE);
                            holder.declineButton.setText(R.string.decline);
                            holder.declineButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white));
                            holder.declineButton.setBackgroundResource(R.drawable.bg_btn_destructive);

                            holder.acceptButton.setVisibility(View.VISIBLE);
                            holder.acceptButton.setText(R.string.accept);
                            holder.acceptButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white));
                            holder.acceptButton.setBackgroundResource(R.drawable.bg_btn_primary);
                            // Needed because the declined and expired states disable this shared
                            // button, and a recycled holder carries that over.
                            holder.acceptButton.setEnabled(true);
                            break;

                        case "accepted":
                            applyAcceptedStatus(holder);
                            break;

                        case "declined":
                            applyDeclinedStatus(holder);
                            break;

                        default:
                            break;
                    }
                }
            } else {
                holder.declineButton.setVisibility(View.GONE);

                holder.acceptButton.setVisibility(View.VISIBLE);
                holder.acceptButton.setText(R.string.expired);
                holder.acceptButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.disabledText));
                holder.acceptButton.setBackgroundResource(R.drawable.bg_btn_disabled);
                holder.acceptButton.setEnabled(false);
            }

        } else if (sub_type == 1002) {
            // Sub type 1002 means the other user accepted. Every bind of this row reports the
            // friendship to FriendManager, then shows the friend style.
            holder.actionText.setText(R.string.has_accepted_your_friend_request);
            FriendManager.INSTANCE.onBecomeFriendEvent(notification.getSource().getOpenid(), notification.getSource().getUser_id());
            applyAcceptedStatus(holder);
        }

        // The timestamp is scaled by 1000 as a long before formatting; for example, 90 becomes
        // 90000.
        holder.timeText.setText(TimeUtil.formatElapsed(notification.getTimestamp() * 1000L));

        // A null content or an empty from_room hides the room label.
        if (content != null && !TextUtils.isEmpty(content.getFrom_room())) {
            holder.fromRoom.setVisibility(View.VISIBLE);
            holder.fromRoom.setText(content.getFrom_room());
        } else {
            holder.fromRoom.setVisibility(View.GONE);
        }

        bindListeners(holder, notification, content);
    }

    /**
     * New listeners are created on each bind so they capture this row's notification, content and
     * holder. The accept callback later checks that the holder still shows the same notification
     * before restyling it.
     */
    private void bindListeners(FriendNotificationHolder holder, Notification notification, FriendContent content) {
        holder.acceptButton.setOnClickListener(new AcceptClickListener(this, holder, notification, content));
        holder.declineButton.setOnClickListener(new DeclineClickListener(this, holder, notification, content));

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageMonitor.getInstance().reportUserProfileView(4, notification.getSource().getOpenid());
                ProfileNavigator.showProfileSimple(notification.getSource().getOpenid());
            }
        });
    }

    /**
     * Called from bind for accepted and 1002 rows, and from the accept callback on success. It
     * hides decline and turns accept into a secondary-styled friend label.
     */
    final void applyAcceptedStatus(FriendNotificationHolder holder) {
        holder.declineButton.setVisibility(View.GONE);
        holder.acceptButton.setVisibility(View.VISIBLE);
        holder.acceptButton.setText(R.string.friend);
        holder.acceptButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.colorBody));
        holder.acceptButton.setBackgroundResource(R.drawable.bg_btn_secondary);
    }

    /**
     * Called from bind and from the decline callback. It hides decline and shows a greyed,
     * disabled declined label.
     */
    final void applyDeclinedStatus(FriendNotificationHolder holder) {
        holder.declineButton.setVisibility(View.GONE);
        holder.acceptButton.setVisibility(View.VISIBLE);
        holder.acceptButton.setText(R.string.declined);
        holder.acceptButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.disabledText));
        holder.acceptButton.setBackgroundResource(R.drawable.bg_btn_disabled);
        holder.acceptButton.setEnabled(false);
    }

    @NonNull
    @Override
    public FriendNotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification_friend, parent, false);
        return new FriendNotificationHolder(v);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Created on the first showLoading(true) with the activity current at that moment, then reused
     * for later calls.
     */
    public LoadingDialog loadingDialog;

    /**
     * Shows only when not already showing and dismisses only when showing, so repeated calls do
     * nothing extra. Hiding before the first show does nothing because no dialog exists yet.
     */
    final void showLoading(boolean isShow) {
        if (isShow) {
            if (loadingDialog == null) {

                loadingDialog = new LoadingDialog(HamletApplication.getInstance().getCurrentActivity());
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Finds the row's views once and sets the semibold typeface on the nickname and both buttons,
     * so binds only change content and state.
     */
    class FriendNotificationHolder extends RecyclerView.ViewHolder {
        public ImageView badge;
        public ShapeableImageView avatar;
        public TextView nickname;
        public TextView actionText;
        public TextView timeText;
        public TextView fromRoom;
        public TextView messageText;
        public Button declineButton;
        public Button acceptButton;

        public FriendNotificationHolder(@NonNull View itemView) {
            super(itemView);
            badge = itemView.findViewById(R.id.badge);
            avatar = itemView.findViewById(R.id.avatar);
            nickname = itemView.findViewById(R.id.nickname);
            actionText = itemView.findViewById(R.id.actionText);
            messageText = itemView.findViewById(R.id.messageText);
            fromRoom = itemView.findViewById(R.id.fromRoom);
            timeText = itemView.findViewById(R.id.timeText);
            declineButton = itemView.findViewById(R.id.declineButton);
            acceptButton = itemView.findViewById(R.id.acceptButton);
            nickname.setTypeface(TypefaceUtil.getSemiboldTypeface());
            declineButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
            acceptButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        }
    }
}
