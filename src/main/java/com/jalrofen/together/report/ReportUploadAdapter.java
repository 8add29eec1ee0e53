/*
 * Backs the attachment grid of ReportFragment. It binds each ReportUploadItem to a thumbnail, an
 * optional status icon and a delete button, and answers questions about upload state. The item
 * list is public and the fragment edits it directly. Deleting an item removes it here and posts a
 * ReportUploadItemEvent; the fragment's handler then adds an empty slot if one is needed, recounts
 * and calls notifyDataSetChanged.
 */
package com.jalrofen.together.report;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jalrofen.together.model.ReportUploadItem;
import com.jalrofen.together.model.ReportUploadItemEvent;
import com.jalrofen.together.model.ReportUploadMimeType;
import com.jalrofen.together.model.ReportUploadStatus;
import com.jalrofen.together.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReportUploadAdapter extends RecyclerView.Adapter<ReportUploadAdapter.ReportUploadViewHolder> {
    /**
     * Set by the fragment; item taps are ignored while it is null.
     */
    public ItemClickListener<ReportUploadItem> itemClickListener;
    public List<ReportUploadItem> uploadItems = new ArrayList<>();
    @NonNull
    @Override
    public ReportUploadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493169, parent, false);
        return new ReportUploadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportUploadViewHolder holder, int position) {
        ReportUploadItem item = uploadItems.get(position);
        // Items without a status image hide the icon view, because a recycled holder may still be
        // showing an earlier icon.
        Integer statusImage = item.getStatusImage();
        if(statusImage != null) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setImageResource(item.getStatusImage());
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        // Only successful uploads load their uri through Glide with 5 dp rounded corners; any
        // other status shows a fixed placeholder.
        if(item.getStatus() == ReportUploadStatus.SUCCESS) {
            Glide.with(holder.itemView.getContext())
                    .load(item.getUri())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(CommonUtil.dpToPxInContext(holder.itemView.getContext(), 5.0F))))
                    .into(holder.thumbnailView);
        } else {
            holder.thumbnailView.setImageResource(2131230891);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    // The position is read at click time rather than bind time, so after a
                    // deletion the tap still reaches the item this holder now shows.
                    itemClickListener.onItemClick(v, uploadItems.get(holder.getLayoutPosition()));
                }
            }
        });
        // Only successful uploads can be deleted.
        holder.deleteButton.setVisibility(item.getStatus() == ReportUploadStatus.SUCCESS ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not notify itself; the posted event is what makes
                // ReportFragment refresh the grid.
                uploadItems.remove(holder.getLayoutPosition());
                EventBus.getDefault().post(new ReportUploadItemEvent());
            }
        });
    }

    @Override
    public int getItemCount() {
        return uploadItems.size();
    }

    /**
     * Collects the upload uris of successful IMAGE items that have a non-empty upload uri; an
     * empty list yields an empty array. Example: [SUCCESS IMAGE "a", SUCCESS VIDEO "b", FAIL IMAGE
     * "c"] gives {"a"}, and getVideoUris gives {"b"}.
     */
    public String[] getImageUris() {
        List<String> imageUris = new ArrayList<>();
        if(uploadItems.size() > 0) {
            for(ReportUploadItem item : uploadItems) {
                if(item.getStatus() == ReportUploadStatus.SUCCESS && item.getUploadType() == ReportUploadMimeType.IMAGE
                    && !TextUtils.isEmpty(item.getUploadUri())) {
                    imageUris.add(item.getUploadUri());
                }
            }
        }
        return imageUris.toArray(new String[0]);
    }

    /**
     * Uses the same filter as getImageUris, but for VIDEO items.
     */
    public String[] getVideoUris() {
        List<String> videoUris = new ArrayList<>();
        if(uploadItems.size() > 0) {
            for(ReportUploadItem item : uploadItems) {
                if(item.getStatus() == ReportUploadStatus.SUCCESS && item.getUploadType() == ReportUploadMimeType.VIDEO
                    && !TextUtils.isEmpty(item.getUploadUri())) {
                    videoUris.add(item.getUploadUri());
                }
            }
        }
        return videoUris.toArray(new String[0]);
    }

    /**
     * Returns true as soon as any item is UPLOADING; ReportFragment uses this to hold back
     * submission.
     */
    public boolean hasUploadingItems() {
        boolean isUploading = false;
        if(uploadItems.size() > 0) {
            for(ReportUploadItem item : uploadItems) {
                if(item.getStatus() == ReportUploadStatus.UPLOADING) {
                    isUploading = true;
                    break;
                }
            }
        }
        return isUploading;
    }

    /**
     * Holds the thumbnail, status icon and delete views, looked up once for each inflated cell.
     */
    static class ReportUploadViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private ImageView statusView;
        private ImageView deleteButton;
        public ReportUploadViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(2131297116);
            statusView = itemView.findViewById(2131297117);
            deleteButton = itemView.findViewById(2131296999);
        }
    }
}
