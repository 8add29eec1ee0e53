package com.bytedance.grecorder.base.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {

    /**
     * This returns "unknown" when the file cannot be read or has no Hardware entry.
     */
    public static String getCPUModel() {
        String retapa = "";
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String text = "";
            while ((text = br.readLine()) != null) {
                retapa = text;
                if (retapa.contains("Hardware")) {
                    break;
                }
            }
            // The first line of /proc/cpuinfo with a Hardware entry is inspected
            if (retapa.contains("Hardware")) {
                // The line is split at the first colon followed by whitespace, so "Hardware : X"
                // gives "X".
                String[] array2 = retapa.split(":\\s+", 2);
                retapa = array2[1];
                return retapa;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
