/*
 * Turns milliseconds into clock text by integer division, which drops leftover milliseconds:
 * 3723000 ms is 3723 s, shown as 1:02:03.
 */
package com.elvonix.editor.slowvideomaker.utill;

public class TimeUtils {

    /**
     * Formats milliseconds as "mm:ss" under an hour (65000 gives "01:05") and as "h:mm:ss" from an
     * hour up.
     */
    public static String toFormattedTime(int millis) {
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        // The % 60 keeps only the minutes past the whole hours.
        int minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format("%02d:%02d", minutes, seconds % 60);
    }
}
