package com.bytedance.im.core.storage.database.api.impl;

import com.bytedance.im.core.database.api.Database2;

/**
 * An open IM database file, behind the Database2 interface whichever engine opened it.
 */
public abstract class BaseOpenHelper {
    public abstract Database2 getDatabase();

    public abstract void close();
}
