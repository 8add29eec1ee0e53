package com.bytedance.im.core.storage.database.api.impl;

import com.bytedance.im.core.database.api.Database;

/**
 * An open IM database file, behind the Database interface whichever engine opened it.
 */
public abstract class BaseOpenHelper {
    public abstract Database getDatabase();

    public abstract void close();
}
