/*
 * Forwards connection status changes, transfer records and method errors to one statically held
 * IContentProvider, and builds the JSON summary used for failed reflective calls.
 * setContentProvider replaces the listener for every caller at once. Until a provider is set, or
 * after it is set to null, every post method returns at once, without logging. postDataModel
 * rewrites the model's fullValue into unescaped, indented text before handing it on, so listeners
 * see the readable form.
 */
package com.bytedance.ttgame.ender.trans;

import com.bytedance.ttgame.ender.model.MethodError;
import com.bytedance.ttgame.ender.model.TransDataModel;
import com.bytedance.ttgame.ender.utils.EnderLogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将连接状态、传输数据及异常信息分发给已设置的 IContentProvider
 */
public class EnderDataDetailProvider {
    /**
     * Shared by all the static post methods, so only one listener is active at a time.
     */
    private static IContentProvider mProvider;

    /**
     * 生成异常方法汇总信息
     */
    public static String generateExceptionMsg(String path, String errorMsg, List<Object> params) {
        // Keys keep their trailing colons and newline as written. On a JSONException the fields
        // put so far are still returned. Params are joined as text with a trailing separator, e.g.
        // [1, "a"] gives "1, a, ", and null params give an empty string.
        JSONObject jo = new JSONObject();
        try {
            jo.put("methodInfo:", path + "\n");
            jo.put("errorMessage:\n", errorMsg + "\n");
            StringBuilder paramsBuilder = new StringBuilder();
            if (params != null) {
                for (Object param : params) {
                    paramsBuilder.append(param).append(", ");
                }
            }
            jo.put("methodParams:", paramsBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            EnderLogUtils.e("generateExceptionMsg," + e.toString());
        }
        return jo.toString();
    }

    public static void postConnectionStatus(int status) {
        if (mProvider == null) {
            return;
        }
        mProvider.onConnectionChange(status);
        EnderLogUtils.d("current status: " + status);
    }

    public static void postDataModel(TransDataModel dataModel) {
        if (mProvider == null) {
            return;
        }
        // Mutates the caller's model before notifying, so the object the listener receives already
        // carries the formatted text.
        dataModel.fullValue = EnderLogUtils.format(EnderLogUtils.convertUnicode(dataModel.fullValue));
        mProvider.onTransData(dataModel);
        EnderLogUtils.d(dataModel.toString());
    }

    public static void postMethodError(MethodError methodError) {
        if (mProvider == null) {
            return;
        }
        mProvider.onMethodErrorNotify(methodError);
    }

    /**
     * 通知自身远程连接状态变化
     */
    public static void postSelfRemoteConnectionChange(int status) {
        if (mProvider == null) {
            return;
        }
        mProvider.onSelfRemoteConnectionChange(status);
        EnderLogUtils.i("ender remote self status: " + status);
    }

    public static void setContentProvider(IContentProvider contentProvider) {
        mProvider = contentProvider;
    }

    public interface IContentProvider {
        /**
         * 连接状态变化
         */
        void onConnectionChange(int status);

        /**
         * 双方互相传输的命令及传输内容时回调
         */
        void onTransData(TransDataModel dataModel);

        /**
         * 自身远程连接状态变化
         */
        void onSelfRemoteConnectionChange(int status);

        /**
         * 方法调用异常信息通知
         */
        void onMethodErrorNotify(MethodError methodError);
    }
}
