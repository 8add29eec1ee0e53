/*
 * Fetches remote settings on its own thread with a single HTTP GET and reports the outcome through
 * RequestCallback. A static base URL set through setSettingsUrl is extended with app, channel,
 * device and model query parameters. The JSON reply must carry message "success" and a
 * data.settings object, which is handed to onSuccess. Network errors, non-200 codes, other
 * messages and malformed JSON go to onFailed instead.
 */
package com.bytedance.grecorder.base.settings;

import android.text.TextUtils;

import com.bytedance.grecorder.base.GRecorder;
import com.bytedance.grecorder.base.log.RecorderLog;
import com.bytedance.grecorder.base.utils.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

class SettingsRequester extends Thread {
    /**
     * Shared by all instances; stays empty until setSettingsUrl accepts a value, and run fails
     * fast while it is empty.
     */
    private static String settingsUrl = "";
    private RequestCallback callback;

    interface RequestCallback {
        void onSuccess(JSONObject settings);
        void onFailed(int code, String message, Exception e);
    }

    SettingsRequester(RequestCallback callback) {
        super("SettingRequester");
        this.callback = callback;
    }

    private static final String TAG = "SettingRequester";

    /**
     * Only values starting with "https" are kept; others leave the previous URL untouched. The
     * service path is appended with no separator, so the base must end with a slash.
     */
    public static void setSettingsUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("https")) {
            settingsUrl = url + "service/settings/v3/?caller_name=grecorder_sdk&device_platform=android";
        }
    }

    @Override
    public void run() {
        if(TextUtils.isEmpty(settingsUrl)) {
            callback.onFailed(0, "url is empty",null);
            return;
        }
        // If model encoding fails this stays empty, and new URL below throws, reaching onFailed
        // with code 0 and the exception.
        String realSettingsUrl = "";
        try {
            realSettingsUrl = settingsUrl + "&"
                    + "package_name=" + GRecorder.getAppContext().getPackageName() + "&"
                    + "channel="+ GRecorder.getChannel() +"&"
                    + "device_id="+ GRecorder.getDid() +"&"
                    + "version_code=12858&"
                    + "device_type=" + URLEncoder.encode(DeviceInfo.getSystemModel(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (RecorderLog.enable()) {
            RecorderLog.d(TAG, "Request url = " + realSettingsUrl);
        }

        HttpURLConnection conn = null;
        try {
            URL url = new URL(realSettingsUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            int code = conn.getResponseCode();
            // A 200 with a non-success message fails with that HTTP code and message; a missing
            // data or settings key throws JSONException and fails through the catch with code 0.
            if (code == 200) {
                String result = readStream(conn.getInputStream());
                RecorderLog.i(TAG, "Request result = " + result);

                // parse json
                JSONObject root = new JSONObject(result);
                String message = root.optString("message");
                if ("success".equals(message)) {
                    JSONObject data = root.getJSONObject("data");
                    JSONObject settings = data.getJSONObject("settings");
                    callback.onSuccess(settings);
                } else {
                    RecorderLog.e(TAG, "Request failed. Message = " + message);
                    callback.onFailed(code, message,null);
                }
            } else {
                RecorderLog.e(TAG, "Request failed. Http code = " + code);
                callback.onFailed(code, null,null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RecorderLog.e(TAG, "Request failed.", e);
            callback.onFailed(0, null,e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the body in 1024-char chunks with the platform default charset until read returns -1,
     * and closes the stream on every path.
     */
    private String readStream(InputStream inputStream) throws IOException {
        char[] buf = new char[1024];
        int len;
        StringBuilder builder = new StringBuilder();
        try {
            Reader reader = new InputStreamReader(inputStream);
            while ((len = reader.read(buf, 0, buf.length)) >= 0) {
                builder.append(buf, 0, len);
            }
        }
        catch (Throwable t){
           throw  t;
        }
        finally {
            inputStream.close();
        }
        return builder.toString();
    }
}
