package com.a.a.a;

import android.util.Log;

/**
 * Replacement for the outside HTTP client's response handler. a_2 calls a(body) on success and
 * a(error, body) on failure, both on the main thread; subclasses call super first.
 */
public class f {
    public void a(String body) {
    }

    public void a(Throwable error, String body) {
        Log.w("http", "request failed", error);
    }
}
