package com.a.a.a;

import com.loopj.android.http.AsyncHttpClient;

/**
 * Stand-in for the shortened (obfuscated) name of loopj's AsyncHttpClient (android-async-http 1.4.4) that the
 * upload screens call: it hands each call on to the real client.
 */
public class a {

    private final AsyncHttpClient client = new AsyncHttpClient();

    /** setTimeout */
    public void a(int timeout) {
        client.setTimeout(timeout);
    }

    /** post */
    public void a(String url, e params, c responseHandler) {
        client.post(url, params, responseHandler);
    }
}
