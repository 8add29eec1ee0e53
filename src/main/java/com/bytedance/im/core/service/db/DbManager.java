package com.bytedance.im.core.service.db;

import com.bytedance.im.core.database.helper.ImDbHelper;

/**
 * Closes the database of the previous session; the next access opens the current user's.
 */
public final class DbManager {
    private DbManager() {
    }

    public static void reset() {
        ImDbHelper.getInstance().close();
    }
}
