/*
 * Shows a grid of avatars and binds the cover, selection mark, pin or "added" control, counts,
 * name and author of each cell. Every bind goes through the payload overload of onBindViewHolder.
 * That overload first tries bindPartialChanges, which handles the "like_count:" and "fetched:"
 * payloads that updateLikeCount and updateFetched send, and falls back to a full bind otherwise.
 * Exposure is reported per cell from the bind in RANDOM and CLONE modes, and from a detector
 * attached to the RecyclerView in the other modes. Pin taps go to ToppingClickListener, whose
 * callback reorders this adapter's avatars list and then refreshes the adapter.
 */
package com.jalrofen.together.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.main.R;
import com.jalrofen.together.analytics.PageMonitor;
import com.jalrofen.together.analytics.RecyclerExposeDetector;
import com.jalrofen.together.analytics.ViewExposeDetector;
import com.jalrofen.together.fragment.AvatarDetailFragment;
import com.jalrofen.together.ui.ProfileNavigator;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FragmentNavigator;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.TypefaceUtil;
import com.jalrofen.together.util.resource.StarlingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvatarGridAdapter extends RecyclerView.Adapter<AvatarGridAdapter.AvatarViewHolder> {

    private static final String TAG = CommonUtil.addAppPrefix("AvatarGridAdapter");
    /**
     * Mode values passed to the constructor. MY_AVATARS and SELECTABLE show the pin control, and
     * RANDOM and CLONE show the fetched ("added") state.
     */
    public static int MODE_MY_AVATARS = 0;
    public static int MODE_SELECTABLE = 1;
    public static int MODE_RANDOM = 2;
    public static int MODE_CLONE = 3;
    /**
     * Package-private because ToppingResponseCallback removes and re-inserts entries here.
     * setAvatars keeps the caller's list object itself, so that reordering also shows in the
     * caller's list.
     */
    List<Avatar> avatars = new ArrayList<>();
    private Context context;
    private Fragment fragment;
    private SelectedAvatarProvider selectedProvider;
    /**
     * Column count used only for the last-row padding math. The padding is correct only when the
     * grid's layout uses this same count.
     */
    private int spanCount = 3;
    /**
     * Package-private so ToppingResponseCallback can report onToppingChanged through it. It may be
     * null, and every use checks for that.
     */
    AvatarActionListener listener;
    /**
     * Converts 10dp to pixels once, and it is reused for every rounded cover load.
     */
    private final int cornerRadius;
    /**
     * Fixed at construction. It picks the exposure path, the action control and whether the author
     * section shows, so each holder of one adapter always takes the same branches.
     */
    private final int mode;
    /**
     * Set through setScroller. Without it, scrollToSelected returns at once.
     */
    private AvatarScroller scroller;

    public AvatarGridAdapter(Context context, @Nullable Fragment fragment, int mode, AvatarActionListener listener, SelectedAvatarProvider selectedAvatarProvider) {
        this.context = context;
        this.fragment = fragment;
        this.mode = mode;
        cornerRadius = CommonUtil.dpToPxInContext(context, 10.0F);
        setListener(listener);
        setSelectedProvider(selectedAvatarProvider);
    }

    /**
     * Last-row cells get the smaller bottom padding. Left, top and right padding are kept as they
     * are, and only the bottom one is replaced.
     */
    private void applyItemPadding(int position, AvatarViewHolder holder) {
        boolean last = isLastRowItem(position);

        int newBottom = holder.root.getContext().getResources().getDimensionPixelSize(last ? R.dimen.padding_line_small : R.dimen.avatar_list_item_margin);
        holder.root.setPadding(holder.root.getPaddingLeft(), holder.root.getPaddingTop(), holder.root.getPaddingRight(), newBottom);
    }

    // RANDOM、CLONE 模式在 onBindViewHolder 中逐个 item 上报曝光
    private boolean isSpecialMode() {
        return mode == MODE_CLONE || mode == MODE_RANDOM;
    }

    /**
     * Returns null when no provider is set or nothing is selected.
     */
    private String getSelectedAvatarId() {
        if (selectedProvider == null) {
            return null;
        }
        Avatar selected = selectedProvider.getSelectedAvatar();
        return selected != null ? selected.avatar_id : null;
    }

    /**
     * Both values are 1-based row numbers rounded up. With 7 items and spanCount 3, rowCount is
     * (7+2)/3 = 3. Position 6 gives (6+1+2)/3 = 3, so it is in the last row. Position 5 gives 8/3
     * = 2, so it is not.
     */
    private boolean isLastRowItem(int position) {
        int rowCount = (getItemCount() + spanCount - 1) / spanCount;
        int itemRow = (position + 1 + spanCount - 1) / spanCount;
        return rowCount == itemRow;
    }

    /**
     * Used by both the full bind and the "fetched:" payload, so the two paths show the same state.
     * When not fetched, both views are hidden.
     */
    private void bindFetchedState(@NonNull AvatarViewHolder holder, boolean fetched) {
        if (fetched) {
            holder.actionContainer.setVisibility(View.VISIBLE);
            holder.actionContainer.setBackgroundResource(R.drawable.avatar_action_added);
            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionText.setText(StarlingUtil.getContextString(context, R.string.added));
        } else {
            holder.actionContainer.setVisibility(View.GONE);
            holder.actionText.setVisibility(View.GONE);
        }
    }

    private void bindLikeCount(@NonNull AvatarViewHolder holder, int likedCount) {
        holder.likedCountText.setText(CommonUtil.formatCount(likedCount));
    }

    /**
     * Returns null for an empty or null list and for any position outside 0..size-1, so callers
     * with stale positions get null instead of an exception.
     */
    public Avatar getAvatar(int position) {
        if (avatars == null || avatars.isEmpty()) return null;
        if (position < 0 || position > avatars.size() - 1) return null;
        return avatars.get(position);
    }

    @Override
    public int getItemCount() {
        return avatars == null ? 0 : avatars.size();
    }

    /**
     * Every payload is read in order. A non-string payload, an unknown prefix or an empty payload
     * list returns false, and the caller then does a full bind. "fetched" counts as true only for
     * the exact text "true".
     */
    public boolean bindPartialChanges(@NonNull AvatarViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            return false;
        }
        for (Object obj : payloads) {
            if (obj instanceof String) {
                String str = (String) obj;
                if (str.startsWith("like_count:")) {
                    // For "like_count:12", the prefix is stripped and "12" is parsed to 12.
                    int likedCount = CommonUtil.parseIntSafe(str.replace("like_count:", ""));
                    bindLikeCount(holder, likedCount);
                    continue;
                } else if (str.startsWith("fetched:")) {
                    boolean fetched = TextUtils.equals(str.replace("fetched:", ""), "true");
                    bindFetchedState(holder, fetched);
                    continue;
                }
            }
            // Payloads earlier in the list have already been applied. Returning false makes the
            // caller redo the whole cell through a full bind.
            return false;
        }
        return true;
    }

    /**
     * Scrolls to the first index whose avatar id equals the selected id, and does nothing when no
     * entry matches.
     */
    public void scrollToSelected() {
        if (avatars == null || scroller == null) {
            return;
        }
        String selectedId = getSelectedAvatarId();
        for (int i = 0; i < avatars.size(); i++) {
            Avatar avatar = avatars.get(i);
            if (avatar == null) continue;
            if (TextUtils.equals(avatar.avatar_id, selectedId)) {
                scroller.scrollToPosition(i);
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarViewHolder holder, final int position, @NonNull List<Object> payloads) {
        // A fully handled payload update stops here, so the listeners, image loads and exposure
        // detector are not set up again.
        if (bindPartialChanges(holder, position, payloads)) {
            return;
        }
        // In RANDOM and CLONE modes, exposure is registered per bound cell and counts once at
        // least half of the cell is visible. The other modes use the recycler-level detector from
        // onAttachedToRecyclerView instead.
        if (isSpecialMode()) {
            ViewExposeDetector.detectWithRatio(holder.itemView, new ViewExposeDetector.ExposeCallback() {
                @Override
                public void onExpose(View view) {
                    // The first cell also reports the module as shown, with 1 for RANDOM and 2 for
                    // CLONE.
                    if (position == 0) {
                        if (mode == MODE_RANDOM) {
                            PageMonitor.getInstance().reportPageModuleShow(1, "random_avatar", null, null, null);
                        } else if (mode == MODE_CLONE) {
                            PageMonitor.getInstance().reportPageModuleShow(2, "clone_only_avatar", null, null, null);
                        }
                    }

                    Avatar avatar = getAvatar(position);
                    if (avatar != null) {
                        Map<String, Object> args = new HashMap<>();
                        args.put("show_avatar_id", avatar.avatar_id);
                        args.put("show_avatar_name", avatar.name);
                        PageMonitor.getInstance().reportEvent("avatar_show", args);
                    }
                }
            }, 0.5f, false);
        }

        // Padding is applied before the null check, so a position without an avatar still gets the
        // right row spacing.
        applyItemPadding(position, holder);
        final Avatar avatar = getAvatar(position);
        if (avatar == null) return;
        // The click handlers capture the position and avatar of this bind, and a later bind of the
        // holder replaces them.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(v, position, avatar, mode);
                }
            }
        });
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onAvatarLongClick(v, position, avatar);
                }
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });

        ImageLoader.loadRoundedImage(context, holder.cover, avatar.cover_image, cornerRadius);
        // The mark is compared against the provider's current selection at bind time. A selection
        // change shows only after the cell is bound again.
        if (TextUtils.equals(avatar.avatar_id, getSelectedAvatarId())) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarDetailFragment.startWithAvatar(avatar, true);
            }
        });
        holder.tagView.setVisibility(View.GONE);

        // Own and selectable lists show the pin toggle. Its icon and background reflect
        // avatar.topping.
        if (mode == MODE_MY_AVATARS || mode == MODE_SELECTABLE) {

            if (avatar.topping) {
                holder.actionContainer.setBackgroundResource(R.drawable.avatar_action_added);
                holder.actionIcon.setImageResource(R.drawable.ic_cancel_topping);
            } else {
                holder.actionContainer.setBackgroundResource(R.color.transparent);
                holder.actionIcon.setImageResource(R.drawable.ic_setting_topping);
            }

            // A new listener is made on each bind with this bind's avatar and position.
            // ToppingResponseCallback reports that position back through onToppingChanged.
            holder.actionContainer.setOnClickListener(new ToppingClickListener(this, avatar, position));

        } else {
            holder.actionIcon.setVisibility(View.GONE);
            holder.actionContainer.setOnClickListener(null);
            // An avatar counts as "added" if it was fetched or was created by the current user.
            boolean fetched = avatar.fetched || avatar.isSelfCreated();
            bindFetchedState(holder, fetched);
        }

        if (avatar.applying) {
            holder.applyingMark.setVisibility(View.VISIBLE);
        } else {
            holder.applyingMark.setVisibility(View.GONE);
        }

        holder.boughtCountText.setText(CommonUtil.formatCount(avatar.bought_count));
        // INVISIBLE keeps the mark's space in the layout, so the row does not shift when the mark
        // is hidden.
        holder.publicMark.setVisibility(avatar.isPublic() && avatar.bought_count > 0 ? View.VISIBLE : View.INVISIBLE);
        bindLikeCount(holder, avatar.total_liked);
        holder.nameText.setText(avatar.name);
        holder.nameText.setTypeface(TypefaceUtil.getSemiboldTypeface());


        // SELECTABLE mode hides the whole author section. In the other modes, the author fields
        // are reset when no author is present, so a recycled cell keeps no old author.
        if (mode == MODE_SELECTABLE) {
            holder.authorSection.setVisibility(View.GONE);
        } else {
            holder.authorSection.setVisibility(View.VISIBLE);

            if (avatar.author != null) {
                ImageLoader.loadCircleImage(context, holder.authorAvatar, avatar.author.avatar, R.drawable.icon_author_default_avatar);
                holder.authorName.setText(avatar.author.name);

                holder.followBadge.setVisibility(avatar.author.concern ? View.VISIBLE : View.GONE);
            } else {
                holder.authorAvatar.setImageResource(R.drawable.icon_author_default_avatar);
                holder.authorName.setText("");
                holder.followBadge.setVisibility(View.GONE);
            }

        }

        // This is set in every mode, but it does nothing when the avatar has no author.
        holder.authorAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatar.author != null) {
                    PageMonitor.getInstance().reportUserProfileView(4, avatar.author.id);
                    ProfileNavigator.showProfileSimple(avatar.author.id);
                }
            }
        });
    }

    /**
     * RecyclerView calls the payload overload above, so all binding happens there.
     */
    @Override
    public void onBindViewHolder(@NonNull AvatarViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.item_avatar, parent, false);
        return new AvatarViewHolder(root);
    }

    public void setSelectedProvider(SelectedAvatarProvider selectedProvider) {
        this.selectedProvider = selectedProvider;
    }

    /**
     * Stores the given list object, not a copy, and rebinds every cell.
     */
    public void setAvatars(List<Avatar> avatars) {
        this.avatars = avatars;
        refresh();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        HamletLogUtil.d(TAG, "onAttachedToRecyclerView");

        if (!isSpecialMode()) {
            // Visibility threshold is half the cell inside the Unity activity and the whole cell
            // elsewhere. Every index reported as exposed sends one "avatar_show" event.
            RecyclerExposeDetector.attachWithRatio(recyclerView, new RecyclerExposeDetector.ExposeListener() {
                @Override
                public void onExpose(RecyclerView recyclerView, List<Integer> exposedIndexList) {
                    if (exposedIndexList != null && !exposedIndexList.isEmpty()) {
                        for (Integer index : exposedIndexList) {
                            Avatar avatar = getAvatar(index);
                            if (avatar != null) {
                                Map<String, Object> args = new HashMap<>();
                                args.put("show_avatar_id", avatar.avatar_id);
                                args.put("show_avatar_name", avatar.name);
                                PageMonitor.getInstance().reportEvent("avatar_show", args);
                            }
                        }
                    }
                }
            }, FragmentNavigator.isInUnityActivity(fragment) ? 0.5f : 1f, false);
        }
    }

    public void setListener(AvatarActionListener listener) {
        this.listener = listener;
    }

    public void setScroller(AvatarScroller scroller) {
        this.scroller = scroller;
    }

    /**
     * Updates the first avatar with this id and sends a "fetched:true" or "fetched:false" payload,
     * so only the added state is rebound. An empty id or no match changes nothing.
     */
    public void updateFetched(String avatarId, boolean fetched) {
        if (TextUtils.isEmpty(avatarId)) return;

        // 局部刷新
        if (avatars != null) {
            for (int i = 0; i < avatars.size(); i++) {
                Avatar avatar = avatars.get(i);
                if (avatar == null) continue;
                if (TextUtils.equals(avatarId, avatar.avatar_id)) {
                    avatar.fetched = fetched;
                    notifyItemChanged(i, "fetched:" + fetched);
                    break;
                }
            }
        }
    }

    /**
     * Same lookup as updateFetched. It stores the count on the model, so a later full bind shows
     * it too, and sends a "like_count:<n>" payload.
     */
    public void updateLikeCount(String avatarId, int count) {
        if (TextUtils.isEmpty(avatarId)) return;
        // 局部刷新
        if (avatars != null) {
            for (int i = 0; i < avatars.size(); i++) {
                Avatar avatar = avatars.get(i);
                if (avatar == null) continue;
                if (TextUtils.equals(avatarId, avatar.avatar_id)) {
                    avatar.total_liked = count;
                    notifyItemChanged(i, "like_count:" + count);
                    break;
                }
            }
        }
    }

    /**
     * Full rebind of every cell, with no payload.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
    /**
     * Supplied by the owner of the RecyclerView to carry out the scroll for scrollToSelected.
     */
    public interface AvatarScroller {
        void scrollToPosition(int position);
    }
    /**
     * Queried on every bind and by scrollToSelected, so it should return the current selection.
     */
    public interface SelectedAvatarProvider {
        Avatar getSelectedAvatar();
    }
    /**
     * The type argument of onAvatarClick is the adapter's mode. The toppingState argument is 1
     * after pinning and 0 after unpinning.
     */
    public interface AvatarActionListener {
        void onAvatarClick(View view, int position, Avatar avatar, int type);

        void onAvatarLongClick(View view, int position, Avatar avatar);

        void onToppingChanged(int position, Avatar avatar, int toppingState);
    }

    /**
     * Looks up every child view once, when the holder is created, so binding does no view lookups.
     */
    public static class AvatarViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView cover;
        public View selectedMark;
        public ImageView detailButton;
        public View actionContainer;
        public ImageView actionIcon;
        public TextView actionText;
        public View publicMark;
        public TextView boughtCountText;
        public ImageView tagView;
        public TextView applyingMark;
        public TextView nameText;
        public TextView likedCountText;
        public View authorSection;
        public ImageView authorAvatar;
        public TextView authorName;
        public TextView followBadge;

        public AvatarViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            cover = itemView.findViewById(R.id.cover);
            selectedMark = itemView.findViewById(R.id.keep_selected_mark);
            detailButton = itemView.findViewById(R.id.detail_button);
            actionContainer = itemView.findViewById(R.id.action_container);
            actionIcon = itemView.findViewById(R.id.action_icon);
            actionText = itemView.findViewById(R.id.action_text);
            publicMark = itemView.findViewById(R.id.public_mark);
            boughtCountText = itemView.findViewById(R.id.bought_count);
            tagView = itemView.findViewById(R.id.avatar_tag);
            applyingMark = itemView.findViewById(R.id.applying_mark);
            nameText = itemView.findViewById(R.id.avatar_name);
            authorSection = itemView.findViewById(R.id.author_section);
            authorName = itemView.findViewById(R.id.author_name);
            authorAvatar = itemView.findViewById(R.id.author_avatar);
            followBadge = itemView.findViewById(R.id.friend_badge);
            likedCountText = itemView.findViewById(R.id.likes_count);
        }
    }
}
