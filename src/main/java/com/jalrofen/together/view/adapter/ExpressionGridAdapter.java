/*
 * Shows avatar expressions in a grid and reports selections, folder opens and customize changes to
 * one listener. Each bind picks an icon, a type badge, a name colour and tap or press behaviour
 * from the Expression's folder flag and type. Non-folder icons come from UnityBridge as a number
 * that one shared BitmapReader reads into a bitmap, and the bitmaps are cached by url. Each icon
 * view is tagged with the url it was last bound to, so a load that finishes after the view is
 * recycled is dropped. All binding happens in the payload overload of onBindViewHolder.
 */
package com.jalrofen.together.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.jalrofen.together.R;
import com.jalrofen.together.bridge.unity.UnityBridge;
import com.jalrofen.together.model.Expression;
import com.jalrofen.together.net.ResultCallback;
import com.jalrofen.together.opengl.BitmapReader;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.HamletLogUtil;
import com.jalrofen.together.util.PressTouchListener;
import com.jalrofen.together.util.ThreadUtil;
import com.jalrofen.together.util.TypefaceUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExpressionGridAdapter extends RecyclerView.Adapter<ExpressionGridAdapter.ExpressionViewHolder> {
    private static final String TAG = CommonUtil.addAppPrefix("ExpressionGridAdapter");
    private List<Expression> expressions;
    private Context context;
    private ExpressionActionListener actionListener;
    private boolean useCustomFlag;
    /**
     * Also sets the name colour, white when true and another colour otherwise, and is passed to
     * the UnityBridge icon request.
     */
    private boolean isDarkBackground;

    public interface ExpressionActionListener {
        void onItemSelected(Expression expression, int pos);
        void onCustomizeChanged(Expression expression, int pos);
        void onFolderOpened(Expression expression, int pos);
    }

    public ExpressionGridAdapter(Context context, boolean useCustomFlag, boolean isDarkBackground) {
        this.context = context;
        this.useCustomFlag = useCustomFlag;
        this.isDarkBackground = isDarkBackground;
        textureLoader = new BitmapReader();
        // The reader produces square bitmaps whose side is this dimension resource in pixels.
        int size = context.getResources().getDimensionPixelSize(2131166060);
        textureLoader.setSize(size, size);
    }

    /**
     * Keyed by icon url. It is a ConcurrentHashMap because it is filled from the BitmapReader
     * callback and read during binding; nothing here removes entries.
     */
    private Map<String, Bitmap> bitmapCache = new ConcurrentHashMap<String, Bitmap>();

    /**
     * One reader serves every load, and reset() runs before each readTexture.
     */
    private BitmapReader textureLoader;
    private void loadIcon(ImageView iconView, String url) {
        // The view is tagged with the url it is bound to, so a late load can tell it was recycled.
        iconView.setTag(url);
        // An empty url clears the view's current image.
        if (TextUtils.isEmpty(url)) {
            iconView.setImageBitmap(null);
            return;
        }
        Bitmap res = bitmapCache.get(url);
        if (res != null) {
            iconView.setImageBitmap(res);
            return;
        }
        // Clears the recycled image while the load is pending, so the previous expression's icon
        // does not linger.
        iconView.setImageBitmap(null);
        UnityBridge.getAvatarExpressionIcon(useCustomFlag, isDarkBackground, url, new ResultCallback<Long>() {
            @Override
            public void onSuccess(@Nullable Long result, int code, String msg) {
                // A null result is treated as a failure and is only logged.
                if (result == null) {
                    onFailure(result, code, msg);
                    return;
                }
                long texture = result;
                textureLoader.reset();
                textureLoader.readTexture((int)texture, new BitmapReader.BitmapCallback() {
                    @Override
                    public void onBitmap(Bitmap bitmap) {
                        // A null bitmap is not cached and leaves the view empty, so the next bind
                        // requests it again.
                        if (bitmap == null) return;

                        bitmapCache.put(url, bitmap);
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: the view was bound to url A and then rebound to a
                                // folder (tag null) or to url B. When A's bitmap arrives the tag
                                // no longer equals A, so only the cache receives it.
                                if (iconView != null && url.equals(iconView.getTag())) {
                                    iconView.setImageBitmap(bitmap);
                                }

                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(@Nullable Long result, int code, String msg) {
                HamletLogUtil.e(TAG, "getAvatarExpressionIcon fail, code:" + code + ", msg:" + msg);
            }
        });
    }

    /**
     * Holder for the shared grid item layout; FaceGridAdapter reuses it as well.
     */
    public static class ExpressionViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ShapeableImageView iconView;
        public ImageView badgeView;
        public TextView nameView;

        public ExpressionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = (ShapeableImageView) itemView.findViewById(R.id.iv_icon);
            badgeView = (ImageView) itemView.findViewById(R.id.iv_badge);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            nameView.setTypeface(TypefaceUtil.getSemiboldTypeface());
        }
    }

    @NonNull
    @Override
    public ExpressionGridAdapter.ExpressionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(2131493127, parent, false);
        return new ExpressionGridAdapter.ExpressionViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return expressions == null ? 0 : expressions.size();
    }

    public Expression getItem(int position) {
        // Returns null for an empty list or a position outside 0..size-1, which the bind method
        // treats as nothing to draw.
        if (expressions == null || expressions.size() == 0) return null;
        if (position < 0 || position > expressions.size() - 1) return null;

        Expression entry = expressions.get(position);
        return entry;
    }

    /**
     * RecyclerView calls this payload overload, so all binding lives here. Payloads are ignored,
     * and every bind redraws the whole item.
     */
    @Override
    public void onBindViewHolder(@NonNull ExpressionViewHolder holder, int position, @NonNull List<Object> payloads) {
        Expression item = getItem(position);
        if (item == null) return;

        if (item.isFolder()) {
            // Clearing the tag makes any pending url load for this view skip it.
            holder.iconView.setTag(null);
            holder.iconView.setImageResource(2131231192);
        } else {
            loadIcon(holder.iconView, item.icon);
        }
        bindTypeIcon(item, holder.badgeView);
        holder.nameView.setText(item.name);
        holder.nameView.setTextColor(context.getResources().getColor(isDarkBackground ? com.just.agentweb.R.color.white : 2131100480));

        // Type 0 acts while held: press-down marks the item customized and press-up clears the
        // flag, each time telling the listener. Other types drop any touch listener left over from
        // a recycled view.
        if (item.type == 0) {
            holder.iconView.setOnTouchListener(new PressTouchListener() {
                @Override
                public void onPressDown() {
                    dispatchCustomizeChanged(item, true, position);
                }

                @Override
                public void onPressUp() {
                    dispatchCustomizeChanged(item, false, position);
                }
            });
        } else {
            holder.iconView.setOnTouchListener(null);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The folder check comes before the type, so a folder opens whatever its type is.
                if (item.isFolder()) {
                    if (actionListener != null) {
                        actionListener.onFolderOpened(item, position);
                    }
                    return;
                } else {
                    // Types 2, 3 and 5 report a selection. Type 1 toggles isCustomize, reports it
                    // and rebinds the item so its badge swaps. Any other type does nothing on tap.
                    switch (item.type) {
                        case 2:
                        case 3:
                        case 5:
                            dispatchItemTap(item, position);
                            break;
                        case 1:
                            item.isCustomize = !item.isCustomize;
                            dispatchCustomizeChanged(item, item.isCustomize, position);
                            notifyItemChanged(position);
                            break;
                    }
                }
            }
        });
    }

    private void dispatchItemTap(Expression data, int position) {
        if (actionListener != null) {
            actionListener.onItemSelected(data, position);
        }
    }

    /**
     * Writes the flag onto the item before notifying, so both the listener and the next badge bind
     * see the new state.
     */
    private void dispatchCustomizeChanged(Expression item, boolean flag, int position) {
        item.isCustomize = flag;
        if (actionListener != null) {
            actionListener.onCustomizeChanged(item, position);
        }
    }

    /**
     * Required by RecyclerView.Adapter but left empty, since binding is done in the payload
     * overload.
     */
    @Override
    public void onBindViewHolder(@NonNull ExpressionViewHolder holder, int position) {

    }

    /**
     * Types 0, 1, 2, 3 and 5 show a badge. For 1, 2, 3 and 5 the image follows isCustomize, type 0
     * has a single image, and every other type hides the badge.
     */
    private void bindTypeIcon(Expression item, ImageView badgeView) {
        badgeView.setVisibility(View.VISIBLE);
        switch (item.type) {
            case 0:
                badgeView.setImageResource(2131231046);
                break;
            case 1:
                badgeView.setImageResource(item.isCustomize ? 2131231179
                        : 2131231178);
                break;
            case 2:
                badgeView.setImageResource(item.isCustomize ? 2131231173
                        : 2131231172);
                break;
            case 3:
                badgeView.setImageResource(item.isCustomize ? 2131231175
                        : 2131231174);
                break;
            case 5:
                badgeView.setImageResource(item.isCustomize ? 2131231177
                        : 2131231176);
                break;
            default:
                badgeView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Keeps the caller's list as given and redraws everything; a null list shows zero items.
     */
    public void setExpressions(List<Expression> expressions) {
        this.expressions = expressions;
        notifyDataSetChanged();
    }

    public void setActionListener(ExpressionActionListener listener) {
        this.actionListener = listener;
    }
}
