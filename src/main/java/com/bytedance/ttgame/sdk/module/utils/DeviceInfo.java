/*
 * Collects device and process facts for an Android app, such as memory, storage, CPU, screen,
 * network, battery, ABIs, root signals and per-process limits, through static methods on a class
 * that cannot be instantiated. Where the API level allows, values come from system services or
 * android.os.Build. Otherwise they come from Linux /proc and /sys text files read through
 * parseFileForValue and extractValue. Most failures come back as -1 (DEVICEINFO_UNKNOWN) or a
 * default string instead of an exception. The get...Info methods gather related readings into
 * small holder classes whose private fields can only be filled from inside DeviceInfo.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceInfo {
    private static final String MOBILE = "Mobile";
    private static final String UNICOM = "Unicom";

    private static final String TELECOM = "Telecom";
    /**
     * Labels that getNetworkType returns for the mobile generation; G2 is also its fallback for
     * any network type, transport or exception it does not recognise.
     */
    private static final String G4 = "4G";
    private static final String G3 = "3G";
    private static final String G2 = "2G";

    private static final String WIFI = "wifi";
    private static final String UNKNOWN = "unknown";

    private static final int BUFFER_SIZE = 128;
    /**
     * parseFileForValue makes a single read of at most this many bytes, so a key that sits later
     * in a /proc file is never matched and the lookup yields -1.
     */
    private static final int FILE_BUFFER_SIZE = 1024;
    /**
     * Turns the kB figures of /proc/meminfo into bytes, e.g. "MemTotal: 3842340 kB" becomes
     * 3842340 * 1024 bytes.
     */
    private static final int MEMORY_COEFFICIENT = 1024;
    /**
     * Turns the "cpu MHz" figure of /proc/cpuinfo into kHz, so it matches the per-core
     * cpuinfo_max_freq files.
     */
    private static final int CPU_COEFFICIENT = 1000;
    private static final int INVALID_VALUE = -1;

    /**
     * Public sentinel that callers compare results against; the storage and memory methods return
     * it when a value cannot be read.
     */
    public static final int DEVICEINFO_UNKNOWN = -1;

    /**
     * Private so the class works only as a holder of static methods.
     */
    private DeviceInfo() {

    }

    /**
     * Accepts entries of the form "cpu" followed only by digits, such as cpu0 or cpu12, and
     * rejects siblings such as cpufreq or cpuidle. A bare "cpu" also passes because the digit loop
     * never runs. getCoresFromCPUFileList counts cores with this filter.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String name = file.getName();
            if (name.startsWith("cpu")) {
                for (int i = 3; i < name.length(); i++) {
                    if (!Character.isDigit(name.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Reports true only when the command starts and prints at least one line on stdout. Failing to
     * start, or any exception, gives false. The process is destroyed in finally so a probe that
     * hangs is not left behind.
     */
    private static boolean canExecuteCommand(String command) {
        boolean executedSuccesfully;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            executedSuccesfully = in.readLine() != null;
        } catch (Exception e) {
            executedSuccesfully = false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return executedSuccesfully;
    }

    /**
     * Closes any stream that may be null and swallows close errors, so cleanup in a finally block
     * never replaces the method's own result.
     */
    private static void closeSafety(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting at index, skips non-digits until the end of the current line, then returns the
     * first run of digits as an int. With "Threads:\t23\n" and index on the ':', it skips the tab
     * and returns 23. It returns -1 if a newline or the buffer end comes before any digit.
     */
    private static int extractValue(byte[] buffer, int index) {
        while (index < buffer.length && buffer[index] != '\n') {
            if (Character.isDigit(buffer[index])) {
                int start = index;
                index++;
                while (index < buffer.length && Character.isDigit(buffer[index])) {
                    index++;
                }
                // The String(byte[], hibyte, offset, count) form turns each byte into a char with
                // a zero high byte, which is enough for ASCII digits.
                return Integer.parseInt(new String(buffer, 0, start, index - start));
            }
            index++;
        }
        return -1;
    }

    /**
     * Sums the sizes of the app's private data directory and its external Android/data directory.
     * A null context, an empty package name, a missing internal directory or any Throwable gives
     * DEVICEINFO_UNKNOWN. A missing external directory only adds 0.
     */
    public static long getAppStorageSize(Context context) {
        if (context == null) {
            return DEVICEINFO_UNKNOWN;
        }
        long appStorageSize = -1;
        try {
            String packageName = context.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return DEVICEINFO_UNKNOWN;
            }
            // The path is built by hand from the package name and is not taken from
            // context.getFilesDir().
            String internalPath = "/data/data/" + packageName;
            File internalFile = new File(internalPath);
            if (!internalFile.exists()) {
                return DEVICEINFO_UNKNOWN;
            }
            appStorageSize = getDirectorySize(internalFile);

            String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + packageName;
            File externalFile = new File(externalPath);
            long externalSize = 0;
            if (externalFile.exists()) {
                externalSize = getDirectorySize(externalFile);
            }
            // Both parts come from getDirectorySize, which counts unreadable subdirectories as 0,
            // so the total can be lower than the real footprint without any error.
            appStorageSize = appStorageSize + externalSize;

        } catch (Throwable e) {
            e.printStackTrace();
            return DEVICEINFO_UNKNOWN;
        }
        return appStorageSize;
    }

    /**
     * Free bytes on primary external storage. It is measured only when the state is MEDIA_MOUNTED;
     * otherwise it is DEVICEINFO_UNKNOWN.
     */
    public static long getAvailableExternalStorageSize() {
        if (isExternalStorageMounted() && Environment.getExternalStorageDirectory() != null) {
            return getDirectoryAvailableSize(Environment
                    .getExternalStorageDirectory().getPath());
        }
        return DEVICEINFO_UNKNOWN;
    }

    /**
     * Free bytes on the /data partition, through StatFs in getDirectoryAvailableSize.
     */
    public static long getAvailableInternalStorageSize() {
        if (Environment.getDataDirectory() != null) {
            return getDirectoryAvailableSize(Environment
                    .getDataDirectory().getPath());
        }
        return DEVICEINFO_UNKNOWN;
    }

    /**
     * Free RAM in bytes. ActivityManager.MemoryInfo is tried first on API 16 and up, and
     * /proc/meminfo's MemAvailable line is read when that yields nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getAvailableMemory(Context context) {
        long available = DEVICEINFO_UNKNOWN;
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.getMemoryInfo(memInfo);
                available = memInfo.availMem;
            }

        }
        // Still unknown here on pre-16 devices or when the ActivityManager service is null.
        if (available == DEVICEINFO_UNKNOWN) {
            FileInputStream is = null;
            try {
                is = new FileInputStream("/proc/meminfo");
                available = (long) MEMORY_COEFFICIENT * parseFileForValue("MemAvailable", is);
            } catch (Exception e) {
                // pass
            } finally {
                closeSafety(is);
            }
        }
        return available;

    }

    /**
     * Passing a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without registering
     * anything. The raw EXTRA_LEVEL is returned without being divided by EXTRA_SCALE, with -1 when
     * the extra is absent.
     */
    public static int getBattery(Context context) {
        Intent batteryStatus = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        return batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    /**
     * Takes the largest cpuinfo_max_freq across cores from sysfs, falls back to /proc/cpuinfo,
     * then scales the result. Any IOException makes the answer -1.
     */
    public static int getCPUMaxFreqKHz() {
        int maxFreq = -1;
        boolean isWithinUnsignedRange = false;
        try {
            // The loop bound calls getNumberOfCPUCores on each pass, and a core count of -1 skips
            // the loop entirely.
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);
                        int endIndex = 0;
                        // Counts the leading ASCII digits of the file, so "1804800\n" gives
                        // endIndex 7 and parses as 1804800. A file with no leading digit throws
                        // NumberFormatException, which skips only that core.
                        while (Character.isDigit(buffer[endIndex]) && endIndex < 128) {
                            endIndex++;
                        }
                        String str = new String(buffer, 0, endIndex);
                        Integer freqBound = Integer.parseInt(str);
                        if (freqBound > maxFreq) {
                            maxFreq = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        //skip
                    } finally {
                        stream.close();
                    }
                }
            }
            // Fallback when no core file could be read. "cpu MHz : 1800.000" makes extractValue
            // stop at the '.', giving 1800 * 1000 = 1800000.
            if (maxFreq == -1) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freqBound = parseFileForValue("cpu MHz", stream) * CPU_COEFFICIENT;
                    if (freqBound > maxFreq) {
                        maxFreq = freqBound;
                    }
                } finally {
                    stream.close();
                }
            }
        } catch (IOException e) {
            maxFreq = -1;
        }
        // Any value with six or more decimal digits is divided by 1000. For example 2016000
        // becomes 2016 and 1800000 becomes 1800, while five-digit values and -1 are returned
        // unchanged.
        isWithinUnsignedRange = String.valueOf(maxFreq).length() >= 6;
        return isWithinUnsignedRange ? (maxFreq / 1000) : maxFreq;
    }

    /**
     * Returns TelephonyManager's network operator name as it is.
     */
    public static String getCarrier(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String m_ULocaISP = telephonyManager.getNetworkOperatorName();
        return m_ULocaISP;
    }

    /**
     * Last resort of getNumberOfCPUCores. If listFiles returns null, the NullPointerException is
     * caught by that caller and turns into -1.
     */
    private static int getCoresFromCPUFileList() {
        return new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
    }

    /**
     * Reads only the first line of a sysfs CPU range file and parses it with
     * getCoresFromFileString. An open or read failure gives -1.
     */
    private static int getCoresFromFileInfo(String filePath) {
        InputStream is = null;
        int result = -1;
        try {
            is = new FileInputStream(filePath);
            BufferedReader buf = new BufferedReader(new InputStreamReader(is));
            String fileContents = buf.readLine();
            result = getCoresFromFileString(fileContents);
        } catch (IOException e) {
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Only a range that starts at zero, such as "0-7", is accepted, giving 7 + 1 = 8 cores. A
     * single "0", a null input or a list such as "0-3,5" does not match the regex and gives
     * INVALID_VALUE.
     */
    static int getCoresFromFileString(String str) {
        if (null == str || !str.matches("0-[\\d]+$")) {
            return INVALID_VALUE;
        }

        return Integer.valueOf(str.substring(2)) + 1;
    }

    public static CPUInfo getCpuInfo(Context context) {
        CPUInfo info = new CPUInfo();
        info.model = getCpuModel();
        // getCPUMaxFreqKHz usually returns the value already divided by 1000, so multiplying here
        // restores it, e.g. 2016 becomes 2016000.
        info.freq = getCPUMaxFreqKHz() * 1000;
        info.coreNums = getNumberOfCPUCores();
        return info;
    }

    /**
     * Scans /proc/cpuinfo for the first "key: value" line whose key contains "Hardware" and keeps
     * the text after the colon, leading space included. It returns null if no such line exists or
     * the file cannot be read.
     */
    private static String getCpuModel() {
        BufferedReader br = null;
        String model = null;
        try {
            br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains(":")) {
                    String[] array = line.split(":");
                    if (array[0].contains("Hardware")) {
                        model = array[1];
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeSafety(br);
        }
        return model;
    }

    /**
     * Multiplies block size by available block count. An invalid path makes StatFs throw
     * IllegalArgumentException, which becomes DEVICEINFO_UNKNOWN.
     */
    private static long getDirectoryAvailableSize(String directoryPath) {
        try {
            StatFs statFs = new StatFs(directoryPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            } else {
                // The cast to long comes before the multiply so the two int getters on pre-18
                // devices cannot overflow for volumes over 2 GiB.
                return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
            }
        } catch (IllegalArgumentException e) {
            return DEVICEINFO_UNKNOWN;
        }
    }

    /**
     * Adds up file lengths recursively, depth first. A directory whose listing returns null,
     * because it is unreadable or not a directory, contributes 0.
     */
    private static long getDirectorySize(File directory) {
        long directorySize = 0;
        File[] listFiles = directory.listFiles();
        if (listFiles == null) {
            return 0;
        }
        for (File file : listFiles) {
            if (file.isDirectory()) {
                directorySize += getDirectorySize(file);
            } else {
                directorySize += file.length();
            }
        }
        return directorySize;
    }

    /**
     * Same StatFs pattern as getDirectoryAvailableSize, but with the total block count, so it
     * gives the volume's capacity in bytes.
     */
    private static long getDirectoryTotalSize(String directoryPath) {
        try {
            StatFs statFs = new StatFs(directoryPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            } else {
                return (long) statFs.getBlockSize() * statFs.getBlockCount();
            }
        } catch (IllegalArgumentException e) {
            return DEVICEINFO_UNKNOWN;
        }
    }

    /**
     * Counts this process's open descriptors as entries under /proc/<pid>/fd. It gives
     * INVALID_VALUE when the directory is missing or cannot be listed.
     */
    private static int getFdCount() {
        int fdCount = INVALID_VALUE;
        File dir = new File("/proc/" + android.os.Process.myPid() + "/fd");
        if (dir.isDirectory()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                fdCount = listFiles.length;
            }
        }
        return fdCount;
    }

    /**
     * Answers "UFS" if any ext4 entry under /proc/fs/ext4 names an sda device. In every other
     * case, including a missing directory or a SecurityException, it answers "eMMC".
     */
    public static String getFlashMemoryType() {
        try {
            File ext4File = new File("/proc/fs/ext4/");
            if (ext4File.exists() && ext4File.isDirectory()) {
                String[] fsBlockDirs = ext4File.list();
                if (fsBlockDirs != null) {
                    for (String fsBlockDir : fsBlockDirs) {
                        if (fsBlockDir.contains("sda")) {
                            return "UFS";
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            //pass
        }
        return "eMMC";
    }

    private static int getMaxFdCount() {
        int maxFdCount = INVALID_VALUE;
        FileInputStream is = null;
        try {
            is = new FileInputStream("/proc/" + android.os.Process.myPid() + "/limits");
            // In a limits line such as "Max open files  32768  32768  files", extractValue takes
            // the first number, the soft limit 32768.
            maxFdCount = parseFileForValue("Max open files", is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSafety(is);
        }
        return maxFdCount;
    }

    /**
     * Bundles getTotalMemory and getAvailableMemory, both in bytes or DEVICEINFO_UNKNOWN.
     */
    public static MemoryInfo getMemoryInfo(Context context) {
        MemoryInfo info = new MemoryInfo();
        info.totalSize = getTotalMemory(context);
        info.availableSize = getAvailableMemory(context);
        return info;
    }

    /**
     * Maps the active connection to "wifi", "4G", "3G" or "2G". It returns "unknown" only when
     * there is no active network or the network is unavailable.
     */
    public static String getNetworkType(Context context) {
        String retString;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo == null || !networkInfo.isAvailable()) {
                return "unknown";
            }

            int networkType = networkInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == networkType) {
                retString = WIFI;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                // The generation comes from TelephonyManager's network type, and only LTE counts
                // as 4G.
                int mobileType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                switch (mobileType) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        retString = G4;
                        break;

                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        retString = G3;
                        break;

                    // Every mobile type that is not listed, including NETWORK_TYPE_UNKNOWN and the
                    // newer ones, is labelled 2G.
                    default:
                        retString = G2;
                        break;
                }

            } else {
                // Non-wifi, non-mobile transports such as ethernet or bluetooth also fall into 2G.
                retString = G2;
            }

        } catch (Throwable e) {
            // Any Throwable, including a null service, makes the result 2G rather than "unknown".
            retString = G2;
        }
        return retString;
    }

    /**
     * Tries /sys/devices/system/cpu/possible, then present, then a count of cpuN directories,
     * stopping at the first source that gives a value other than -1.
     */
    public static int getNumberOfCPUCores() {
        // API 10 and below are treated as single-core and never read the files.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        int cores;
        try {
            String cpuPossible = "/sys/devices/system/cpu/possible";
            cores = getCoresFromFileInfo(cpuPossible);
            if (cores == -1) {
                String cpuPresent = "/sys/devices/system/cpu/present";
                cores = getCoresFromFileInfo(cpuPresent);
            }
            if (cores == -1) {
                cores = getCoresFromCPUFileList();
            }
        } catch (SecurityException e) {
            cores = -1;
        } catch (NullPointerException e) {
            cores = -1;
        }
        return cores;
    }

    /**
     * Free space on /data as a human-readable string from Formatter.formatFileSize. blockSize is a
     * long, so the product cannot overflow int.
     */
    public static String getRomAvailableSize(Context context) {
        long blockSize;
        long availableBlocks;
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        blockSize = stat.getBlockSize();
        availableBlocks = stat.getAvailableBlocks();
        return Formatter.formatFileSize(context, blockSize * availableBlocks);

    }

    /**
     * Total space on /data, formatted the same way as getRomAvailableSize.
     */
    public static String getRomTotalSize(Context context) {
        long blockSize;
        long totalBlocks;
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        blockSize = stat.getBlockSize();
        totalBlocks = stat.getBlockCount();

        return Formatter.formatFileSize(context, blockSize * totalBlocks);

    }

    /**
     * Fills dpi, width and height from the default display. If the WindowManager is null, all
     * three stay 0.
     */
    public static ScreenInfo getScreenInfo(Context context) {
        ScreenInfo info = new ScreenInfo();
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metric);
            info.dpi = metric.densityDpi;
            info.width = metric.widthPixels;
            info.height = metric.heightPixels;
        }
        return info;
    }

    /**
     * Each field is computed on its own, so one unknown value (-1) does not stop the others.
     */
    public static StorageInfo getStorageInfo(Context context) {
        StorageInfo info = new StorageInfo();
        info.appStorageSize = getAppStorageSize(context);
        info.availableExternalSize = getAvailableExternalStorageSize();
        info.availableInternalSize = getAvailableInternalStorageSize();
        info.totalExternalSize = getTotalExternalStorageSize();
        info.totalInternalSize = getTotalInternalStorageSize();
        return info;
    }

    /**
     * Delegates to SupportABISCompat, whose implementation is fixed once by API level when that
     * class loads.
     */
    public static String getSupportABIS() {
        return SupportABISCompat.getSupportABIS();
    }

    /**
     * Takes the first locale of the system configuration from API 24 on, or the single legacy
     * locale before that, in Locale.toString form such as "en_US".
     */
    public static String getSystemLanguage() {
        Configuration config = Resources.getSystem().getConfiguration();
        String language;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = config.getLocales().get(0).toString();
        } else {
            language = config.locale.toString();
        }
        return language;
    }

    private static int getThreadCount() {
        FileInputStream is = null;
        int threadCount = INVALID_VALUE;
        try {
            is = new FileInputStream("/proc/" + android.os.Process.myPid() + "/status");
            // Reads the "Threads:" line of /proc/<pid>/status; INVALID_VALUE means the file or the
            // key could not be read.
            threadCount = DeviceInfo.parseFileForValue("Threads", is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DeviceInfo.closeSafety(is);
        }
        return threadCount;
    }

    /**
     * Each helper catches its own exceptions and reports INVALID_VALUE, so an unknown reading
     * shows up as -1 in that field rather than a null result.
     */
    public static ThreadOOMInfo getThreadOOMInfo() {
        ThreadOOMInfo info = new ThreadOOMInfo();
        try {
            info.vmPeak = getVmPeak();
            info.vmSize = getVmSize();
            info.fdCount = getFdCount();
            info.threadCount = getThreadCount();
            info.maxFdCount = getMaxFdCount();
        } catch (Exception e) {
            return null;
        }
        return info;
    }

    public static long getTotalExternalStorageSize() {
        if (isExternalStorageMounted() && Environment.getExternalStorageDirectory() != null) {
            return getDirectoryTotalSize(Environment
                    .getExternalStorageDirectory().getPath());
        }
        return DEVICEINFO_UNKNOWN;
    }

    public static long getTotalInternalStorageSize() {
        if (Environment.getDataDirectory() != null) {
            return getDirectoryTotalSize(Environment
                    .getDataDirectory().getPath());
        }
        return DEVICEINFO_UNKNOWN;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getTotalMemory(Context context) {
        long total = DEVICEINFO_UNKNOWN;
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.getMemoryInfo(memInfo);
                total = memInfo.totalMem;
            }
        }
        if (total == DEVICEINFO_UNKNOWN) {
            FileInputStream is = null;
            try {
                is = new FileInputStream("/proc/meminfo");
                // MemTotal is in kB, so a line "MemTotal: 3842340 kB" gives 3842340 * 1024 =
                // 3934556160 bytes. The long cast before multiplying keeps large values from
                // overflowing int.
                total = (long) MEMORY_COEFFICIENT * parseFileForValue("MemTotal", is);
            } catch (Exception e) {
                // pass
            } finally {
                closeSafety(is);
            }
        }
        return total;
    }

    /**
     * VmPeak is read from /proc/<pid>/status in the kB units that file uses, not converted to
     * bytes.
     */
    private static int getVmPeak() {
        FileInputStream is = null;
        int vmPeak = INVALID_VALUE;
        try {
            is = new FileInputStream("/proc/" + android.os.Process.myPid() + "/status");
            vmPeak = parseFileForValue("VmPeak", is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSafety(is);
        }
        return vmPeak;
    }

    /**
     * VmSize, like VmPeak, is left in the kB units of /proc/<pid>/status.
     */
    private static int getVmSize() {
        FileInputStream is = null;
        int vmSize = INVALID_VALUE;
        try {
            is = new FileInputStream("/proc/" + android.os.Process.myPid() + "/status");
            vmSize = parseFileForValue("VmSize", is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSafety(is);
        }
        return vmSize;
    }

    /**
     * Only MEDIA_MOUNTED counts, so a read-only mount or a shared or removed card is treated as
     * not mounted.
     */
    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Checks in order, stopping at the first hit: test-keys in Build.TAGS, a Superuser.apk under
     * /system/app, then whether any of the which/busybox probes prints a path for su.
     */
    public static boolean isRooted() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            // Ignore.
        }

        // Each probe starts a process, so these run only when the cheaper checks above found
        // nothing.
        return canExecuteCommand("/system/xbin/which su")
                || canExecuteCommand("/system/bin/which su") || canExecuteCommand("which su")
                || canExecuteCommand("busybox which su");
    }

    /**
     * True only on API 29 and up when external storage is not in legacy mode; older devices always
     * give false.
     */
    public static boolean isScopedStorageModel() {
        boolean isScopedStorage = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //如果是分区存储就为true
            boolean isLegacy = Environment.isExternalStorageLegacy();
            isScopedStorage = !isLegacy;
        }
        return isScopedStorage;
    }

    /**
     * Looks for a line that starts with pattern in the first FILE_BUFFER_SIZE bytes of the stream,
     * then returns the first number on the rest of that line through extractValue. A read failure,
     * a bad number or no match gives -1. The stream is left open for the caller to close.
     */
    public static int parseFileForValue(String pattern, FileInputStream is) {
        byte[] buffer = new byte[FILE_BUFFER_SIZE];
        try {
            int length = is.read(buffer);
            for (int i = 0; i < length; i++) {
                // A match may start at offset 0 or just after a newline, so keys in the middle of
                // a line are never matched.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') {
                        i++;
                    }
                    // Compares the key byte by byte. When k reaches the last pattern index, j
                    // points at the final key character, and extractValue scans forward from there
                    // for digits.
                    for (int j = i, k = 0; j < length; j++, k++) {
                        if (buffer[j] != pattern.charAt(k)) {
                            break;
                        }
                        if (k == pattern.length() - 1) {
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // pass
        } catch (NumberFormatException e) {
            // pass
        }
        return -1;
    }

    /**
     * CPU summary from getCpuInfo: the model string from /proc/cpuinfo (which may be null), freq
     * as rescaled there, and core count (-1 if unknown).
     */
    public static class CPUInfo {
        private String model;
        private int freq;
        private int coreNums;

        public int getCoreNums() {
            return coreNums;
        }

        public int getFreq() {
            return freq;
        }

        public String getModel() {
            return model;
        }
    }

    public static class GPUInfo {
        private String glVendor;
        private String glRenderer;
        private String glVersion;
        private String glExtensions;

        public String getGlExtensions() {
            return glExtensions;
        }

        public String getGlRenderer() {
            return glRenderer;
        }

        public String getGlVendor() {
            return glVendor;
        }

        public String getGlVersion() {
            return glVersion;
        }
    }

    /**
     * Memory figures in bytes, or DEVICEINFO_UNKNOWN, as filled by getMemoryInfo.
     */
    public static class MemoryInfo {
        private long totalSize;
        private long availableSize;

        public long getAvailableSize() {
            return availableSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }

    /**
     * Default display metrics in pixels and densityDpi; all fields are 0 if the WindowManager was
     * unavailable.
     */
    public static class ScreenInfo {
        private int dpi;
        private int width;
        private int height;

        public int getDpi() {
            return dpi;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    /**
     * Byte counts filled by getStorageInfo. Any field may be DEVICEINFO_UNKNOWN independently of
     * the others.
     */
    public static class StorageInfo {
        private long totalInternalSize;
        private long totalExternalSize;
        private long availableInternalSize;
        private long availableExternalSize;
        private long appStorageSize;

        public long getAppStorageSize() {
            return appStorageSize;
        }

        public long getAvailableExternalSize() {
            return availableExternalSize;
        }

        public long getAvailableInternalSize() {
            return availableInternalSize;
        }

        public long getTotalExternalSize() {
            return totalExternalSize;
        }

        public long getTotalInternalSize() {
            return totalInternalSize;
        }
    }

    /**
     * Process-pressure readings from getThreadOOMInfo. Each field starts at DEVICEINFO_UNKNOWN and
     * stays there when its source could not be read. vmPeak and vmSize are in kB.
     */
    public static class ThreadOOMInfo {
        private long vmPeak = DEVICEINFO_UNKNOWN;
        private long vmSize = DEVICEINFO_UNKNOWN;
        private long maxFdCount = DEVICEINFO_UNKNOWN;
        private long fdCount = DEVICEINFO_UNKNOWN;
        private int threadCount = DEVICEINFO_UNKNOWN;

        public long getFdCount() {
            return fdCount;
        }

        public long getMaxFdCount() {
            return maxFdCount;
        }

        public int getThreadCount() {
            return threadCount;
        }

        public long getVmPeak() {
            return vmPeak;
        }

        public long getVmSize() {
            return vmSize;
        }
    }

    static class SupportABISCompat {
        static BaseImpl IMPL;

        static {
            // The implementation is chosen once in this static initializer, so later calls skip
            // the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                IMPL = new LolilopImpl();
            } else {
                IMPL = new BaseImpl();
            }
        }

        public static String getSupportABIS() {
            return IMPL.getSupportABIS();
        }

        private static class LolilopImpl extends BaseImpl {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public String getSupportABIS() {
                // Joins Build.SUPPORTED_ABIS with a trailing separator, e.g.
                // "arm64-v8a_armeabi-v7a_armeabi_". A null array gives an empty string.
                String ret = "";
                if (Build.SUPPORTED_ABIS == null) {
                    return ret;
                }
                for (String abi : Build.SUPPORTED_ABIS) {
                    ret = ret + abi + "_";
                }
                return ret;
            }

        }

        private static class BaseImpl {
            public String getSupportABIS() {
                // Joins the two legacy ABI fields with "_"; if CPU_ABI2 is empty the result ends
                // in "_", e.g. "armeabi-v7a_".
                return Build.CPU_ABI + "_" + Build.CPU_ABI2;
            }
        }
    }
}
