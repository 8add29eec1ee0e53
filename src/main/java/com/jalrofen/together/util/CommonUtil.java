/*
 * Static helpers shared across the app: parsing and formatting numbers, dates, counts and locale
 * tags; measuring and transforming images and video; converting dp, sp and px; validating user
 * input; querying the network and device; and showing dialogs or launching intents for the store,
 * system settings, media pickers and policy consent. Many helpers that can fail catch Throwable,
 * log through HamletLogUtil under one shared tag, and return a neutral value such as null, 0, ""
 * or false. Several read app-wide state from HamletApplication.getInstance(), either the
 * application context or the current activity, so they assume that instance exists. Two static
 * fields cache values on first use. Persistent state lives in the common preferences under
 * "localVersion", "local_service_version" and "local_privacy_version".
 */
package com.jalrofen.together.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.LocaleManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bytedance.frameworks.gpm.util.CPUUtil;
import com.jalrofen.together.Constants;
import com.jalrofen.together.HamletApplication;
import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.model.Avatar;
import com.jalrofen.together.settings.ServerSettings;
import com.jalrofen.together.upgrade.UnityUpgrader;
import com.jalrofen.together.util.resource.StarlingUtil;
import com.jalrofen.together.view.dialog.MessageDialog;
import com.jalrofen.together.webview.HamletWebViewFragment;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.ss.bytertc.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONObject;

public class CommonUtil {
    /**
     * Shared log tag for every helper here, built through addAppPrefix so it carries the same app
     * prefix as other tags.
     */
    private static final String logTag = addAppPrefix("CommonUtil");

    public static String getUrlParameter(String url, String key) {
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) return null;
        try {
            Uri uri = Uri.parse(url);
            // Uri.getQueryParameter throws on opaque URIs such as "mailto:x" because they have no
            // query part; the catch turns that into null.
            return uri.getQueryParameter(key);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "getUrlParameter", e);
            return null;
        }
    }


    /**
     * Reads the EXIF orientation tag, falling back to ORIENTATION_NORMAL when the tag is absent or
     * the file can't be read.
     */
    public static int getImageOrientation(String imagePath) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "getImageOrientation", e);
        }
        return orientation;
    }

    /**
     * Returns {width, height} as the image will appear once its EXIF rotation is applied. Returns
     * null for an empty path or on failure.
     */
    public static int[] getImageSize(String imagePath) {
        if(TextUtils.isEmpty(imagePath)) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels;
            // decodeFile then returns null, which is why its result is ignored.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int orientation = getImageOrientation(imagePath);
            HamletLogUtil.d(logTag, "getImageSize, orientation:" + orientation);
            int[] imageSize = null;
            // A quarter-turn swaps the axes, so a 4000x3000 file tagged ROTATE_90 reports {3000,
            // 4000}; every other orientation keeps the stored order.
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                imageSize = new int[] {height, width};
            } else {
                imageSize = new int[] {width, height};
            }
            return imageSize;
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "getImageSize", e);
            return null;
        }
    }

    /**
     * Returns {width, height} from the container metadata. An empty path gives null, any failure
     * gives {0, 0}, and missing or non-numeric metadata gives 0 for that side through
     * parseIntSafe.
     */
    public static int[] getVideoSize(String filePath) {
        if(TextUtils.isEmpty(filePath)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return new int[] {parseIntSafe(width), parseIntSafe(height)};
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "getVideoSize", e);
            return new int[] {0, 0};
        } finally {
            try {
                retriever.release();
            } catch (Throwable e) {
                HamletLogUtil.eWithThrowable(logTag, "getVideoSize release", e);
            }
        }
    }

    /**
     * Writes a max aspect value into the meta-data bundle returned by the package manager. A null
     * bundle, or any other error, ends in the catch and is only logged.
     */
    public static void setMaxAspect(float maxAspect) {
        try {
            Context context = HamletApplication.getInstance();
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            bundle.putString("android.max_aspect", String.valueOf(maxAspect));
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "setMaxAspect", e);
        }
    }

    /**
     * Hides the keyboard through the window token of the given view, so the view should be
     * attached to a window; null arguments are ignored.
     */
    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        HamletLogUtil.d(logTag, "hideSoftInput:" + view);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Toggles keyboard visibility: it shows the keyboard forcibly when hidden and hides it when it
     * is showing.
     */
    public static void toggleSoftInput(Context context) {
        if (context == null) {
            return;
        }
        HamletLogUtil.d(logTag, "hideSoftInput");
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Requests the keyboard for view with SHOW_FORCED; the view normally needs focus for the
     * request to take effect.
     */
    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        HamletLogUtil.d(logTag, "showSoftInput:" + view);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Returns null, not "", when the field or its text is null.
     */
    public static String getTextString(EditText editText) {
        if (editText == null || editText.getText() == null)
            return null;
        return editText.getText().toString();
    }

    /**
     * The month is written in full and localized with the system locale, e.g. "MMMM dd, yyyy".
     */
    public static String formatDateEnglish(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy", CommonUtil.getSystemLocale());
        return sdf.format(new Date(time));
    }

    // Full years between the given birthday and today
    public static int getAge(Date birthday) throws Exception {
        // Formatting and reparsing with a date-only pattern drops the time of day; a
        // ParseException would propagate to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date birthDate = sdf.parse(sdf.format(birthday));
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(birthDate);
        int birthYear = calendar.get(Calendar.YEAR);
        int birthMonth = calendar.get(Calendar.MONTH);
        int birthDay = calendar.get(Calendar.DAY_OF_MONTH);
        int age = nowYear - birthYear;
        // The raw year difference is one too high until the birthday has been reached this year:
        // if today's month is earlier, or the month matches and today's day is earlier, one year
        // is subtracted.
        if(nowMonth < birthMonth || (nowMonth == birthMonth && nowDay < birthDay)) {
            age--;
        }
        return age;
    }

    /**
     * Truncates toward zero, so 1536 bytes give 1 and 1023 give 0.
     */
    public static long bytesToKb(long bytes) {
        return (long)(bytes * 1d / 1024.0);
    }

    /**
     * Divides by 1024*1024 and truncates, so 1572864 bytes give 1.
     */
    public static long bytesToMb(long bytes) {
        return (long)(bytes * 1d / 1048576.0);
    }

    /**
     * Lazily filled cache of the CPU model string.
     */
    private static String cpuModel = null;
    public static String getCpuModel() {
        // The lookup is repeated while the cached value is empty or "unknown", so a failed first
        // probe is retried on the next call.
        if(TextUtils.isEmpty(cpuModel) || TextUtils.equals(cpuModel, "unknown")) {
            cpuModel = CPUUtil.getCPUModel();
        }
        return cpuModel;
    }

    /**
     * True only when called on the thread that runs the main looper.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().isCurrentThread();
    }

    /**
     * Only the six listed codes count as failures; every other value, negative ones included, is
     * treated as success.
     */
    public static boolean isSuccessCode(int code) {
        if(code != -6001 &&
                code != -6002 &&
                code != -6003 &&
                code != -6004 &&
                code != -6005 &&
                code != -9999) {
            return true;
        }
        return false;
    }

    /**
     * Copies plain text with a null label using the caller's context; unlike copyText it does not
     * catch errors.
     */
    public static void copyToClipboard(Context context, String str) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, str);
        manager.setPrimaryClip(clipData);
    }

    /**
     * Uses the application context and reports success as a boolean, returning false after logging
     * if the clipboard call throws.
     */
    public static boolean copyText(String text) {
        try {
            ClipboardManager cm = (ClipboardManager) HamletApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", text);
            cm.setPrimaryClip(mClipData);
            return true;
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "copyTextToClipboard", e);
            return false;
        }
    }

    /**
     * Alias of addAppPrefix; both yield Constants.hamletTag followed by tag.
     */
    public static String addLogPrefix(String tag) {
        return addAppPrefix(tag);
    }

    public static String addAppPrefix(String tag) {
        return Constants.hamletTag + tag;
    }

    /**
     * Looks up a drawable by resource name in this package; the result is 0 when the name doesn't
     * exist or the arguments are missing.
     */
    public static int getDrawableId(Context context, String imageName) {
        if(context == null || TextUtils.isEmpty(imageName)) return 0;
        int drawableId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        return drawableId;
    }

    /**
     * Applies the shared bold or default typeface from TypefaceUtil; a null view is ignored.
     */
    public static void setFontStyle(TextView tv, boolean bold) {
        if(tv == null) return;
        if(bold) {
            tv.setTypeface(TypefaceUtil.getBoldTypeface());
        } else {
            tv.setTypeface(TypefaceUtil.getDefaultTypeface());
        }
    }

    /**
     * Converts 250 dp using the current activity's density; gives 0 when there is no current
     * activity.
     */
    public static int dpToPx250() {
        return dpToPxInContext(HamletApplication.getInstance().getCurrentActivity(), 250);
    }

    /**
     * Uses the current activity as context, so it gives 0 whenever no activity is current.
     */
    public static int dpToPx(float dpValue) {
        return dpToPxInContext(HamletApplication.getInstance().getCurrentActivity(), dpValue);
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating; 120 px at density 3 is 40.0, plus 0.5
     * gives 40.
     */
    public static int pxToDp(Context context, float pxValue) {
        if (context == null) return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns 0f on null or unparsable input; Float.parseFloat(null) throws NullPointerException,
     * which the catch also covers.
     */
    public static float parseFloatSafe(String s) {
        try {
            return Float.parseFloat(s);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "parseFloat", e);
            return 0f;
        }
    }

    /**
     * Rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5 truncates to 28. A null context
     * gives 0.
     */
    public static int dpToPxInContext(Context context, float dpValue) {
        if (context == null) return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reads scaledDensity, which includes the user's font scale; the value is rounded to a whole
     * number before being returned as float.
     */
    public static float spToPx(Context context, float spValue) {
        if (context == null) return 0;
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue / scale + 0.5f);
    }

    /**
     * Builds a lowercase, toneless pinyin key: each character in U+4E00..U+9FA5 becomes the first
     * pinyin reading from pinyin4j, with ü written as v, and every other character is lowercased.
     * Any failure, including null input, returns "".
     */
    public static String getPingYin(String ps) {
        try {
            HanyuPinyinOutputFormat a = new HanyuPinyinOutputFormat();
            a.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            a.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            a.setVCharType(HanyuPinyinVCharType.WITH_V);
            String t = "";
            char[] cs = ps.trim().toCharArray();
            for (char c : cs) {
                // Characters with several readings contribute only the first, so the result is one
                // deterministic spelling per character.
                if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
                    t += PinyinHelper.toHanyuPinyinStringArray(c, a)[0];
                } else {
                    String s = Character.toString(c);
                    // Only ASCII spaces are dropped; the input was already trimmed at both ends.
                    s = s.toLowerCase().replaceAll(" ", "");
                    t += s;
                }
            }
            return t;
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "getPingYin", e);
            return "";
        }

    }

    /**
     * Returns 0..100, the similarity of two strings from their edit distance: (1 - distance /
     * longer length) * 100. Null or empty input gives 0.
     */
    public static float similarityPercent(String strA, String strB) {
        if(strA == null || strB == null) return 0f;
        int alen = strA.length();
        int blen = strB.length();
        if(alen == 0 || blen == 0) return 0f;

        // c[i][j] holds the edit distance between the first i chars of strA and the first j chars
        // of strB; row and column 0 hold the cost of deleting or inserting everything.
        int[][] c = new int[alen+1][blen+1];
        for (int i = 0; i <= alen; i++) {
            c[i][0] = i;
        }
        for (int j = 0; j <= blen; j++) {
            c[0][j] = j;
        }
        for (int i = 1; i <= alen; i++) {
            char a = strA.charAt(i - 1);
            for (int j = 1; j <= blen; j++) {
                char b = strB.charAt(j - 1);
                int dist = 1; //replace
                // Chars whose codes differ by exactly 32 count as equal, which matches ASCII upper
                // and lower case letters.
                if (a == b || a == b + 32 || a + 32 == b) { //ignore case
                    dist = 0;
                }
                int cellLeft = c[i-1][j] + 1; //delete
                int cellUp = c[i][j-1] + 1; //insert
                int cellUpLeft = c[i-1][j-1] + dist;
                // Each cell takes the cheapest of delete, insert or substitute. For "kitten" and
                // "sitting" the final distance is 3, so the result is (1 - 3/7) * 100, about 57.1.
                c[i][j] = Math.min(Math.min(cellLeft, cellUp), cellUpLeft);
            }
        }

        return (1-(float)c[alen][blen]/Math.max(strA.length(),strB.length()))*100;
    }

    /**
     * Produces a short identity label such as "Avatar{1b2c3d}" from the simple class name and the
     * identity hash in hex; null gives null.
     */
    public static String describeObject(Object obj) {
        if(obj == null) {
            return null;
        } else {
            return obj.getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(obj)) + "}";
        }
    }

    /**
     * Returns "" if the package lookup fails, otherwise the manifest versionName.
     */
    public static String getAppVersion() {
        String versionName = "";
        try {
            PackageManager pm = HamletApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(HamletApplication.getInstance().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Height from the resources' display metrics, which can be smaller than the physical display;
     * getRealScreenHeight gives the full size.
     */
    public static int getScreenHeight() {
        Resources resources = HamletApplication.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Display.getRealSize reports the full display size of the default display without subtracting
     * system decoration areas.
     */
    public static int getRealScreenHeight() {
        HamletApplication app = HamletApplication.getInstance();
        WindowManager windowManager = (WindowManager)app.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.y;
    }

    public static int getScreenWidth() {
        Resources resources = HamletApplication.getInstance().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getRealScreenWidth() {
        HamletApplication app = HamletApplication.getInstance();
        WindowManager windowManager = (WindowManager)app.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.x;
    }

    /**
     * Returns 0 on null or non-numeric input.
     */
    public static int parseIntSafe(String s) {
        return parseIntOrDefault(s, 0);
    }

    /**
     * Any parse failure, including null, empty, overflow or decimals such as "1.5", returns
     * defaultValue after logging.
     */
    public static int parseIntOrDefault(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "parseInt", e);
            return defaultValue;
        }
    }

    /**
     * Returns 0 on null, non-numeric or out-of-range input.
     */
    public static long parseLongSafe(String s) {
        try {
            return Long.parseLong(s);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "parseLong", e);
            return 0;
        }
    }

    /**
     * Flips horizontally: scale x by -1. createBitmap applies the matrix to the whole source and
     * returns a new bitmap the same size.
     */
    public static Bitmap mirrorBitmap(Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
    }

    /**
     * Rotates about the origin; createBitmap fits the result to the rotated bounds, so 90 or 270
     * degrees swap width and height.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
    }

    // Light drop shadow; corner radius is given in dp
    public static void setShadow(View view, int cornerRadius) {
        // The corner radius, and the fixed 5 dp and 2 dp values, are converted to pixels with the
        // view's own density; the color string is black at alpha 0x1A.
        Context context = view.getContext();
        ShadowDrawable.applyShadow(view, dpToPxInContext(context, cornerRadius), Color.parseColor("#1A000000"),
                dpToPxInContext(context, 5f), 0, dpToPxInContext(context, 2f));
    }

    /**
     * Registers process-wide default header and footer factories for SmartRefreshLayout, so it
     * must run before refresh layouts are created for them to use these defaults.
     */
    public static void setupRefreshLayouts() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setEnableHeaderTranslationContent(true);
                // These ClassicsHeader text fields are static, so each header creation resets the
                // labels shared by all classic headers.
                ClassicsHeader.REFRESH_HEADER_UPDATE = "";
                ClassicsHeader.REFRESH_HEADER_REFRESHING = context.getString(R.string.hamlet_common_22);
                ClassicsHeader.REFRESH_HEADER_LOADING = context.getString(R.string.hamlet_common_22);
                ClassicsHeader.REFRESH_HEADER_PULLING = context.getString(R.string.hamlet_common_2);
                ClassicsHeader.REFRESH_HEADER_RELEASE = context.getString(R.string.hamlet_common_24);
                ClassicsHeader headerView = new ClassicsHeader(context);
                headerView.setEnableLastTime(false);
                headerView.setFinishDuration(0);
                headerView.setProgressResource(R.drawable.progressbar_rings);
                // The size setters take dp, so pixel dimensions from resources are converted back
                // with pxToDp; the margin setter below takes px directly.
                headerView.setDrawableSize(CommonUtil.pxToDp(context, context.getResources().getDimensionPixelSize(R.dimen.px120)));
                headerView.setDrawableArrowSize(CommonUtil.pxToDp(context, context.getResources().getDimensionPixelSize(R.dimen.px64)));
                headerView.setDrawableMarginRightPx(context.getResources().getDimensionPixelSize(R.dimen.px64));
                return headerView;
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                // As with the header, these static footer labels are global and are reassigned
                // each time a footer is created.
                ClassicsFooter.REFRESH_FOOTER_FINISH = "";
                ClassicsFooter.REFRESH_FOOTER_PULLING = context.getString(R.string.hamlet_common_25);
                ClassicsFooter.REFRESH_FOOTER_LOADING = context.getString(R.string.hamlet_common_23);
                ClassicsFooter.REFRESH_FOOTER_REFRESHING = context.getString(R.string.hamlet_common_23);
                ClassicsFooter.REFRESH_FOOTER_NOTHING = "";
                ClassicsFooter footerView = new ClassicsFooter(context);
                footerView.setDrawableSize(CommonUtil.pxToDp(context, context.getResources().getDimensionPixelSize(R.dimen.px120)));
                return footerView;
            }
        });
    }

    /**
     * Checks only direct children, compared by identity, not the whole subtree.
     */
    public static boolean containsChild(ViewGroup viewGroup, View child) {
        if(viewGroup == null || child == null) return false;
        int childCount = viewGroup.getChildCount();
        if(childCount <= 0) return false;
        for(int i = 0;i < childCount;i++) {
            View view = viewGroup.getChildAt(i);
            if(view == child) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts a local part of letters, digits, _ - . and either a dotted host ending in a 2 to 4
     * letter or 1 to 3 digit label, or a bracketed numeric form. email must be non-null because
     * Pattern.matcher is given it directly.
     */
    public static boolean isValidEmail(String email) {
        boolean isValid = false;
        String expression = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Valid when length is 8 to 20 and every char is an ASCII letter, digit or underscore, with at
     * least one letter; "abc_1234" passes, "12345678" fails.
     */
    public static boolean isValidPassword(String password) {
        if(TextUtils.isEmpty(password)) return false;
        int len = password.length();
        if(len < 8 || len > 20) return false;
        boolean isLetterPresent = false;
        boolean isValid = true;
        char[] cs = password.toCharArray();
        for(char c : cs) {
            if(c >= 'A' && c <= 'Z') {
                isLetterPresent = true;
            } else if(c >= 'a' && c <= 'z') {
                isLetterPresent = true;
            } else if(c >= '0' && c <= '9') {

            } else if(c == '_') {

            } else {
                isValid = false;
                break;
            }
        }
        return isValid && isLetterPresent;
    }

    /**
     * True only for non-empty text with no space separator chars and no emoji; null or "" gives
     * false.
     */
    public static boolean isNoSpaceText(String text) {
        if(text != null && text.length() > 0) {
            for(int i = 0;i < text.length();i++) {
                if(Character.isSpaceChar(text.charAt(i))) {
                    return false;
                }
                // codePointAt at each char index reads the full code point at the start of a
                // surrogate pair.
                if(StringWidthUtil.isEmojiChar(text.codePointAt(i))) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * True only when the string is purely ASCII alphanumeric and contains at least one digit and
     * one letter: "abc123" passes, "abc" or "abc-1" fail. str must be non-null.
     */
    public static boolean isLetterDigitMix(String str) {
        boolean retValue = true;
        boolean isContainDigit = false;
        boolean isContainLetter = false;
        for(int i=0; i<str.length(); i++){
            if(Character.isDigit(str.charAt(i))){
                isContainDigit = true;
            }
            // Character.isLetter also accepts non-ASCII letters here, but the regex check below
            // rejects them.
            if(Character.isLetter(str.charAt(i))){
                isContainLetter = true;
            }
        }
        if(isContainDigit && isContainLetter && str.matches("^[a-zA-Z0-9]+$")){
            retValue = true;
        }else {
            retValue = false;
        }
        return retValue;
    }

    /**
     * Any exception while querying the connectivity service is treated as not connected.
     */
    public static boolean isNetworkConnected() {
        boolean isConnected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) HamletApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if(networkInfo != null && networkInfo.isConnected()) {
                isConnected = true;
            } else {
                isConnected = false;
            }
        } catch (Throwable e) {

        }
        return isConnected;
    }

    // -1: not connected or other type, 0: mobile, 1: wifi
    public static int getNetworkType() {
        // Connected networks of other types, such as ethernet or VPN, and any exception, all leave
        // -1.
        int networkType = -1;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) HamletApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if(networkInfo != null && networkInfo.isConnected()) {
                int type = networkInfo.getType();
                if(type == ConnectivityManager.TYPE_MOBILE) {
                    networkType = 0;
                } else if(type == ConnectivityManager.TYPE_WIFI) {
                    networkType = 1;
                }
            }
        } catch (Throwable e) {

        }
        return networkType;
    }

    /**
     * Opens the store page chosen by HamletEnvironment.getChannel() in a view intent; unknown
     * channels use the same page as "GooglePlay".
     */
    public static void openAppStore(Context context) {
        String fallbackUrl = "https://play.google.com/store/apps/details?id=com.jalrofen.together";
        try {
            String channel = HamletEnvironment.getChannel();
            String url = "";
            switch (channel) {
                case "TapTap": {
                    url = "tapglobal://taptap.tw/app?app_id=YOUR_TAPTAP_APP_ID&source=outer|update";
                    break;
                }
                case "GooglePlay": {
                    url = "https://play.google.com/store/apps/details?id=com.jalrofen.together";
                    break;
                }
                default: {
                    url = "https://play.google.com/store/apps/details?id=com.jalrofen.together";
                    break;
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "open market fail", e);
            String channel = HamletEnvironment.getChannel();
            String url = "";
            switch (channel) {
                case "TapTap": {
                    url="https://l.taptap.io/GNYwFaZr?subc1=YOUR_TAPTAP_APP_ID";
                    break;
                }
                case "GooglePlay": {
                    url = "https://play.google.com/store/apps/details?id=com.jalrofen.together";
                    break;
                }
                default: {
                    url = fallbackUrl;
                    break;
                }
            }
            openUrl(context, url);
        }
    }

    /**
     * Returns length random decimal digits, possibly with leading zeros; e.g. length 4 may give
     * "0371". Zero or negative length gives "".
     */
    public static String randomDigits(int length) {
        if (length <= 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Random r = new Random();
        for (int i = 0; i < length; ++i) {
            int rt = r.nextInt(10);
            sb.append(rt);
        }
        return sb.toString();
    }

    /**
     * True when both lists have the same size and each same-index pair agrees on avatar_id,
     * bundle_name, isPublic() and is_valid. Null lists give false.
     */
    public static boolean isAvatarListEqual(List<Avatar> origList, List<Avatar> destList) {
        if(origList == null || destList == null) return false;
        if(origList.size() != destList.size()) return false;

        final int length = origList.size();
        for(int i = 0;i < length; i++) {
            Avatar avatar1 = origList.get(i);
            Avatar avatar2 = destList.get(i);

            // A pair where either element is null is skipped, so such a position never makes the
            // lists unequal.
            if(avatar1 != null && avatar2 != null) {
                boolean bundleEquals = TextUtils.equals(avatar1.avatar_id, avatar2.avatar_id) &&
                        TextUtils.equals(avatar1.bundle_name, avatar2.bundle_name) &&
                        avatar1.isPublic() == avatar2.isPublic() &&
                        avatar1.is_valid == avatar2.is_valid;
                if(!bundleEquals) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Finishes the activity and every activity below it in the same task affinity, then kills the
     * current process; System.exit follows in case the process is still running.
     */
    public static void exitApp(Activity activity) {
        if(activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Wraps the map in an org.json JSONObject; returns null after logging if construction throws.
     */
    public static JSONObject mapToJson(Map paramsMap) {
        try {
            JSONObject jsonObject = new JSONObject(paramsMap);
            return jsonObject;
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "mapToJson", e);
            return null;
        }
    }

    /**
     * Round-trips through the JSON string so JsonUtil decides the value types of the resulting
     * map; null input gives null.
     */
    public static Map<String,Object> jsonToMap(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            Map<String, Object> map = JsonUtil.decodeJsonType(json.toString(), HashMap.class);
            return map;
        }
    }

    /**
     * On API 33+ the first device-wide locale from LocaleManager is preferred, which ignores a
     * per-app language; otherwise, or if that lookup fails or is empty, Locale.getDefault() is
     * used.
     */
    public static Locale getSystemLocale() {
        Locale locale = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                Context context = HamletApplication.getInstance();
                LocaleManager localeManager = context.getSystemService(LocaleManager.class);
                LocaleList systemLocales = localeManager.getSystemLocales();
                if(systemLocales != null && !systemLocales.isEmpty()) {
                    locale = systemLocales.get(0);
                    HamletLogUtil.d(logTag, "getLocale, use system locale:" + locale);
                }
            } catch (Throwable e) {
                HamletLogUtil.eWithThrowable(logTag, "getLocale", e);
            }
        }
        if(locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     * Maps zh-CN to "zh-Hans" and zh-TW to "zh-Hant"; other Chinese regions such as HK fall
     * through to plain "zh", and every other locale returns just its language code.
     */
    public static String getLocaleTag() {
        String languageCode = getLanguageCode();
        String country = getSystemLocale().getCountry();
        if(languageCode.equals("zh") && country.equals("CN")) {
            return "zh-Hans";
        } else if(languageCode.equals("zh") && country.equals("TW")) {
            return "zh-Hant";
        }
        return languageCode;
    }

    public static String getLanguageCode() {
        Locale locale = CommonUtil.getSystemLocale();
        String languageCode = locale.getLanguage();
        // Java reports Indonesian with the legacy code "in"; it is mapped to the current "id".
        if(languageCode.equals("in")) {
            languageCode = "id";
        }
        return languageCode;
    }

    /**
     * Reads a UTF-8 asset and joins its lines with no separators, so line breaks are lost. On an
     * IOException it returns whatever was read so far, possibly "".
     */
    public static String readAssetText(Context context, String filePath) {
        StringBuilder strBuilder = new StringBuilder();
        AssetManager am = context.getAssets();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(am.open(filePath), "utf-8"));
            String line;
            while((line = reader.readLine()) != null) {
                strBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return strBuilder.toString();
    }

    /**
     * Lazily reads the "version" field from the JSON asset at Constants.filelistPath and caches
     * it; a missing or unreadable asset, or no version key, caches "0.0.0".
     */
    public static String getUnityVersion() {
        if(TextUtils.isEmpty(unityVersion)) {
            Context context = HamletApplication.getInstance().getApplicationContext();
            String filePath = Constants.filelistPath;
            String fileContent = CommonUtil.readAssetText(context, filePath);
            HashMap jsonObject = JsonUtil.decodeJsonType(fileContent, HashMap.class);
            if(jsonObject != null && jsonObject.get("version") != null) {
                unityVersion = String.valueOf(jsonObject.get("version"));
            } else {
                unityVersion = "0.0.0";
            }
            HamletLogUtil.d(logTag, "getUnityVersion:" + unityVersion);
        }
        return unityVersion;
    }

    /**
     * Cache for getUnityVersion; once non-empty the asset is never reread during the process.
     */
    private static String unityVersion = null;

    /**
     * Keeps the stored "localVersion" preference at least as new as the bundled version and
     * returns the stored value.
     */
    public static String syncLocalVersion() {
        String localVersion = PreferenceUtil.getCommonPreferences().getString("localVersion", "noLocalVersion");
        String latestVersion = getUnityVersion();
        // First run: nothing is stored yet, so the bundled version is recorded and returned.
        if(localVersion.equals("noLocalVersion")) {
            SharedPreferences.Editor editor = PreferenceUtil.getCommonPreferences().edit();
            editor.putString("localVersion", latestVersion);
            editor.commit();
            localVersion = latestVersion;
        } else {
            // The stored value is replaced only when UnityUpgrader.isVersionLower(stored, bundled)
            // is true, so a stored version that compares higher than the bundle is kept.
            boolean needToUpdate = UnityUpgrader.isVersionLower(localVersion, latestVersion);
            if(needToUpdate) {
                SharedPreferences.Editor editor = PreferenceUtil.getCommonPreferences().edit();
                editor.putString("localVersion", latestVersion);
                editor.commit();
                localVersion = latestVersion;
            }
        }
        return localVersion;
    }

    /**
     * Clips the view's drawing to a rounded outline of the given radius, which also clips its
     * children.
     */
    public static void setRoundOutline(View view, float radius) {
        RoundOutlineProvider outlineProvider = new RoundOutlineProvider(radius);
        view.setOutlineProvider(outlineProvider);
        view.setClipToOutline(true);
    }

    /**
     * Logging helper: the list size as text, or "null".
     */
    public static String listSizeText(List list) {
        if(list == null) return "null";
        return String.valueOf(list.size());
    }

    /**
     * Reads the OpenGL ES version string the device reports through ActivityManager.
     */
    public static String getGlEsVersion() {
        HamletApplication application = HamletApplication.getInstance();
        ActivityManager activityManager = (ActivityManager)application.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        String glEsVersion = configurationInfo.getGlEsVersion();
        HamletLogUtil.d(logTag, "getGLESVersion:" + glEsVersion);
        return glEsVersion;
    }

    /**
     * Returns a context whose configuration copies the original but with fontScale fixed at 1, so
     * sp-sized text ignores the user's system font size; the original configuration is not
     * modified.
     */
    public static Context withDefaultFontScale(Context context) {
        if(context == null) return null;
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.fontScale = 1f;
        context = context.createConfigurationContext(configuration);
        return context;
    }

    /**
     * Clickable span drawn in the app link color without underline; onClick does nothing, so
     * callers override it.
     */
    public static class LinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(HamletApplication.getInstance().getResources().getColor(R.color.comui2_0842d8));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {

        }
    }

    /**
     * Compares locally accepted terms-of-service and privacy versions, each defaulting to 1, with
     * the "PrivacyVersion" server setting, and shows one dialog for each document whose server
     * version is higher. Both can be shown at once.
     */
    public static void checkPolicyUpdate(Activity activity) {
        int localServiceVersion = PreferenceUtil.getCommonPreferences().getInt("local_service_version", 1);
        int localPrivacyVersion = PreferenceUtil.getCommonPreferences().getInt("local_privacy_version", 1);
        int serviceVersion = ServerSettings.getJsonObject("PrivacyVersion").optInt("serviceVersion", 1);
        int privacyVersion = ServerSettings.getJsonObject("PrivacyVersion").optInt("privacyVersion", 1);
        HamletLogUtil.d(logTag, "checkServicePrivacyUpdate localServiceVersion: " + localServiceVersion
                + ", localPrivacyVersion: "+ localPrivacyVersion
                + ", newServiceVersion: "+ serviceVersion
                + ", newPrivacyVersion: "+ privacyVersion);
        if(localServiceVersion < serviceVersion) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("appName", activity.getString(R.string.app_name));
            String info = StarlingUtil.resolveContextString(activity, R.string.hamlet_picker_129, paramsMap);
            // The link text is found case-insensitively by lowercasing both strings; only the
            // first occurrence becomes a clickable span, and none is added when it isn't found.
            int start = info.toLowerCase().indexOf(StarlingUtil.getAppString(R.string.hamlet_picker_131).toLowerCase());
            int end = start + StarlingUtil.getAppString(R.string.hamlet_picker_131).length();
            SpannableString spannableString = new SpannableString(info);
            if(start >= 0) spannableString.setSpan(new LinkSpan(){
                @Override
                public void onClick(View v) {
                    HamletWebViewFragment.launchPage(HamletEnvironment.UrlConfig.getServiceUrl(), true, null);
                }
            }, start, end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setTitle(StarlingUtil.getAppString(R.string.hamlet_picker_130));
            dialog.setMessage(spannableString);
            dialog.setRightText(StarlingUtil.getAppString(R.string.hamlet_picker_134));
            dialog.setLeftText(StarlingUtil.getAppString(R.string.hamlet_picker_137));
            // LinkMovementMethod is needed for the span to receive clicks; the transparent
            // highlight hides the press color.
            dialog.setMovementMethod(LinkMovementMethod.getInstance());
            dialog.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Accepting stores the server version, so this dialog stays away until that
                    // version rises again.
                    PreferenceUtil.getCommonPreferences().edit().putInt("local_service_version", serviceVersion).commit();
                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining exits the whole app, so the app cannot be used without accepting
                    // the updated terms.
                    CommonUtil.exitApp(activity);
                }
            });
            dialog.show();
        }
        if(localPrivacyVersion < privacyVersion) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("appName", activity.getString(R.string.app_name));
            String info = StarlingUtil.resolveContextString(activity, R.string.hamlet_picker_135, paramsMap);
            // Same link word as the service dialog, but its span opens the privacy URL instead.
            int start = info.toLowerCase().indexOf(StarlingUtil.getAppString(R.string.hamlet_picker_131).toLowerCase());
            int end = start + StarlingUtil.getAppString(R.string.hamlet_picker_131).length();
            SpannableString spannableString = new SpannableString(info);
            if(start >= 0) spannableString.setSpan(new LinkSpan(){
                @Override
                public void onClick(View v) {
                    HamletWebViewFragment.launchPage(HamletEnvironment.UrlConfig.getPrivacyUrl(), true, null);
                }
            }, start, end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setTitle(StarlingUtil.getAppString(R.string.hamlet_picker_136));
            dialog.setMessage(spannableString);
            dialog.setRightText(StarlingUtil.getAppString(R.string.hamlet_picker_134));
            dialog.setLeftText(StarlingUtil.getAppString(R.string.hamlet_picker_137));
            dialog.setMovementMethod(LinkMovementMethod.getInstance());
            dialog.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    PreferenceUtil.getCommonPreferences().edit().putInt("local_privacy_version", privacyVersion).commit();
                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtil.exitApp(activity);
                }
            });
            dialog.show();
        }
    }

    /**
     * Records the current server terms and privacy versions as accepted without showing any
     * dialog, only when they are higher than the stored ones; commit writes synchronously and its
     * result is logged.
     */
    public static void passPolicyUpdate() {
        int localServiceVersion = PreferenceUtil.getCommonPreferences().getInt("local_service_version", 1);
        int localPrivacyVersion = PreferenceUtil.getCommonPreferences().getInt("local_privacy_version", 1);
        int serviceVersion = ServerSettings.getJsonObject("PrivacyVersion").optInt("serviceVersion", 1);
        int privacyVersion = ServerSettings.getJsonObject("PrivacyVersion").optInt("privacyVersion", 1);
        HamletLogUtil.d(logTag, "passServicePrivacyUpdate localServiceVersion: " + localServiceVersion
                + ", localPrivacyVersion: "+ localPrivacyVersion
                + ", newServiceVersion: "+ serviceVersion
                + ", newPrivacyVersion: "+ privacyVersion);
        if(localServiceVersion < serviceVersion) {
            boolean serviceVersionUpdate = PreferenceUtil.getCommonPreferences().edit().putInt("local_service_version", serviceVersion).commit();
            HamletLogUtil.d(logTag, "serviceVersionUpdate: " + serviceVersionUpdate);
        }
        if(localPrivacyVersion < privacyVersion) {
            boolean privacyVersionUpdate = PreferenceUtil.getCommonPreferences().edit().putInt("local_privacy_version", privacyVersion).commit();
            HamletLogUtil.d(logTag, "privacyVersionUpdate: " + privacyVersionUpdate);
        }
    }

    /**
     * No zero padding: 255 gives "0xff" and -1 gives "0xffffffff".
     */
    @NonNull
    public static String toHexString(int color) {
        return "0x" + Integer.toHexString(color);
    }

    /**
     * Two-button dialog whose positive button calls openAppStore and leaves the dialog open; the
     * negative button just dismisses it.
     */
    public static void showOpenSettingsDialog(Context context) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(context.getString(R.string.hamlet_picker_138));
        dialog.setRightText(context.getString(2131888516));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.openAppStore(context);
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Single-button variant for an activity; it returns without showing anything if the activity
     * is null or finishing, since a dialog can't be attached to it then.
     */
    public static void showSettingsDialog(Activity activity) {
        if(activity == null || activity.isFinishing()) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(activity.getString(R.string.hamlet_picker_133));
        dialog.setShowLeftButton(false);
        dialog.setRightText(activity.getString(2131888516));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.openAppStore(activity);
            }
        });
        dialog.show();
    }

    /**
     * Shows error on the current activity with one button that only dismisses the dialog.
     */
    public static void showMessageDialog(String error) {
        MessageDialog errorDialog = new MessageDialog(HamletApplication.getInstance().getCurrentActivity());
        errorDialog.setMessage(error);
        errorDialog.setShowLeftButton(false);
        errorDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
            }
        });
        errorDialog.show();
    }

    /**
     * One-button notice using a fixed string resource; the button only dismisses the dialog.
     */
    public static void showNoticeDialog(Context context) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(context.getString(R.string.hamlet_picker_139));
        dialog.setShowLeftButton(false);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts an ACTION_PICK chooser for images, or for images and videos, and delivers the result
     * to the fragment with requestCode; a launch failure is only logged.
     */
    public static void pickImageForResult(Fragment fragment, int requestCode, boolean isVideoIncluded) {
        try {
            Intent intent;
            intent = new Intent(Intent.ACTION_PICK);
            if(isVideoIncluded) {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
            } else {
                intent.setType("image/*");
            }
            fragment.startActivityForResult(intent, requestCode);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "startChooseImage", e);
        }
    }

    /**
     * Same intent as pickImageForResult, launched through an Activity Result API launcher instead
     * of a request code.
     */
    public static void pickImage(ActivityResultLauncher<Intent> launcher, boolean isVideoIncluded) {
        try {
            Intent intent;
            intent = new Intent(Intent.ACTION_PICK);
            if(isVideoIncluded) {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
            } else {
                intent.setType("image/*");
            }
            launcher.launch(intent);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "startChooseImage", e);
        }
    }

    /**
     * Unlike most helpers here it does not catch errors, so a missing handler for the URI
     * propagates to the caller.
     */
    public static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    public static void jumpToAppSetting(Context context) {
        try {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK allows starting it from a non-activity context such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package:" URI for this app opens its own details page in system settings.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "jumpToAppSetting", e);
        }
    }

    /**
     * Abbreviates counts with one decimal: 1500 gives "1.5K", 1234567 gives "1.2M", and values
     * below 1000, negatives included, are printed as is.
     */
    public static String formatCount(int count) {
        int digitCount = 0;
        if(Double.compare(count, 1000000.0) >= 0) {
            digitCount = 1;
        } else if(Double.compare(count, 1000.0) >= 0) {
            digitCount = 4;
        }
        DecimalFormat decimalFormat = null;
        switch (digitCount) {
            case 1:
                decimalFormat = new DecimalFormat("0.0");
                // DecimalFormat rounds half-even, so 999999 gives 999.999, which formats as
                // "1000.0K" instead of moving to M.
                return decimalFormat.format(count / 1000000.0) + "M";
            case 4:
                decimalFormat = new DecimalFormat("0.0");
                return decimalFormat.format(count / 1000.0) + "K";
            default:
                return count + "";
        }
    }

    /**
     * True if str contains any listed ASCII or full-width punctuation, a space, underscore,
     * hyphen, newline, carriage return or tab; null input throws inside the try and returns false.
     */
    public static boolean containsSpecialChar(String str) {
        try{
            String regEx="[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？-]|\n|\r|\t";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(str);
            return matcher.find();
        } catch (Throwable e) {
            HamletLogUtil.eWithThrowable(logTag, "isSpecialChar", e);
            return false;
        }
    }
}
