/*
 * Gathers CPU facts for reporting: core count, top clock in MHz, hardware model, current usage and
 * whether the device ABI is x86. Each value is read from kernel files under /sys and /proc with
 * fallbacks tried in order, and an unreadable source yields 0, or Build.UNKNOWN for the model, so
 * the next source is tried. Usage comes from one shared CPUUsage sampler, so each call reports
 * usage since the previous call from anywhere in the process.
 */
package com.bytedance.frameworks.gpm.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CPUUtil {
    /**
     * Keeps per-core directory names such as "cpu0" or "cpu12" and drops siblings like "cpufreq"
     * or "cpuidle".
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            // accepts "cpu" followed only by digits, checked char by char
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (!Character.isDigit(path.charAt(i)))
                        return false;
                }

                return true;
            }
            return false;
        }
    };

    /**
     * Created when the class loads; its constructor takes the baseline sample.
     */
    private static CPUUsage CPUUsage = new CPUUsage();

    /**
     * Tries "possible", then "present", then counting cpuN directories, moving on whenever the
     * previous step gave 0; API level 10 and below reports 1.
     */
    public static int getCPUCores() {
        //1 means default
        if (Build.VERSION.SDK_INT > 10) {
            int cores = getCoresFromFile("/sys/devices/system/cpu/possible");
            if (cores == 0) {
                cores = getCoresFromFile("/sys/devices/system/cpu/present");
            }

            if (cores == 0) {
                //file not accessible
                cores = getCoresFromFileList();
            }

            return cores;
        }

        return 1;
    }

    /**
     * Returns MHz; the per-core files are checked first, taking the highest value across cores.
     */
    public static int getCPUMaxFreq() {
        int freq = getMaxFreqFromFreqFile();
        if (freq == 0) {
            // no frequency file gave a value, fall back to /proc/cpuinfo
            freq = getMaxFreqFromInfoFile();
        }

        return freq;
    }

    public static String getCPUModel() {
        String cpuModel = Build.UNKNOWN;
        boolean gotModel = false;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Takes the first line naming "Hardware", e.g. "Hardware : X" becomes "X" after
                // the first colon and trimming.
                if (line.contains("Hardware") && line.contains(":")) {
                    gotModel = true;
                    int index = line.indexOf(':');
                    cpuModel = line.substring(index + 1);
                    cpuModel = cpuModel.trim();
                    break;
                }
            }

            if (!gotModel) {
                // no "Hardware" line, use the native method instead; its library is GPMMonitor's,
                // loaded here too since this may run before GPMMonitor is
                System.loadLibrary("gpm");
                cpuModel = getCPUModelFromProperty();
            }

        } catch (IOException | UnsatisfiedLinkError e) {
            // keep the current model value
        } finally {
            CommonUtil.closeSteam(fileReader);
            CommonUtil.closeSteam(bufferedReader);
        }

        return cpuModel;
    }

    public static String getCPUUsage() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Scales the fraction to a whole percent by truncation, e.g. 0.1234 becomes 12.
            int usage = (int)(CPUUsage.getCPUUsage() * 100);
            jsonObject.put("usage", usage);
            return jsonObject.toString();

        } catch (JSONException e) {
            // JSON errors yield an empty string rather than a JSON object.
            return "";
        }
    }

    private static native String getCPUModelFromProperty();

    private static int getCoresFromFile(String url) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        int cores = 0;
        try {
            fileReader = new FileReader(url);
            bufferedReader = new BufferedReader(fileReader);
            String line = bufferedReader.readLine();
            if (!TextUtils.isEmpty(line)) {
                // Only a range starting at 0 is understood: "0-7" gives 7 + 1 = 8 cores, while a
                // lone "0" leaves 0 and lets the caller fall back.
                if (line.startsWith("0-")) {
                    cores = CommonUtil.getFirstInteger(line.substring(2)) + 1;
                }
            }

        } catch (IOException e) {
            // unreadable file counts as 0 cores
        } finally {
            CommonUtil.closeSteam(fileReader);
            CommonUtil.closeSteam(bufferedReader);
        }

        return cores;
    }

    private static int getCoresFromFileList() {
        File dir = new File("/sys/devices/system/cpu/");
        File[] files = dir.listFiles(CPU_FILTER);

        // A missing or unlistable directory gives null, counted as 0 cores.
        return files != null ? files.length : 0;
    }

    private static int getMaxFreqFromFreqFile() {
        int maxFreq = 0;
        // Probes cores 0 to count minus one; a core whose file is missing is skipped without
        // lowering the maximum.
        for (int i = 0; i < getCPUCores(); i++) {
            String url = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader(url);
                bufferedReader = new BufferedReader(fileReader);
                String line = bufferedReader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    // cpuinfo_max_freq is in kHz, so 2016000 becomes 2016 MHz, matching the unit
                    // of the "cpu MHz" fallback.
                    int freq = CommonUtil.getFirstInteger(line) / 1000;
                    maxFreq = Math.max(maxFreq, freq);
                }
            } catch (IOException e) {
                // skip cores whose frequency file can't be read
            } finally {
                CommonUtil.closeSteam(fileReader);
                CommonUtil.closeSteam(bufferedReader);
            }
        }

        return maxFreq;
    }

    private static int getMaxFreqFromInfoFile() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        int freq = 0;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Uses only the first "cpu MHz" line found, not a maximum over cores.
                if (line.contains("cpu MHz")) {
                    freq = CommonUtil.getFirstInteger(line);
                    break;
                }
            }

        } catch (IOException e) {
            // unreadable file counts as 0
        } finally {
            CommonUtil.closeSteam(fileReader);
            CommonUtil.closeSteam(bufferedReader);
        }

        return freq;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String getAbi() {
        String abi;
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later the first supported ABI is the device's preferred one.
            abi = Build.SUPPORTED_ABIS[0];
        } else {
            abi = Build.CPU_ABI;
        }

        return abi;
    }

    public static boolean supportX86() {
        String abi = getAbi();
        if (TextUtils.isEmpty(abi)) {
            return false;
        }

        // Lower-cased substring match, so both "x86" and "x86_64" count.
        return abi.toLowerCase().contains("x86");
    }
}
