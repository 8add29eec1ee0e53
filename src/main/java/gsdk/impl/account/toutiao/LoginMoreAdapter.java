/*
 * Lists extra login platforms as text-only rows and starts a platform's login when its row is
 * tapped. It copies the list at construction, like the home list adapter. It also records the
 * tapped position and a selected flag. Unlike the home list, it passes "more_option" as the source
 * and makes no click report. Rows for seven named social platforms take their background and text
 * color from the platform.
 */
package gsdk.impl.account.toutiao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.module.account.impl.R;

import java.util.ArrayList;
import java.util.List;

public class LoginMoreAdapter extends RecyclerView.Adapter<LoginMoreAdapter.LoginMoreViewHolder> {
    private List<LoginPlatform> items = new ArrayList<>();
    private int selectedPosition = -1;
    private boolean selected;

    public LoginMoreAdapter(List<LoginPlatform> items) {
        this.items.addAll(items);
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
    public void onBindViewHolder(@NonNull LoginMoreAdapter.LoginMoreViewHolder holder, int position) {
        // Only the final item reaches this branch; for 5 items that is position 4. The change is
        // not reversed for other positions.
        if (position == items.size() - 1) {
            holder.background.setBottom(0);
        }
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public LoginMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_login_more, parent, false);
        return new LoginMoreViewHolder(view);
    }

    public class LoginMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final Context context;
        private final TextView label;
        private LoginPlatform item;
        private LinearLayout background;

        public LoginMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            label = itemView.findViewById(R.id.tv_name);
            background = itemView.findViewById(R.id.ll_bg);
            itemView.setOnClickListener(this);
        }

        public void bind(LoginPlatform item) {
            label.setText(item.getDisplayName());
            // Platforms missing from this list get no background or text color change. A reused
            // holder therefore keeps whatever an earlier bind set.
            switch (item.getPlatform()) {
                case Facebook:
                case Twitter:
                case Vk:
                case Kakao:
                case Line:
                case Google:
                case GooglePlay:
                    background.setBackground(context.getResources().getDrawable(item.getPlatform().getBackgroundIconId()));
                    label.setTextColor(context.getResources().getColor(item.getPlatform().getTextColorId()));
                    break;
            }
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // As in the home list, the position is read when the tap happens so it matches the row
            // shown now.
            int pos = getAdapterPosition();
            setSelectedPosition(pos);
            setSelected(true);
            item.login(view, pos, LoginMainHelper.isMultiCheckBox(), "more_option");
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
