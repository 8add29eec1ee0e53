/*
 * Binds stored UserInfoData accounts to item_historical_account rows in a multitype list. Each row
 * shows the nickname, the last-login time and a delete icon, plus a recent label on position 0
 * only. In the i18n flavor it also shows a platform icon chosen from the user type and linked
 * accounts. Row taps go to ItemClickListener and delete-icon taps to ItemRemoveListener, each with
 * the adapter position. Each holder keeps the listener references it was created with.
 */
package gsdk.impl.account.toutiao;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.platform.api.LoginPlatformUtil;

import java.util.Locale;

public class HistoricalAccountAdapter extends me.drakeet.multitype.ItemViewBinder {
    /**
     * Must be non-null whenever rows can be tapped, since onClick calls it unchecked;
     * deleteListener may be null.
     */
    private ItemClickListener clickListener;
    private ItemRemoveListener deleteListener;
    private Activity activity;

    public HistoricalAccountAdapter( ItemClickListener clickListener,  ItemRemoveListener deleteListener,Activity activity) {
        this.deleteListener = deleteListener;
        this.clickListener = clickListener;
        this.activity = activity;
    }
    public HistoricalAccountAdapter( ItemClickListener clickListener,  ItemRemoveListener deleteListener) {
        this.deleteListener = deleteListener;
        this.clickListener = clickListener;
    }

    //ViewHolder 类
    static class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView nicknameView;
        TextView lastLoginView;
        ImageView deleteView;
        TextView recentlyView;
        ItemClickListener clickListener;
        ItemRemoveListener deleteListener;

        /**
         * iconView is looked up only in the i18n flavor and stays null otherwise, so it may be
         * touched only under the same flavor check.
         */
        AccountViewHolder(@NonNull View itemView,  ItemClickListener clickListener,  ItemRemoveListener deleteListener) {
            super(itemView);
            if (FlavorUtilKt.isI18nFlavor()){
                iconView = itemView.findViewById(R.id.img_icon);
            }
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            lastLoginView = itemView.findViewById(R.id.tv_last_login_time);
            deleteView = itemView.findViewById(R.id.img_delete_account);
            recentlyView = itemView.findViewById(R.id.tv_recently);
            this.deleteListener = deleteListener;
            this.clickListener = clickListener;
            // One handler serves both the delete icon and the whole row; onClick tells them apart
            // by view id.
            deleteView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) while the holder is detached or awaiting
            // layout; listeners receive it unchanged.
            if (v.getId() == R.id.img_delete_account) {
                if (deleteListener != null) {
                    deleteListener.onItemDelete(getAdapterPosition());
                }
            } else {
                clickListener.onItemClick(v,getAdapterPosition());
            }
        }
    }
    //  onCreateViewHolder 中加载Item的布局，并且创建并返回一个ViewHolder ,加载布局时请注意，ViewGroup parent参数，不能传入null。
    @NonNull
    protected AccountViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot false gives the row its layout params from the parent without adding it;
        // RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_historical_account, parent, false);
        return new AccountViewHolder(view,clickListener,deleteListener) ;
    }

    @Override
    protected void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, @androidx.annotation.NonNull Object item) {
        // Unchecked casts: this binder must be registered for UserInfoData items and receive only
        // holders it created.
        AccountViewHolder viewHolder = (AccountViewHolder) holder;
        UserInfoData userInfoData=(UserInfoData) item;
        bindAccount(viewHolder, userInfoData);
    }

    @androidx.annotation.NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @androidx.annotation.NonNull ViewGroup parent) {
        return createViewHolder(inflater,parent);
    }

    /**
     * 绑定数据
     *
     * @param holder ViewHolder
     * @param item   数据源，这里的item为UserInfoData.class类型
     */
    protected void bindAccount(@NonNull AccountViewHolder holder, @NonNull UserInfoData item) {
        Context context = holder.itemView.getContext();

        // For i18n users of type 1, exactly one linked account plus a non-empty accountCode gives
        // type 100. Otherwise the last linked account's user_type is used, and type 1 stays when
        // the list is null or empty. A type-1 user linked to types 5 then 7 gets the icon for 7.
        // Every other case uses item.userType.
        Drawable resId = null;
        if(FlavorUtilKt.isI18nFlavor()){
            if (item.userType == 1) {
                int userType = item.userType;
                if (item.connect_infos != null && item.connect_infos.size() > 0) {
                    if (item.connect_infos.size() == 1 && !TextUtils.isEmpty(item.accountCode)) {
                        userType = 100;
                    } else {
                        userType = item.connect_infos.get(item.connect_infos.size() - 1).user_type;
                    }
                }

                resId = LoginPlatformUtil.getIconIdByUserType(context, userType);
            } else {
                resId = LoginPlatformUtil.getIconIdByUserType(context, item.userType);
            }
        }else {
            // Outside i18n the icon is looked up but not shown, since iconView exists only in
            // i18n.
            resId = LoginPlatformUtil.getIconIdByUserType(context, item.userType);
        }
        // A null drawable leaves the recycled row's previous icon in place.
        if(FlavorUtilKt.isI18nFlavor()&&resId!=null){
            holder.iconView.setImageDrawable(resId);
        }

        // The date is formatted with the English locale, whatever the device language.
        holder.lastLoginView.setText(
                String.format(context.getString(R.string.gsdk_account_last_login_time), DateFormatUtil.formatDate(item.loginTime, Locale.ENGLISH)));
        // encryptedNickname is shown exactly as stored.
        holder.nicknameView.setText(item.encryptedNickname);

        // Recycled rows are reset by GONE, so only the row currently at position 0 shows the
        // label.
        if (holder.getAdapterPosition() == 0) {
            holder.recentlyView.setVisibility(View.VISIBLE);
        } else {
            holder.recentlyView.setVisibility(View.GONE);
        }
    }
}
