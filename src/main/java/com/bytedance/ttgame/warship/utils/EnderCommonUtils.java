package com.bytedance.ttgame.warship.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EnderCommonUtils {
    public static final String sRecordFormat = "HH:mm:ss.SSS";
    public static final String sHistoryFormat = "yyyy-MM-dd HH:mm:ss";

    public static String formatTime(String format, long time) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }
}
