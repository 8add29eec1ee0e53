package com.bytedance.geckox;

import com.google.gson.annotations.SerializedName;

/**
 * Extra check-update parameters.
 */
public class OptionCheckUpdateParams {

    /**
     * A value sent to the server with an access key's check, under its name (see
     * GeckoClientManager.addCustomValueParams).
     */
    public static class CustomValue {
        @SerializedName("value")
        private final Object value;

        public CustomValue(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }
}
