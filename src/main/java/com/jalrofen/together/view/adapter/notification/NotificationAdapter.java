/*
 * Shows room invites (sub-type 2001) and room applications or accept messages (sub-type 2002) as
 * list cells, each with a read dot, avatar, nickname, elapsed time and one or two buttons. For
 * each cell, onBindViewHolder decodes the notification's JSON content into a RoomContent, picks
 * the button look from the valid flag and apply_status, and then hands the cell to
 * bindActionButton. bindActionButton puts one shared click handler on both buttons: an invite tap
 * posts an accept to the server behind a loading dialog, and an application tap enters the room. A
 * successful accept is stored in acceptedIds, and every later bind of that notification reads it
 * and shows the invite as accepted.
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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.R;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.model.Inviter;
import com.jalrofen.together.model.Notification;
import com.jalrofen.together.model.RoomContent;
import com.jalrofen.together.net.HamletApi;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.TimeUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * Read by position during binding and compared by reference in the accept callback; nothing in
     * this class notifies the adapter when the list is replaced or changed.
     */
    public List<Notification> notifications = new ArrayList<>();

    /**
     * May be null, in which case avatar taps do nothing; it is read at tap time, so setting it
     * after cells are bound still takes effect.
     */
    public UserClickListener clickListener;
    /**
     * Created lazily by setLoading from the application's current activity when still null, then
     * reused for every later request.
     */
    public LoadingDialog loadingDialog;
    /**
     * Global ids of invites accepted here, so a rebind shows them accepted.
     */
    private final Set<Long> acceptedIds = new HashSet<>();

    /**
     * Caches the cell's views once per inflated cell, and sets the semibold typefaces here so
     * rebinding does not repeat that work.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {

        public ImageView readIndicator;
        public ShapeableImageView avatar;
        public TextView nickName;
        public TextView typeLabel;
        public TextView timeText;
        public Button acceptButton;
        public Button statusButton;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            readIndicator = itemView.findViewById(R.id.read_state);
            avatar = itemView.findViewById(R.id.avatar);
            nickName = itemView.findViewById(R.id.nickname);
            typeLabel = itemView.findViewById(R.id.type_label);
            timeText = itemView.findViewById(R.id.time_text);
            acceptButton = itemView.findViewById(R.id.button_accept);
            statusButton = itemView.findViewById(R.id.button_status);
            nickName.setTypeface(TypefaceUtil.getSemiboldTypeface());
            acceptButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
            statusButton.setTypeface(TypefaceUtil.getSemiboldTypeface());
        }
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell itself; the parent is passed
        // only so the layout params are resolved.
        View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_notification_one, parent, false);
        return new NotificationViewHolder(cellView);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        if(notifications.isEmpty()) {
            return;
        }
        Notification notification = notifications.get(position);
        // 状态角标
        if (notification.getProcess()) {
            holder.readIndicator.setVisibility(View.INVISIBLE);
        } else {
            holder.readIndicator.setVisibility(View.VISIBLE);
        }
        // 头像和昵称
        ImageLoader.loadImage(holder.itemView.getContext(), holder.avatar, notification.getSource().getHead_portrait_url());
        holder.nickName.setText(notification.getSource().getNick_name());
        // 时间
        holder.timeText.setText(TimeUtil.formatElapsed(notification.getTimestamp() * 1000L));
        //头像点击
        holder.avatar.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onAvatarClick(notification.getSource().getOpenid());
            }
        });
        // 解析通知内容
        RoomContent roomContent = JsonUtil.decodeJson(notification.getContent(), RoomContent.class);

        // Sub-types other than 2001 and 2002 change no label or button here and go straight to
        // bindActionButton.
        int subType = notification.getSub_type();
        switch (subType) {
            case 2001:

                holder.typeLabel.setText(R.string.room_invite_you);
                // valid为false，就表示已经失效了
                if(!notification.getValid()){
                    holder.acceptButton.setVisibility(View.GONE);
                    holder.statusButton.setVisibility(View.VISIBLE);
                    holder.statusButton.setText(R.string.failure);
                    holder.statusButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white_30));
                    holder.statusButton.setBackgroundResource(R.drawable.bg_radius_10_white);
                    holder.statusButton.setEnabled(false);
                    return;
                }
                // With no content or no status, the button visuals are left as they were and only
                // the click handler is attached below.
                if (roomContent == null || TextUtils.isEmpty(roomContent.getApply_status())) {
                    break;
                }
                // A local accept overrides the server data: content that still says "applying"
                // after a successful accept is bound as "accepted".
                if (acceptedIds.contains(notification.getGlobal_id())) {
                    roomContent.setApply_status("accepted");
                }
                // A status other than these three leaves the buttons as they were.
                switch (roomContent.getApply_status()) {
                    // Pending invite: both buttons are shown. The click handler from
                    // bindActionButton is attached to both of them.
                    case "applying":
                        holder.acceptButton.setVisibility(View.VISIBLE);
                        holder.acceptButton.setText(R.string.accept);
                        holder.acceptButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white));
                        holder.acceptButton.setBackgroundResource(R.drawable.bg_radius_10_purple);
                        holder.statusButton.setVisibility(View.VISIBLE);
                        holder.statusButton.setText(R.string.invited);
                        holder.statusButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white));
                        holder.statusButton.setBackgroundResource(R.drawable.bg_radius_10_blue);
                        holder.statusButton.setEnabled(true);
                        break;
                    case "accepted":
                        holder.acceptButton.setVisibility(View.GONE);
                        holder.statusButton.setVisibility(View.VISIBLE);
                        holder.statusButton.setText(R.string.accepted);
                        holder.statusButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white_30));
                        holder.statusButton.setBackgroundResource(R.drawable.bg_radius_10_white);
                        holder.statusButton.setEnabled(false);
                        break;
                    case "declined":
                        holder.acceptButton.setVisibility(View.GONE);
                        holder.statusButton.setVisibility(View.VISIBLE);
                        holder.statusButton.setText(R.string.declined);
                        holder.statusButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white_30));
                        holder.statusButton.setBackgroundResource(R.drawable.bg_radius_10_white);
                        holder.statusButton.setEnabled(false);
                        break;
                }
                break;
            case 2002:
                // from_apply is a Boolean, so null and false both select the application label.
                if (roomContent != null && roomContent.getFrom_apply() != null && roomContent.getFrom_apply()) {
                    holder.typeLabel.setText(R.string.accept_messsage);
                } else {
                    holder.typeLabel.setText(R.string.room_apply);
                }
                // 先判断是否有效
                if(!notification.getValid()){
                    holder.acceptButton.setVisibility(View.GONE);
                    holder.statusButton.setVisibility(View.VISIBLE);
                    holder.statusButton.setText(R.string.failure);
                    holder.statusButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white_30));
                    holder.statusButton.setBackgroundResource(R.drawable.bg_radius_10_white);
                    holder.statusButton.setEnabled(false);
                    return;
                }
                // A valid application shows a single enabled blue button that enters the room.
                holder.acceptButton.setVisibility(View.GONE);
                holder.statusButton.setVisibility(View.VISIBLE);
                holder.statusButton.setText(R.string.visit_room);
                holder.statusButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white));
                holder.statusButton.setBackgroundResource(R.drawable.bg_radius_10_blue);
                holder.statusButton.setEnabled(true);
                break;
        }
        bindActionButton(holder, notification);
    }

    /**
     * Status and accept button taps: 2001 posts an accept to the server, and 2002 enters the room
     * named in the decoded content.
     */
    private void bindActionButton(NotificationViewHolder holder, Notification notification) {
        // Built fresh on every bind, so it always refers to the holder and notification of that
        // bind.
        View.OnClickListener action = v -> {
            // Hides the unread dot locally at once; no read state is sent from here.
            holder.readIndicator.setVisibility(View.INVISIBLE);
            if (notification.getSub_type() == 2001) {
                // 邀请
                setLoading(true);
                HamletApi.postNotice(notification.getGlobal_id(), "accept", 2, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(@Nullable Object data, int code, String message) {
                        setLoading(false);
                        // Recorded before the position check, so even if the holder was recycled,
                        // the next bind of this notification shows it as accepted.
                        acceptedIds.add(notification.getGlobal_id());
                        int pos = holder.getAdapterPosition();
                        // Compares by reference: if the user scrolled and this holder now shows
                        // another notification, or the list shrank, the other cell is left
                        // untouched.
                        if (pos == RecyclerView.NO_POSITION || pos >= notifications.size() || notifications.get(pos) != notification) {
                            return;
                        }
                        // Success is kept by global id for later binds, and the buttons are updated
                        // only while this holder still shows the notification.
                        holder.acceptButton.setVisibility(View.GONE);
                        holder.statusButton.setText(R.string.accepted);
                        holder.statusButton.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.white_30));
                        holder.statusButton.setBackgroundResource(R.drawable.bg_radius_10_white);
                        holder.statusButton.setEnabled(false);
                    }

                    @Override
                    public void onFailure(@Nullable Object data, int code, String message) {
                        // acceptedIds is unchanged on failure, so the invite keeps its accept
                        // button and can be tapped again.
                        setLoading(false);
                        ToastUtil.showErrorToast(holder.itemView.getContext());
                    }
                });
            } else if (notification.getSub_type() == 2002) {
                // 申请，点击进入房间
                RoomContent content = JsonUtil.decodeJson(notification.getContent(), RoomContent.class);
                if (content == null) {
                    return;
                }
                String roomCode = content.getRoom_link();
                // Uses the room link as the room code and passes the decoded invite code inside an
                // Inviter.
                GameController.instance.enterInviteRoom(roomCode, "", "", new Inviter("", "", content.getInvite_code()), null);
            }

        };
        holder.statusButton.setOnClickListener(action);
        holder.acceptButton.setOnClickListener(action);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public interface UserClickListener{
        void onAvatarClick(@NonNull String openid);
    }

    /**
     * Idempotent in both directions: show is skipped when the dialog is already showing, and
     * dismiss runs only when a dialog exists and is showing.
     */
    private void setLoading(boolean loading){
        if (loading) {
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
}
