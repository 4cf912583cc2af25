/*
 * Starts an ACTION_VIEW intent for the file, with a MIME type looked up from its extension, as a
 * new task, which lets a non-activity context start it.
 */
package com.obnovex.android.iqranationalschool.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

/**
 * Hands a file to an app that views its type; throws ActivityNotFoundException when no app can.
 */
public class FileOpener {

    public static void openFile(Context context, File file) throws IOException {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
