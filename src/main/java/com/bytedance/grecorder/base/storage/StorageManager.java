/*
 * Creates timestamped screenshot and screen-recording files inside per-type folders and keeps the
 * screenshot folder bounded. A lazily built singleton picks a "ByteRec" base folder under DCIM:
 * public storage up to API 22 and the app's external files folder after that, with one subfolder
 * per StorageType. Each new file goes through createFile, which makes missing folders, creates the
 * empty file and passes the type's current listing to its FileUpdateListener. Only screenshots
 * have a listener, a FileCountLimiter that deletes the oldest files beyond 50.
 */
package com.bytedance.grecorder.base.storage;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.grecorder.base.GRecorder;
import com.bytedance.grecorder.base.log.RecorderLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public final class StorageManager {

    private static volatile StorageManager instance;

    /**
     * Both arrays are indexed by StorageType.index, so SCREEN_RECORD uses slot 0 and SCREEN_SHOT
     * slot 1.
     */
    private File[] dirs = new File[2];//新建两个文件夹，分别是存截屏和录屏文件的
    private FileUpdateListener[] fileUpdateListeners = new FileUpdateListener[2];

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);//用于给文件名格式化成如下这种格式

    private StorageManager() {
        File recDir;
        if (Build.VERSION.SDK_INT <= 22) {
            recDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ByteRec");
        } else {
            recDir = new File(GRecorder.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DCIM), "ByteRec");
        }

        if (!recDir.exists()) {
            recDir.mkdirs();
        }
        if (RecorderLog.enable()) {
            RecorderLog.d("StorageManager", "recDir path = " + recDir.getAbsolutePath());
        }
        dirs[StorageType.SCREEN_RECORD.index] = new File(recDir, "ScreenRecord");
        dirs[StorageType.SCREEN_SHOT.index] = new File(recDir, "ScreenShot");

        fileUpdateListeners[StorageType.SCREEN_SHOT.index] = new FileCountLimiter(50);  //这里进行一个初始化,截屏一次,应该是至多存入50张截屏
    }

    private File buildFileName(StorageType storageType, String suffix) {
        // Yields names like ScreenShot-yyyyMMddHHmmss.jpg; the type's prefix is what listFiles
        // later matches to count files.
        StringBuilder name = new StringBuilder(storageType.dirName).append("-").append(dateFormat.format(new Date()));
        if (!TextUtils.isEmpty(suffix)) {
            name.append(".").append(suffix);
        }
        return createFile(storageType, name.toString());
    }

    private File createFile(StorageType storageType, String fileName) {
        File dir = dirs[storageType.index];
        // Subfolders are not made at startup, only recDir, so the first file of a type creates its
        // folder here.
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            RecorderLog.logTr("StorageManager", new RuntimeException(e));
        }

        //当有新文件添加的时候，鉴别一下文件保存上限，进行一次文件删除，删去老旧的文件，保证文件数量不会到太高
        if (fileUpdateListeners[storageType.index] != null) {
            fileUpdateListeners[storageType.index].onFileUpdate(listFiles(storageType));
        }
        return file;
    }


    public static StorageManager getInstance() {
        if (instance == null) {
            synchronized (StorageManager.class) {
                if (instance == null) {
                    instance = new StorageManager();
                }
            }
        }
        return instance;
    }
        //查找路径下的某类文件名开头的文件，存入一个数组
    public List<File> listFiles(final StorageType type) {
        File dir = dirs[type.index];
        String[] children = dir.list();
        List<File> childFiles = new ArrayList<>();
        if (children != null) {
            for (String str : children) {
                if (str.startsWith(type.dirName)) {
                    childFiles.add(new File(dir, str));
                }
            }
        }
        return childFiles;
    }

    //新建截图文件 而且要求后缀名存成JPG格式的
    public File newImageFile() {
        return buildFileName(StorageType.SCREEN_SHOT, "jpg");
    }


    /**
     * 返回新建一个视频的文件 后缀名是mp4.
     *
     * @return 文件
     */
    public File newVideoFile() {
        File file = buildFileName(StorageType.SCREEN_RECORD, "mp4");
        file.getAbsolutePath();
        return file;
    }

    /**
     * 重置指定类型文件的保存路径
     */
    public void setSaveDir(StorageType type, File directory) {
        if (directory == null) {
            return;
        }

        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
        }

        dirs[type.index] = directory;
    }

    /**
     * 返回新建一个视频的文件.
     * @param name 使用指定FileName作为生成的视频文件名称规则.
     * @return 文件
     */
    public File newVideoFile(String name) {
        File videoFile = createFile(StorageType.SCREEN_RECORD, name);
        videoFile.getAbsolutePath();
        return videoFile;
    }

    public enum StorageType {
        /**
         * index selects the array slot, and dirName is the filename prefix used by buildFileName
         * and listFiles.
         */
        SCREEN_RECORD(0, "ScreenRecord"), SCREEN_SHOT(1, "ScreenShot");
        private int index;
        private String dirName;

        StorageType(int index, String dirName) {
            this.index = index;
            this.dirName = dirName;
        }
    }

    public static class FileCountLimiter implements FileUpdateListener {
        private int maxCount;

        public FileCountLimiter(int maxCount) {
            if (maxCount <= 0) {
                RecorderLog.logTr("StorageManager", new IllegalArgumentException("Max Count must larger than 0."));
            }
            this.maxCount = maxCount;
        }

                /**
                 * Orders oldest first by modification time and breaks ties by path, because
                 * TreeSet drops elements that compare as equal, which would hide files sharing a
                 * timestamp from deletion.
                 */
                private Comparator<File> comparator = new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.lastModified() > o2.lastModified()) {
                    return 1;
                } else if (o1.lastModified() < o2.lastModified()) {
                    return -1;
                }
                return o1.compareTo(o2);
            }
        };

                @Override
        public void onFileUpdate(List<File> fileList) {
                        // Example with the screenshot limit of 50: a listing of 53 files sorts
                        // oldest first, and the loop removes and deletes the first three, leaving
                        // the 50 newest.
                        if (fileList.size() > maxCount) {
                                TreeSet<File> fileSet = new TreeSet<>(comparator);
                                fileSet.addAll(fileList);
                                while (fileSet.size() > maxCount) {
                    File file = fileSet.first();
                    fileSet.remove(file);
                    file.delete();
                }
            }
        }
    }

}
