/*
 * Callback given a storage type's current files after each new file is created.
 */
package com.bytedance.grecorder.base.storage;

import java.io.File;
import java.util.List;

public interface FileUpdateListener {
    void onFileUpdate(List<File> fileList);
}
