package com.a.a.a;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Stand-in for the shortened (obfuscated) name of loopj's AsyncHttpResponseHandler (android-async-http 1.4.4):
 * the real handler, whose onStart() and onSuccess(String) the screens override as a() and a(String); its
 * onFailure(Throwable, String) they override under its own name.
 */
public class c extends AsyncHttpResponseHandler {

    /** onStart */
    public void a() {
    }

    /** onSuccess */
    public void a(String content) {
    }

    @Override
    public void onStart() {
        a();
    }

    @Override
    public void onSuccess(String content) {
        a(content);
    }
}
