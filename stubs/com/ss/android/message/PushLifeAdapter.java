// Stand-in for the push channel library's life adapter: told when push starts.
package com.ss.android.message;

import android.content.Context;

public interface PushLifeAdapter {
    void onPushStart(Context context);
}
