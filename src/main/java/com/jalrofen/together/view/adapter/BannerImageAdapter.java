/*
 * Feeds a banner carousel from a list of image URL strings. onCreateHolder inflates one page and
 * caches its ImageView in a BannerImageHolder, and onBindView loads the string for that position
 * into it through ImageLoader. The constructor passes the list straight to the banner library's
 * base adapter.
 */
package com.jalrofen.together.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrofen.together.R;
import com.jalrofen.together.util.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerImageAdapter extends BannerAdapter<String, BannerImageAdapter.BannerImageHolder> {
    public BannerImageAdapter(final List<String> data) {
        super(data);
    }

    @Override
    public void onBindView(BannerImageHolder holder, String data, int position, int size) {
        // The bound string is the image source, loaded with the context of the page's own view.
        ImageLoader.loadImage(holder.itemView.getContext(), holder.imageView, data);
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_banner_image, parent, false);
        // Replaces the inflated item's layout params so each page fills the banner in both width
        // and height.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerImageHolder(v);
    }

    class BannerImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public BannerImageHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
