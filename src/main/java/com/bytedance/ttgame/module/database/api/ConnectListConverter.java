/*
 * Room type converter that stores a list of ConnectInfoData in one text column: each item becomes
 * Gson JSON, is encrypted with AesCbcUtils, and the pieces are joined with ';' after an
 * "encrypted" marker. Reading splits on ';', decrypts only when the marker leads, and parses each
 * piece back, dropping any piece that fails.
 */
package com.bytedance.ttgame.module.database.api;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.bytedance.ttgame.module.account.api.LoginLogger;
import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ConnectListConverter {
    private static final String TAG = "gsdk_account_connect_list_converter";
    /**
     * Ends in the separator, so after splitting, the first token is exactly "encrypted".
     */
    private static final String S_TO_JSON_PREFIX = "encrypted;";

    @TypeConverter
    public static String connectInfoDataListToString(List<ConnectInfoData> listToConvert){
        // Null and empty lists both store as an empty string, which reads back as an empty list.
        if(listToConvert == null || listToConvert.size() < 1){
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(S_TO_JSON_PREFIX);
        try{
            for(int i = 0; i < listToConvert.size(); i++){
                // Puts ';' only between items, so two items give encrypted;<c1>;<c2>.
                if(i == listToConvert.size() - 1){
                    sb.append(AesCbcUtils.encrypt(new Gson().toJson(listToConvert.get(i))));
                } else {
                    sb.append(AesCbcUtils.encrypt(new Gson().toJson(listToConvert.get(i))));
                    sb.append(";");
                }
            }
        } catch(Exception e){
            // An exception stops the loop, and whatever was appended so far is still returned.
            LoginLogger.e(TAG, e);
        }
        return sb.toString();
    }

    @TypeConverter
    public static List<ConnectInfoData> stringToconnectInfoDataList(String strToConvert){
        if(TextUtils.isEmpty(strToConvert)){
            return new ArrayList<ConnectInfoData>();
        }
        List<ConnectInfoData> connectInfoDataList = new ArrayList<ConnectInfoData>();
        // split drops trailing empty tokens, so an input of just "encrypted;" yields no items.
        String[] splitListStrings = strToConvert.split(";");
        boolean isEncrypted = false;
        if(splitListStrings.length > 0 && (splitListStrings[0]).equals("encrypted")) {
            isEncrypted = true;
        }
        for(int i = 0; i < splitListStrings.length; i++){
            // Skips the marker token itself.
            if(isEncrypted && i == 0){
                continue;
            }
            try {
                String json_data = splitListStrings[i];
                // Without the marker, each token is parsed as plain JSON.
                if(isEncrypted){
                    json_data = AesCbcUtils.decrypt(json_data);
                }
                ConnectInfoData connectInfoData = new Gson().fromJson(json_data, ConnectInfoData.class);
                connectInfoDataList.add(connectInfoData);
            } catch (Exception e){
                LoginLogger.e(TAG,e);
            }
        }
        return connectInfoDataList;
    }
}
