/*
 * Feeds HamletBanner items to the com.youth.banner BannerAdapter, which creates one page per
 * banner and binds the data for each position. Each page is an item_hamlet_banner view whose image
 * view gets the banner's image URL through ImageLoader. The position and size arguments are not
 * used, so each page depends only on its own banner.
 */
package com.jalrofen.together.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;
import com.jalrofen.together.model.HamletBanner;
import com.jalrofen.together.util.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class HamletBannerAdapter extends BannerAdapter<HamletBanner, HamletBannerAdapter.BannerViewHolder> {
    public HamletBannerAdapter(List<HamletBanner> datas) {
        // The list is passed straight to the banner library's adapter, which manages it from then
        // on.
        super(datas);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public BannerViewHolder(@NonNull View view) {
            super(view);
            imageView = view.findViewById(R.id.banner_view);
        }
    }


    @Override
    public void onBindView(BannerViewHolder holder, HamletBanner data, int position, int size) {
        // Uses the item view's own context for loading, so no context has to be kept by the
        // adapter.
        ImageLoader.loadImage(holder.itemView.getContext(), holder.imageView, data.getImage_url());
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hamlet_banner, parent, false);
        // Overrides whatever layout params the inflated root had, so each page fills the banner's
        // full width and height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(view);
    }
}
