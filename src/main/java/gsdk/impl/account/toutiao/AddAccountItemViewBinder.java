/*
 * Renders a fixed "add account" row in a multi-type RecyclerView list. The binder inflates the row
 * layout and passes its click listener to a view holder. The holder wires the row's button so that
 * a tap reports the clicked view and the holder's current adapter position. The String item
 * carries nothing the row shows, so binding does no work.
 */
package gsdk.impl.account.toutiao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.module.account.impl.R;

import me.drakeet.multitype.ItemViewBinder;

public class AddAccountItemViewBinder extends ItemViewBinder<String, AddAccountItemViewBinder.AddAccountViewHolder> {
    private ItemClickListener listener;
    private Activity activity;

    public AddAccountItemViewBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the activity alongside the listener; the listener alone is what reaches the view
     * holder.
     */
    public AddAccountItemViewBinder(ItemClickListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @NonNull
    @Override
    protected AddAccountViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View root = inflater.inflate(R.layout.item_add_new_account, viewGroup, false);
        return new AddAccountViewHolder(root, listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull AddAccountViewHolder holder, @NonNull String s) {

    }

    /**
     * Registers itself as the button's click handler in the constructor, so each holder handles
     * exactly the button it inflated.
     */
    static class AddAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button addButton;
        ItemClickListener listener;

        AddAccountViewHolder(@NonNull View itemView, ItemClickListener listener) {
            super(itemView);
            addButton = itemView.findViewById(R.id.btn_add_new);
            this.listener = listener;
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A binder built with a null listener yields rows whose taps are ignored;
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the holder is no longer
            // bound when the tap arrives.
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
