// Stand-in for the Cast SDK's obfuscated analytics session tracker (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.function.Consumer;

/**
 * Tracks one Cast session for analytics. c, registered with the client, starts a session from its id;
 * the id is kept in the preferences under the key so e() can resume it; BackgroundTask kind 19 logs
 * the end and calls f().
 */
public class w0_2 {
    public final AnalyticsSink a = new AnalyticsSink();
    public final SessionEventFactory b = new SessionEventFactory();
    /** Session-start listener: takes the new session's id. */
    public final Consumer<String> c = this::start;
    /** The current session, null when none. */
    public x0_2 g;
    private final SharedPreferences preferences;
    private final z_2 client;
    private final String key;

    public w0_2(SharedPreferences preferences, z_2 client, Bundle settings, String key) {
        this.preferences = preferences;
        this.client = client;
        this.key = key;
    }

    private synchronized void start(String sessionId) {
        long now = System.currentTimeMillis();
        g = new x0_2(sessionId, now);
        preferences.edit().putString(key, sessionId).putLong(key + "_start", now).apply();
    }

    /** Resumes the session saved in the preferences, if any. */
    public synchronized void e() {
        String sessionId = preferences.getString(key, null);
        if (sessionId != null && g == null) {
            g = new x0_2(sessionId, preferences.getLong(key + "_start", 0L));
        }
    }

    /** Ends the session: clears it and unregisters from the client. */
    public synchronized void f() {
        g = null;
        preferences.edit().remove(key).remove(key + "_start").apply();
        client.c.f.remove(c);
    }
}
