/*
 * Shows login platforms in a RecyclerView, each row an icon and a name, and starts that platform's
 * login when a row is tapped. Holders are created with the adapter's compact flag. When that flag
 * is false, each holder enlarges the icon to 40 dp with 15 dp side margins and pushes the label
 * down 14 dp. A tap stores the row position and a selected flag in the adapter. It reports the
 * click when an age-gate service is present, then calls the platform's login with the source
 * "home".
 */
package gsdk.impl.account.toutiao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.util.DpUtils;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.compliance.api.agegate.IAgeGateService;

import java.util.ArrayList;
import java.util.List;

public class LoginMethodAdapter extends RecyclerView.Adapter<LoginMethodAdapter.LoginMethodViewHolder> {
    private List<LoginPlatform> items = new ArrayList<>();
    /**
     * Starts at -1 before any tap and afterwards holds the adapter position of the last tapped
     * row; it changes only through setSelectedPosition.
     */
    private int selectedPosition = -1;
    private boolean selected;
    private boolean compact;

    public LoginMethodAdapter(List<LoginPlatform> items, boolean compact) {
        // Copies the caller's list into the adapter's own list, so later additions or removals on
        // the caller's list do not show up here.
        this.items.addAll(items);
        this.compact = compact;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean getSelected() {
        return selected;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LoginMethodViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public LoginMethodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_method, parent, false);
        return new LoginMethodViewHolder(view, compact);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public class LoginMethodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final Context context;
        private final ImageView icon;
        private final TextView label;
        private LoginPlatform item;

        public LoginMethodViewHolder(@NonNull View itemView, boolean compact) {
            super(itemView);
            context = itemView.getContext();
            icon = itemView.findViewById(R.id.iv_icon);
            label = itemView.findViewById(R.id.tv_name);
            // Only non-compact rows get the larger icon and the 14 dp gap above the label; compact
            // rows keep the sizes from the layout file.
            if (!compact) {
                setItemSize(icon, DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), 40f),
                        DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), 40f));
                // The cast requires the label's parent in item_login_method to be a LinearLayout;
                // another parent type would throw ClassCastException here.
                ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) label.getLayoutParams();
                layoutParams.setMargins(0, DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), 14f)
                        , 0, 0);
                label.setLayoutParams(layoutParams);
            }
            itemView.setOnClickListener(this);
        }

        public void bind(LoginPlatform item) {
            icon.setImageDrawable(context.getResources().getDrawable(item.getPlatform().getIconId()));
            label.setText(item.getDisplayName());
            // The item is replaced on every bind because holders are reused for other rows, and
            // onClick must start the login of the row currently shown.
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time rather than kept from bind, since a recycled or
            // moved holder can be showing a different row by then.
            int pos = getAdapterPosition();
            setSelectedPosition(pos);
            setSelected(true);
            // The click is reported only when an age-gate service is registered, passing its
            // default-strategy window type as a string.
            if (ModuleManager.INSTANCE.getService(IAgeGateService.class) != null) {
                LoginReporter.reportLoginMethodClick(true, true, String.valueOf(ModuleManager.INSTANCE.getService(IAgeGateService.class).getWindowTypeWithDefaultStrategy()));
            }
            item.login(view, pos, LoginMainHelper.isMultiCheckBox(), "home");
        }
    }

    /**
     * Layout params change only when the width or height differs. A repeated call with the same
     * size therefore leaves margins alone and requests no new layout. The cast requires the view's
     * parent to be a LinearLayout.
     */
    public static void setItemSize(View view, int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams.height != height || layoutParams.width != width) {
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.setMargins(DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), 15f), 0, DpUtils.dip2px(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), 15f), 0);
            view.setLayoutParams(layoutParams);
        }
    }
}
