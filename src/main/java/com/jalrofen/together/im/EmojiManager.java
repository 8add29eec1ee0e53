package com.jalrofen.together.im;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.R;
import com.jalrofen.together.model.IMEmoji;
import com.jalrofen.together.util.CommonUtil;
import com.jalrofen.together.util.FileUtils;
import com.jalrofen.together.util.JsonUtil;
import com.jalrofen.together.util.HamletLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class EmojiManager {
    private static final String TAG = CommonUtil.addAppPrefix("EmojiManager");

    private volatile static EmojiManager sInstance;

    private List<IMEmoji> emojis;

    private EmojiManager() {
        new ConcurrentHashMap<>();
        emojis = new ArrayList<>();
    }

    public static EmojiManager getInstance() {
        if (sInstance == null) {
            synchronized (EmojiManager.class) {
                if (sInstance == null) {
                    sInstance = new EmojiManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized List<IMEmoji> getEmojis() {
        if (emojis == null || emojis.isEmpty()) {
            String emojiConfig = FileUtils.readAssetAsString(HamletApplication.getInstance(), "im/emoji_config.json");
            emojis = JsonUtil.decodeJsonType(emojiConfig, new TypeToken<List<IMEmoji>>() {
            }.getType());
        }
        return emojis;
    }

    public static int getEmojiResId(String text) {
        if (TextUtils.isEmpty(text)) return R.drawable.str_expression_no_match;
        try {
            return CommonUtil.getDrawableId(HamletApplication.getInstance(), text.replaceFirst("str_expression", "img_face").toLowerCase());
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(TAG, "getEmojiResId", e);
        }
        return R.drawable.str_expression_no_match;
    }
}
