package com.bytedance.ttgame.ender.model;

import com.bytedance.ttgame.ender.utils.EnderLogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A call the Ender client asks for by reflection: class, method, whether it is static, the
 * plain parameters and the callback parameters (an interface, its id and its position).
 */
public class UniversalCallModel {
    public String className;
    public String methodName;
    public boolean isStatic;
    public List<Object> params;
    public List<CallBackBean> callBacks;

    /** Null when the text is not a JSON object. */
    public static UniversalCallModel parseCallJson(String message) {
        try {
            JSONObject json = new JSONObject(message);
            UniversalCallModel model = new UniversalCallModel();
            model.className = json.optString("ClassName");
            model.methodName = json.optString("MethodName");
            model.isStatic = json.optBoolean("IsStatic");
            JSONArray params = json.optJSONArray("Params");
            if (params != null) {
                model.params = new ArrayList<>();
                for (int i = 0; i < params.length(); i++) {
                    model.params.add(params.get(i));
                }
            }
            JSONArray callBacks = json.optJSONArray("CallBack");
            if (callBacks != null) {
                model.callBacks = new ArrayList<>();
                for (int i = 0; i < callBacks.length(); i++) {
                    JSONObject item = callBacks.getJSONObject(i);
                    CallBackBean bean = new CallBackBean();
                    bean.callBackClassName = item.optString("ClassName");
                    bean.callBackId = item.optInt("CallBackId");
                    bean.paramIndex = item.optInt("ParamIndex");
                    model.callBacks.add(bean);
                }
            }
            return model;
        } catch (JSONException e) {
            EnderLogUtils.e("parseCallJson: " + e);
            return null;
        }
    }

    public static class CallBackBean {
        public String callBackClassName;
        public int callBackId;
        public int paramIndex;
    }
}
