/*
 * Single no-argument callback tied to video encode configuration.
 */
package com.bytedance.grecorder.base.api;

public interface EncodeConfigListener{
    void onVideoEncodeConfig();
}
