package com.bytedance.ttgame.main.internal.emulator;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to the emulator check: code 0 with data is an answer.
 */
public class EmulatorResponse {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        @SerializedName("is_emulator")
        public boolean isEmulator;
    }
}
