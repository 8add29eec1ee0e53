package gsdk.impl.account.toutiao;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.module.account.impl.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A platform row of the account management page: the platform, and "Bound" or "Bind".
 */
public class PlatformItemBinder extends ItemViewBinder<BindItem, PlatformItemBinder.ViewHolder> {
    private final ItemClickListener listener;
    private int boundIndex;

    public PlatformItemBinder(ItemClickListener listener, int boundIndex) {
        this.listener = listener;
        this.boundIndex = boundIndex;
    }

    public void setBoundIndex(int boundIndex) {
        this.boundIndex = boundIndex;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_bind_platform, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BindItem item) {
        holder.name.setText(item.platform.getDisplayName());
        if (item.platform.getPlatform().getIconId() != 0) {
            holder.icon.setImageResource(item.platform.getPlatform().getIconId());
        }
        holder.status.setText(item.bound ? R.string.gsdk_account_bound : R.string.gsdk_account_go_bind);
        holder.status.setSelected(item.bound);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView status;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            status = itemView.findViewById(R.id.tv_bind_status);
        }
    }
}
