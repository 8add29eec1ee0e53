/*
 * Binds one recommended-friend row: online dot, status label, avatar, name, region flag with world
 * name or offline text, up to two tags, and the join, message, avatar and add buttons. The buttons
 * enter the friend's room, open a chat, open the profile, or show an add-friend confirmation. The
 * adapter's addTimes map is shared state: a successful add writes the current time into it, and
 * bind reads it back so a rebound row keeps its added state for a minute. A loading dialog covers
 * the add request until its callback answers.
 */
package com.jalrofen.together.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.im.IM;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.model.FriendRecommendModel;
import com.jalrofen.together.profile.customview.StatusLabelView;
import com.jalrofen.together.room.GameController;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FriendManager;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.view.dialog.LoadingDialog;

import java.util.Map;

/**
 * Row shared by HomeFriendRecommendAdapter and SimpleFriendRecommendAdapter. The optional
 * on*ClickListener hooks run before the holder's own click action.
 */
public class FriendRecommendHolder extends RecyclerView.ViewHolder {

    /**
     * Prefixed log tag, reached from the nested callback through getTag().
     */
    private static final String TAG = CommonUtil.addAppPrefix("RecFriendHolder");

    private ImageView onlineIcon;

    /**
     * Created on first use and then reused for the life of this holder.
     */
    private LoadingDialog loadingDialog;

    ImageView addButton;

    /**
     * Public so the owning adapter can assign them on each bind; a null hook is skipped.
     */
    public View.OnClickListener onAvatarClickListener,onAddClickListener,onMessageClickListener,onJoinClickListener;

    private ShapeableImageView avatar;
    private RelativeLayout statusLayout;
    private ImageView statusSignImage;
    private TextView statusText;

    private TextView nameText;
    private ImageView joinIcon;
    private TextView roomNameText;
    private LinearLayout tagsLayout;
    private TextView tagText1,tagText2;
    private TextView joinButtonText,messageText;

    public FriendRecommendHolder(@NonNull View itemView) {
        super(itemView);
        onlineIcon = itemView.findViewById(R.id.online_icon);
        addButton = itemView.findViewById(R.id.add);
        avatar = itemView.findViewById(R.id.avatar);
        statusLayout = itemView.findViewById(R.id.status_layout);
        statusSignImage = itemView.findViewById(R.id.status_sign_image);
        statusText = itemView.findViewById(R.id.status_text);
        nameText = itemView.findViewById(R.id.name);
        joinIcon = itemView.findViewById(R.id.region_flag);
        roomNameText = itemView.findViewById(R.id.world_name);
        tagsLayout = itemView.findViewById(R.id.tags_layout);
        tagText1 = itemView.findViewById(R.id.tag_1);
        tagText2 = itemView.findViewById(R.id.tag_2);
        joinButtonText = itemView.findViewById(R.id.join_text);
        messageText = itemView.findViewById(R.id.msg_text);

        nameText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        joinButtonText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        messageText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        statusText.setTypeface(TypefaceUtil.getSemiboldTypeface());
    }

    /**
     * Showing while already shown, or hiding when no dialog exists or it is already hidden, does
     * nothing.
     */
    final void setLoading(boolean isLoading) {
        if (isLoading) {
            if(loadingDialog == null){
                // Built against the application's current activity, so it opens over whatever
                // screen is in front at the first add.
                loadingDialog = new LoadingDialog(HamletApplication.getInstance().getCurrentActivity());
            }
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void bind(@NonNull FriendRecommendModel friend, Map<String, Long> addTimes) {
        // Each bind sets visibility explicitly because holders are recycled and would otherwise
        // keep a previous friend's state.
        onlineIcon.setVisibility(friend.is_online()?View.VISIBLE:View.GONE);

        statusLayout.setVisibility(friend.showStatus()?View.VISIBLE:View.GONE);
        // The sign image and text are updated only when a sign exists; whether the label shows at
        // all comes from showStatus above.
        if(friend.getStatus_sign() != null){
            ImageLoader.loadDrawable(itemView.getContext(), statusSignImage , StatusLabelView.Companion.loadEmoji(itemView.getContext(), friend.getStatus_sign().image));
            statusText.setText(friend.getStatus_sign().text);
        }

        ImageLoader.loadImage(itemView.getContext(),avatar,friend.getHead_portrait());
        nameText.setText(friend.getName());

        //根据房间更新
        if(friend.canJoin()){
            joinIcon.setVisibility(View.VISIBLE);

            int res;
            // TextUtils.equals also accepts null, so "ua" selects the Ukraine logo and any other
            // region, null included, selects the US logo.
            if(TextUtils.equals(friend.getRoom_info().room_region,"ua")){
                res = R.drawable.logo_stats_ukraine;
            }else {
                res = R.drawable.logo_stats_us;
            }
            ImageLoader.loadResImage(itemView.getContext(),joinIcon,res);
            roomNameText.setText(friend.getRoom_info().world_name);
        }else {
            joinIcon.setVisibility(View.GONE);
            // Friends who cannot join show the offline string in place of a world name.
            roomNameText.setText(R.string.together_world_status_offline);
        }

        // Only the first two tags are used. A null or empty array hides the whole tag row, and a
        // one-tag array hides the second label.
        if(friend.getShow_tag() != null && friend.getShow_tag().length > 0){
            tagsLayout.setVisibility(View.VISIBLE);
            tagText1.setText(friend.getShow_tag()[0]);
            if(friend.getShow_tag().length > 1){
                tagText2.setVisibility(View.VISIBLE);
                tagText2.setText(friend.getShow_tag()[1]);
            }else{
                tagText2.setVisibility(View.GONE);
            }
        }else {
            tagsLayout.setVisibility(View.GONE);
        }

        // The join button follows the same canJoin test as the flag.
        joinButtonText.setVisibility(friend.canJoin()?View.VISIBLE:View.GONE);

        joinButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(onJoinClickListener != null){
                    onJoinClickListener.onClick(v);
                }

                // Room info is checked again at click time, since a listener is attached even when
                // the button is hidden.
                if(friend.getRoom_info() != null){
                    //（可以点join的情况） Recommended Friends Action
                    PageMonitor.getInstance().reportWorldFollow(
                            friend.getOpenid(),1, 4, 2);

                    // Enters the friend's room by its link, with the friend's world name and
                    // openid and the fixed level "public".
                    GameController.instance.enterFriendRoom(friend.getRoom_info().room_link,friend.getWorld_name(),friend.getOpenid(),"public");
                }

            }
        });
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(onMessageClickListener != null){
                    onMessageClickListener.onClick(v);
                }

                // Reports the chat start with source 6 and the friend flag, then opens the chat by
                // user id.
                IM.reportSessionStart(6,friend.is_friend());
                IM.startChat(itemView.getContext(),friend.getUser_id());
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(onAvatarClickListener != null){
                    onAvatarClickListener.onClick(v);
                }

                //avatar点击后前往名片页
                PageMonitor.getInstance().reportUserProfileView(
                        8,friend.getOpenid());
                ProfileNavigator.showProfileSimple(friend.getOpenid());
            }
        });

        // Added within the last minute: keep the button in its added state
        if(addTimes.containsKey(friend.getOpenid())
                && System.currentTimeMillis() - addTimes.get(friend.getOpenid()) < 60 * 1000){
            // The window is 60 * 1000 = 60000 ms. An add 30 s before bind gives 30000 < 60000, so
            // the button stays disabled with the added icon. After 90 s the else branch re-enables
            // it. Both branches set the state and the icon, so a recycled row never keeps a stale
            // one.
            addButton.setEnabled(false);
            ImageLoader.loadResImage(itemView.getContext(),addButton,R.drawable.together_side_sheet_ic_list_added);
        }else {
            addButton.setEnabled(true);
            ImageLoader.loadResImage(itemView.getContext(),addButton,R.drawable.together_side_sheet_ic_list_add);
        }
        // A fresh listener on each bind captures the friend now shown and the shared map.
        addButton.setOnClickListener(new AddFriendClickListener(this,friend,addTimes));
    }

    /**
     * Keeps its own holder, model and map so the nested callback can still reach them after the
     * confirmation finishes.
     */
    class AddFriendClickListener implements View.OnClickListener{

        final FriendRecommendHolder holder;

        final FriendRecommendModel model;

        final Map<String, Long> addTimes;

        AddFriendClickListener(FriendRecommendHolder holder,FriendRecommendModel model,Map<String,Long> addTimes){
            this.holder = holder;
            this.model = model;
            this.addTimes = addTimes;
        }

        @Override
        public void onClick(View v) {
            // Loading is shown before the hook and the confirmation. Both callback outcomes hide
            // it again.
            holder.setLoading(true);

            if(holder.onAddClickListener != null){
                holder.onAddClickListener.onClick(v);
            }

            // Passes the openid, world name and name, an empty string, true and 5; the result
            // comes back through AddFriendCallback.
            FriendManager.INSTANCE.showAddFriendConfirm(v.getContext(), model.getOpenid(),
                    model.getWorld_name(), model.getName(), "",
                    true, 5, new AddFriendCallback(this));
        }

        /**
         * Receives the add result and updates the row through the stored click listener.
         */
        class AddFriendCallback implements FriendManager.FriendActionCallback {

            final AddFriendClickListener clickListener;

            AddFriendCallback(AddFriendClickListener clickListener){
                this.clickListener = clickListener;
            }

            @Override
            public void onFailed() {
                // Failure only hides the dialog and logs, so the button stays enabled for another
                // try.
                clickListener.holder.setLoading(false);
                HamletLogUtil.d(getTag(), "add friend fail");
            }

            @Override
            public void onSuccess() {
                clickListener.holder.setLoading(false);
                HamletLogUtil.d(getTag(), "add friend success");
                // Recording the time in the adapter's shared map is what lets a later bind keep
                // the added state for a minute.
                clickListener.addTimes.put(clickListener.model.getOpenid(),System.currentTimeMillis());

                // Marks the button as added at once instead of waiting for the next bind.
                clickListener.holder.addButton.setEnabled(false);
                ImageLoader.loadResImage(clickListener.holder.itemView.getContext(),clickListener.holder.addButton,R.drawable.together_side_sheet_ic_list_added);
            }
        }
    }

    static String getTag() {
        return TAG;
    }
}
