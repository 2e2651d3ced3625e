// Stand-in for the Cast SDK's obfuscated completion listener singleton (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

import android.util.Log;

import async.PendingResult;
import completion.CompletionListener;

/** Logs the failure of a completed result. */
public final class z0_2 implements CompletionListener {
    public static final z0_2 v = new z0_2();

    private z0_2() {
    }

    @Override
    public void onComplete(PendingResult result) {
        if (!result.isSuccessful()) {
            Log.e("PackSync", "Sync failed", result.getException());
        }
    }
}
