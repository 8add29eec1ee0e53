/*
 * Implemented by objects that accept an EncodeConfigListener to notify.
 */
package com.bytedance.grecorder.base.api;

public interface EncodeStateHolder {

    void setOnEncodeStateListener(EncodeConfigListener listener);
}
