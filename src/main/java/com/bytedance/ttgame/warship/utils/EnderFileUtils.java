/*
 * Stores and reloads performance records as one JSON object per line in text files under the app's
 * files directory, in a folder named by DIC. Each process writes to one file named by the time in
 * milliseconds when this class was loaded, because FILE_NAME is fixed at class initialisation.
 * getHistoryList reads that number back from each file name to date, filter and sort the files. It
 * skips files more than 30 days old and returns the newest first.
 */
package com.bytedance.ttgame.warship.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.ender.utils.EnderLogUtils;
import com.bytedance.ttgame.warship.model.EnderHistoryModel;
import com.bytedance.ttgame.warship.model.EnderRecordModel;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EnderFileUtils {

    private final static String TAG = "FileUtils";
    /**
     * Computed once per class load, so all writes in one process go to the same file; a new
     * process starts a new file.
     */
    private static final String FILE_NAME = System.currentTimeMillis() + ".txt";
    private static final String DIC = "ender_record";
    /**
     * 30 days in milliseconds: 30 * 24 * 3600 = 2,592,000 fits in an int, and the 1000L factor
     * makes the final 2,592,000,000 a long.
     */
    private static final long MAX_SHOW_TIME = 30 * 24 * 3600 * 1000L;

    /**
     * 返回唯一的操作性能数据文件
     */
    public static File getFile(Context context) {
        // Null context returns null, which writeToFile treats as a failure to create the file.
        if (context == null) {
            return null;
        }
        String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + DIC;
        File file = new File(filePath);
        if (!file.exists()) {
            // mkdir creates only the last folder, which is enough because the files directory
            // already exists.
            file.mkdir();
        }
        File monitorFile = new File(file, FILE_NAME);
        if (!monitorFile.exists()) {
            try {
                monitorFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return monitorFile;
    }

    /**
     * Sizes use integer division and truncate, so 1536 bytes gives "1 KB" and 3,145,728 bytes
     * gives "3 MB".
     */
    public static String getFileSize(File file) {
        long fileSize = file.length();
        if (fileSize < 1024) {
            return String.format("%1$d bytes", fileSize);
        } else if (fileSize >= 1024 && fileSize < (1024 * 1024)) {
            return String.format("%1$d KB", fileSize / 1024);
        } else {
            return String.format("%1$d MB", fileSize / 1024 / 1024);
        }
    }


    public static List<EnderHistoryModel> getHistoryList(Context context) {
        String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + DIC;
        File file = new File(filePath);
        // Returns null, not an empty list, when there is no record folder or it is empty; callers
        // must handle both.
        if (!file.exists()) {
            return null;
        }
        File[] histories = file.listFiles();
        if (histories == null || histories.length == 0) {
            return null;
        }
        List<EnderHistoryModel> msgList = new ArrayList<>();
        BufferedReader reader = null;
        FileReader fileReader = null;
        // Every entry in the folder must be named <milliseconds>.<ext>, since the part before the
        // last dot is parsed as a long; for "123.txt" the time is 123.
        for (File f : histories) {
            EnderHistoryModel msg = new EnderHistoryModel();
            String fileName = f.getName();
            String time = fileName.substring(0, fileName.lastIndexOf("."));
            msg.time = Long.parseLong(time);
            // Files older than MAX_SHOW_TIME are skipped but not deleted.
            if ((System.currentTimeMillis() - msg.time) > MAX_SHOW_TIME) {
                continue;
            }
            msg.fileSizeDesc = EnderFileUtils.getFileSize(f);
            msg.dataList = new ArrayList<>();
            try {
                fileReader = new FileReader(f);
                reader = new BufferedReader(fileReader);
                String line;
                // Each non-empty line is parsed on its own as one record, matching the
                // one-record-per-line format that writeToFile appends.
                Gson gson = new Gson();
                while ((line = reader.readLine()) != null) {
                    if (!TextUtils.isEmpty(line)) {
                        EnderRecordModel monitorRecordModel = gson.fromJson(line, EnderRecordModel.class);
                        msg.dataList.add(monitorRecordModel);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileReader != null) {
                        fileReader.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A file that fails partway through reading is still added, holding whatever lines
            // were parsed before the error.
            msgList.add(msg);
            EnderLogUtils.i(TAG + ", file name: " + msg.time + ", data size:" + msg.dataList.size());
        }
        // newest first
        Collections.sort(msgList, (o1, o2) -> Long.compare(o2.time, o1.time));
        return msgList;
    }

    /**
     * Appends records to this process's file, one JSON object per line; an empty or null list
     * writes nothing.
     */
    public static void writeToFile(Context context, List<EnderRecordModel> records) {
        if (records == null || records.size() == 0) {
            return;
        }
        File file = EnderFileUtils.getFile(context);
        if (file == null || !file.exists()) {
            EnderLogUtils.e(TAG + ", file create failed");
            return;
        }
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // Opened in append mode so repeated calls add to the file rather than overwrite it.
            fileWriter = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            Gson gson = new Gson();
            for (EnderRecordModel record : records) {
                // The trailing newline keeps records on separate lines so getHistoryList can split
                // them with readLine.
                bufferedWriter.write(gson.toJson(record) + "\n");
            }
            // Flushing here pushes all buffered lines to the file before the writers are closed in
            // the finally block.
            bufferedWriter.flush();
            EnderLogUtils.i(TAG + ", write data size:" + records.size());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
