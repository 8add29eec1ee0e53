/*
 * Builds DelayStartSettings either from defaults or from a JSON string.
 */
package com.bytedance.push.settings.delay.start;

public class DelayStartFactory {

    public DelayStartSettings createDefault() {
        return new DelayStartSettings();
    }

    public DelayStartSettings createFromJson(String json) {
        return new DelayStartSettings(json);
    }
}
