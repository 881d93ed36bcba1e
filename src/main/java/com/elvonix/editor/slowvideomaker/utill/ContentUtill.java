/*
 * Reads values from the cursor's current row by column name; getColumnIndexOrThrow throws
 * IllegalArgumentException when the column is missing.
 */
package com.elvonix.editor.slowvideomaker.utill;

import android.database.Cursor;

public class ContentUtill {


    public static boolean is_triming = false;

    /**
     * Returns the _id column as a decimal string, e.g. 42 gives "42".
     */
    public static String getLong(Cursor cursor) {
        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_id");
        return "" + cursor.getLong(columnIndexOrThrow);
    }

    public static String getTime(Cursor cursor, String column_name) {
        int time = getInt(cursor, column_name);
        return TimeUtils.toFormattedTime(time);
    }



    public static int getInt(Cursor cursor, String column_name) {
        int columnIndex = cursor.getColumnIndexOrThrow(column_name);
        return cursor.getInt(columnIndex);
    }

}
