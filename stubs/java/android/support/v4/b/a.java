package android.support.v4.b;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the shortened (obfuscated) name of the support library's ContextCompat/ActivityCompat that
 * ArticleFragment calls: b(Context, String) hands on to the real checkSelfPermission.
 */
public class a {

    /** checkSelfPermission */
    public static int b(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
