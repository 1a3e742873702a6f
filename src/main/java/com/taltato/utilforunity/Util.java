/*
 * Turns byte counts into readable text, dividing by 1024 at each step up to gigabytes.
 */
package com.taltato.utilforunity;

public class Util {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * A readable size, 1024 a step: 512 gives "512 B", 1610612736 gives "1.50 GB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        double value = size;
        int unit = 0;
        // The unit cap keeps the index inside UNITS, so larger sizes stay in GB: 2^40 bytes gives
        // "1024.00 GB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format("%.2f %s", value, UNITS[unit]);
    }
}
