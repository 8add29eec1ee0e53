/*
 * Shows avatars in a selectable grid, keeping the ticked avatars in its own list. All binding
 * happens in the payload-aware onBindViewHolder. A click toggles the avatar and posts a
 * "select_change" payload, and the rebind that follows only swaps the checkbox icon. Avatars that
 * AvatarManager reports as applied cannot be selected and show an applying mark instead of the
 * checkbox. Bottom padding depends on the row, so spanCount must match the grid's span count.
 */
package com.jalrofen.together.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;
import com.jalrofen.together.avatar.AvatarManager;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.ImageLoader;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.util.ToastUtil;
import com.jalrofen.together.util.TypefaceUtil;

import java.util.ArrayList;
import java.util.List;

public class ManageAvatarGridAdapter extends RecyclerView.Adapter<AvatarGridAdapter.AvatarViewHolder> {

    private static String logTag = CommonUtil.addAppPrefix("ManageAvatarGridAdapter");

    /**
     * Used only by isInLastRow; set it through setSpanCount before binding, or the bottom padding
     * lands on the wrong rows.
     */
    private int spanCount = 3;
    private List<Avatar> avatars = new ArrayList<>();
    /**
     * Compared with Avatar.equals and not cleared by setAvatars, so an equal avatar in a new list
     * still shows as ticked.
     */
    private List<Avatar> selectedAvatars = new ArrayList<>();
    private Context context;
    private final int cornerRadius;
    private OnAvatarClickListener itemClickListener;

    public ManageAvatarGridAdapter(Context context, OnAvatarClickListener listener) {
        this.context = context;
        cornerRadius = CommonUtil.dpToPxInContext(context, 10.0F);
        itemClickListener = listener;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public int getItemCount() {
        return avatars == null ? 0 : avatars.size();
    }

    @NonNull
    @Override
    public AvatarGridAdapter.AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_active_avatar, parent, false);
        return new AvatarGridAdapter.AvatarViewHolder(itemView);
    }

    /**
     * Left empty because RecyclerView calls the three-argument overload below, which does all the
     * binding.
     */
    @Override
    public void onBindViewHolder(@NonNull AvatarGridAdapter.AvatarViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull AvatarGridAdapter.AvatarViewHolder holder, int position, @NonNull List<Object> payloads) {
        HamletLogUtil.d(logTag, "onBindViewHolder:" + position + ", payloads:" + payloads);
        // A selection-only rebind ends here, leaving the cover and texts as they were.
        if (handleSelectionPayload(holder, position, payloads)) {
            return;
        }
        updateItemPadding(position, holder);
        Avatar avatar = getAvatarAt(position);
        if (avatar == null) {
            return;
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Applied avatars only get a toast and never enter selectedAvatars.
                if (AvatarManager.isAppliedAvatar(avatar)) {
                    ToastUtil.showToast(StarlingUtil.getContextString(context, R.string.applyd_item_tip));
                    return;
                }
                if (selectedAvatars.contains(avatar)) {
                    selectedAvatars.remove(avatar);
                } else {
                    selectedAvatars.add(avatar);
                }
                // The payload sends the next bind of this cell down the short path. The listener
                // gets the count after the toggle: with two ticked, tapping a third reports 3.
                notifyItemChanged(position, "select_change");
                if (itemClickListener != null) {
                    itemClickListener.onAvatarClick(v, position, avatar, selectedAvatars.size());
                }
            }
        });

        ImageLoader.loadRoundedImage(context, holder.cover, avatar.cover_image, cornerRadius);
        // Every visibility is set on each bind so a recycled cell keeps no marks from the avatar
        // it showed before.
        holder.selectedMark.setVisibility(View.GONE);
        if (AvatarManager.isAppliedAvatar(avatar)) {
            holder.tagView.setVisibility(View.GONE);
            holder.applyingMark.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.applyingMark.setVisibility(View.GONE);
            updateSelectionIcon(holder, position);
        }
        holder.detailButton.setVisibility(View.GONE);
        holder.actionContainer.setVisibility(View.GONE);
        holder.boughtCountText.setText(CommonUtil.formatCount(avatar.bought_count));
        // INVISIBLE keeps the mark's space, so the row layout stays the same whether or not it
        // shows.
        holder.publicMark.setVisibility(avatar.isPublic() && avatar.bought_count > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.nameText.setText(avatar.name);
        holder.nameText.setTypeface(TypefaceUtil.getSemiboldTypeface());
        if (avatar.author != null) {
            ImageLoader.loadCircleImage(context, holder.authorAvatar, avatar.author.avatar, R.drawable.default_user);
            holder.authorName.setText(avatar.author.name);
            holder.followBadge.setVisibility(avatar.author.concern ? View.VISIBLE : View.GONE);
        } else {
            holder.authorAvatar.setImageResource(R.drawable.default_user);
            holder.authorName.setText("");
            holder.followBadge.setVisibility(View.GONE);
        }
        holder.likedCountText.setText(CommonUtil.formatCount(avatar.total_liked));
    }

    /**
     * Last-row items get dp_0 bottom padding and all others get dp_20; the other three sides keep
     * their current padding.
     */
    private void updateItemPadding(int position, AvatarGridAdapter.AvatarViewHolder holder) {
        boolean isLast = isInLastRow(position);
        int paddingBottom = holder.root.getContext().getResources().getDimensionPixelSize(isLast ? R.dimen.dp_0 : R.dimen.dp_20);
        holder.root.setPadding(holder.root.getPaddingLeft(), holder.root.getPaddingTop(), holder.root.getPaddingRight(), paddingBottom);
    }

    private boolean isInLastRow(int position) {
        int count = getItemCount();
        // Both are integer ceiling divisions giving 1-based rows. With 7 items and spanCount 3,
        // normalLine is 9/3 = 3. Position 6 gives 9/3 = 3, the last row, and position 5 gives 8/3
        // = 2.
        int normalLine = (count + spanCount - 1) / spanCount;
        int currentLine = (position + 1 + spanCount - 1) / spanCount;
        return normalLine == currentLine;
    }

    /**
     * Only the first payload is checked. Anything other than "select_change", or no payload at
     * all, returns false so the caller does a full bind.
     */
    public boolean handleSelectionPayload(@NonNull AvatarGridAdapter.AvatarViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            return false;
        }
        Object payload = payloads.get(0);
        if (payload instanceof String && TextUtils.equals("select_change", (String) payload)) {
            updateSelectionIcon(holder, position);
            return true;
        }
        return false;
    }

    /**
     * An out-of-range position leaves the icon unchanged.
     */
    private void updateSelectionIcon(@NonNull AvatarGridAdapter.AvatarViewHolder holder, int position) {
        Avatar avatar = getAvatarAt(position);
        if (avatar == null) {
            return;
        }
        if (selectedAvatars.contains(avatar)) {
            holder.tagView.setImageResource(R.drawable.ic_checkbox_h);
        } else {
            holder.tagView.setImageResource(R.drawable.ic_checkbox_n);
        }
    }

    public void setAvatars(List<Avatar> avatars) {
        this.avatars = avatars;
        notifyDataSetChanged();
    }


    /**
     * Returns null instead of throwing for a null or empty list or for any index outside 0 to
     * size-1.
     */
    public Avatar getAvatarAt(int index) {
        if (avatars == null || avatars.isEmpty() || index < 0 || index > avatars.size() - 1) {
            return null;
        }
        return avatars.get(index);
    }

    /**
     * Returns the adapter's own list, so changes made by the caller alter which cells show as
     * ticked on their next bind.
     */
    public List<Avatar> getSelectedAvatars() {
        return selectedAvatars;
    }

    public interface OnAvatarClickListener {
        void onAvatarClick(View view, int position, Avatar avatar, int totalSelected);
    }
}
