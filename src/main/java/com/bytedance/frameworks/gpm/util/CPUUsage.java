/*
 * Estimates this process's share of CPU time between successive calls by sampling two kernel tick
 * counters: the process's own user and system ticks, including waited-for children, and the
 * machine-wide tick total. Each getCPUUsage call reads both, divides the growth of the first by
 * the growth of the second, and stores the readings as the next baseline, so each result covers
 * the interval since the previous call or construction.
 */
package com.bytedance.frameworks.gpm.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

class CPUUsage {
    /**
     * Readings from the previous sample, kept as the baseline for the next delta.
     */
    private long lastAppStat = 0;
    private long lastTotalStat = 0;

    /**
     * Takes a first sample so the first real call measures from construction rather than from
     * zero.
     */
    CPUUsage() {
        getCPUUsage();
    }

    private long getAppCPUStat() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        long stat = 0;
        int pid = android.os.Process.myPid();
        String path = "/proc/" + pid + "/stat";
        try {
            fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader);
            String line = bufferedReader.readLine();
            if (!TextUtils.isEmpty(line)) {
                // Fields are space separated; indexes 13 to 16 are the 14th to 17th fields of
                // /proc/<pid>/stat.
                String[] array = line.split(" ");
                // utime, stime, cutime, cstime
                long uTime = Long.parseLong(array[13]);
                long sTime = Long.parseLong(array[14]);
                long cuTime = Long.parseLong(array[15]);
                long csTime = Long.parseLong(array[16]);

                stat = uTime + sTime + cuTime + csTime;
            }

        } catch (IOException e) {
            // unreadable stat file counts as 0
        } finally {
            CommonUtil.closeSteam(fileReader);
            CommonUtil.closeSteam(bufferedReader);
        }
        return stat;
    }

    private long getTotalCPUStat() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        long totalCpuStat = 0;
        try {
            fileReader = new FileReader("/proc/stat");
            bufferedReader = new BufferedReader(fileReader);

            String line = bufferedReader.readLine();
            if (!TextUtils.isEmpty(line)) {
                // The aggregate line begins "cpu" and two spaces, so index 1 is an empty token and
                // user ticks sit at index 2.
                String[] toks = line.split(" ");

                //user + nice + system + idle + iowait + irq + softirq
                long user = Long.parseLong(toks[2]);
                long nice = Long.parseLong(toks[3]);
                long system = Long.parseLong(toks[4]);
                long idle = Long.parseLong(toks[5]);
                long iowait = Long.parseLong(toks[6]);
                long irq = Long.parseLong(toks[7]);
                long softirq = Long.parseLong(toks[8]);

                totalCpuStat = user + nice + system + idle + iowait + irq + softirq;
            }

        } catch (IOException e) {
            // unreadable stat file counts as 0
        } finally {
            CommonUtil.closeSteam(fileReader);
            CommonUtil.closeSteam(bufferedReader);
        }

        return totalCpuStat;
    }

    double getCPUUsage() {
        long appCPUStat = getAppCPUStat();
        long totalCPUStat = getTotalCPUStat();

        // Equal totals would divide by zero, so they give 0; e.g. app 500 to 530 over total 10000
        // to 10300 gives 30 / 300 = 0.1.
        double rate = (totalCPUStat == lastTotalStat) ? 0 :
            (appCPUStat - lastAppStat) * 1.0 / (totalCPUStat - lastTotalStat);
        // A failed read returns 0, which can make a delta negative.
        if (rate < 0)
            rate = 0;

        lastAppStat = appCPUStat;
        lastTotalStat = totalCPUStat;

        return rate;
    }
}
