/*
 * Reads the MemTotal figure from the first line of /proc/meminfo, caches it in kB in a static
 * field, and returns it in MB. The method is synchronized, so concurrent first callers parse the
 * file only once.
 */
package com.renvozo.chic.utils;

import com.renvozo.library.util.Debug.Debug;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the total physical memory (MemTotal, first line of /proc/meminfo).
 */
public class TotalMemoryReader {

    private static long totalMemoryKb = 0;

    public static synchronized long getTotalMemoryMb() {
        // 0 marks "not read". If reading fails the value stays 0, so the next call tries again and
        // the caller gets 0 MB.
        if (0 == totalMemoryKb) {
            String meminfo = null;
            BufferedReader localBufferedReader = null;

            try {
                // The buffer is only 8 chars; readLine still returns the whole first line.
                localBufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
                String temp = localBufferedReader.readLine();
                if (temp != null) {
                    meminfo = temp;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (localBufferedReader != null) {
                        localBufferedReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (meminfo != null) {
                // Example: "MemTotal:  3891432 kB" yields the text between ':' and 'k', which
                // trims to "3891432".
                String subMemTotal = meminfo.substring(
                        meminfo.indexOf(':') + 1, meminfo.indexOf('k'));
                subMemTotal = subMemTotal.trim();
                // A non-numeric value throws NumberFormatException out of this method.
                totalMemoryKb = Integer.parseInt(subMemTotal);
                Debug.c(">>>total memory=" + totalMemoryKb);
            }
        }
        // Integer division truncates: 3891432 kB becomes 3800 MB.
        return totalMemoryKb / 1024;
    }
}
