package gsdk.impl.account.toutiao;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the logo or avatar at a URL into a view; the placeholder shows until it arrives, and stays
 * when there is no URL.
 */
public final class AccountImageLoader {
    private AccountImageLoader() {
    }

    public static void loadImage(Context context, ImageView view, String url, int placeholder) {
        if (context == null || view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholder);
            return;
        }
        Glide.with(context).load(url).placeholder(placeholder).into(view);
    }
}
