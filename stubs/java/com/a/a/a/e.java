package com.a.a.a;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the shortened (obfuscated) name of loopj's RequestParams (android-async-http 1.4.4): the real
 * class, with a() for put().
 */
public class e extends RequestParams {

    /** put */
    public void a(String key, String value) {
        put(key, value);
    }

    /** put */
    public void a(String key, File file) throws FileNotFoundException {
        put(key, file);
    }
}
