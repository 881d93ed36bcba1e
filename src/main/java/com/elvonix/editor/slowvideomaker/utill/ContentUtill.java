package com.elvonix.editor.slowvideomaker.utill;

import android.database.Cursor;

public class ContentUtill {


    public static boolean is_triming = false;

    /**
     * Reads the "_id" column and returns it as decimal text; throws IllegalArgumentException if
     * the cursor has no such column.
     */
    public static String getLong(Cursor cursor) {
        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_id");
        return "" + cursor.getLong(columnIndexOrThrow);
    }

    public static String getTime(Cursor cursor, String column_name) {
        int col_index = getInt(cursor, column_name);
        return TimeUtils.toFormattedTime(col_index);
    }



    /**
     * Throws IllegalArgumentException when the column is absent.
     */
    public static int getInt(Cursor cursor, String column_name) {
        int columnIndexOrThrow_id = cursor.getColumnIndexOrThrow(column_name);
        return cursor.getInt(columnIndexOrThrow_id);
    }

}
