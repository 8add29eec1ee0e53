/*
 * Lists phone regions, with each row showing a region, a phone value and a header word. The header
 * shows only at the start of a run of rows sharing the same header word. Rows are recycled through
 * a holder stored in the view's tag.
 */
package com.jalrofen.together.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrofen.together.R;
import com.jalrofen.together.model.PhoneRegion;

import java.util.List;

public class PhoneRegionAdapter extends BaseAdapter {

  private List<PhoneRegion> regions;
  private LayoutInflater inflater;

  public PhoneRegionAdapter(Context context, List<PhoneRegion> regions) {
    this.inflater = LayoutInflater.from(context);

    this.regions = regions;
  }

  @Override public int getCount() {
    return regions.size();
  }

  @Override public Object getItem(int position) {
    return regions.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {

    RegionViewHolder viewHolder;
    // A new row is inflated and its text views looked up once; a recycled row reuses the holder
    // from its tag.
    if (convertView == null) {
      viewHolder = new RegionViewHolder();

      convertView = inflater.inflate(R.layout.item_phoneregion, null);
      viewHolder.headerView = (TextView) convertView.findViewById(R.id.item_phoneregion_header);
      viewHolder.regionView = (TextView) convertView.findViewById(R.id.item_phoneregion_region);
      viewHolder.phoneView = (TextView) convertView.findViewById(R.id.item_phoneregion_phone);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (RegionViewHolder) convertView.getTag();
    }

    String header = regions.get(position).regionHeaderWord;
    viewHolder.headerView.setText(header);
    viewHolder.regionView.setText(regions.get(position).region);
    viewHolder.phoneView.setText(regions.get(position).phone);

    // The header shows on row 0 and wherever the header word differs from the row above, so with
    // A, A, B only rows 0 and 2 show it. Equal words must be adjacent for each header to appear
    // once. Visibility is set in every branch, so a recycled row never keeps its old state.
    if (position == 0) {
      viewHolder.headerView.setVisibility(View.VISIBLE);
    } else {
      String preChar = regions.get(position - 1).regionHeaderWord;
      if (header.equals(preChar)) {
        viewHolder.headerView.setVisibility(View.GONE);
      } else {
        viewHolder.headerView.setVisibility(View.VISIBLE);
      }
    }

    return convertView;
  }

  private class RegionViewHolder {

    private TextView headerView;
    private TextView regionView;
    private TextView phoneView;
  }
}
