/*
 * Single-method callback that receives one ModelEvent per call.
 */
package com.bytedance.im.core.client;

import com.bytedance.im.core.model.ModelEvent;

public interface ModelListener {
    void onModelChanged(ModelEvent event);
}
