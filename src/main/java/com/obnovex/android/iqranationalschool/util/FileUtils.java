/*
 * Provides three names for one ACTION_GET_CONTENT intent that accepts any openable file. It also
 * turns the Uri a picker returns into a file-system path by its scheme. A file Uri yields its own
 * path, and a content Uri is queried for its MediaStore DATA column.
 */
package com.obnovex.android.iqranationalschool.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picking a file to upload: the intent that asks for any file, and the file path of the picked one.
 */
public class FileUtils {

    /** An intent that picks any file that can be opened. */
    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** The same intent as {@link #createGetContentIntent()}. */
    public static Intent getFileChooserIntent() {
        return createGetContentIntent();
    }

    /** The same intent as {@link #createGetContentIntent()}. */
    public static Intent createFileIntent() {
        return createGetContentIntent();
    }

    /** The file path of a picked file, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Only the DATA column is asked for and only the first row is read; a null cursor or
            // an empty one falls through to null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst())
                        return cursor.getString(0);
                } finally {
                    // Closing in finally releases the cursor on the early return as well.
                    cursor.close();
                }
            }
        }
        // Any other scheme, and a content Uri that yields no row, ends here.
        return null;
    }
}
