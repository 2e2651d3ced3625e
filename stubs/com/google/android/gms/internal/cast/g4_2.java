// Stand-in for the Cast SDK's obfuscated feature-usage reporter (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

import app.tasks.BackgroundTask;
import castservice.CastLogger;

/** Records which features are used; BackgroundTask kind 20 reports them. */
public class g4_2 {
    public static final CastLogger i = new CastLogger("FeatureUsageAnalytics");
    /** The live reporter; features are recorded only while one exists. */
    static g4_2 k;
    /** The client library version sent in each report. */
    public static final int j = 1;

    /** The event sink the report goes to. */
    public final AnalyticsSink a;
    public final SharedPreferences b;
    public final String c;
    public final Handler d = new Handler(Looper.getMainLooper());
    public final Runnable e = new BackgroundTask(20, this);
    /** Features detected since start. */
    public final HashSet<y0_2> f = new HashSet<>();
    /** Features in the last report. */
    public final HashSet<y0_2> g = new HashSet<>();
    /** Time of the last report, 0 if none. */
    public long h;

    public g4_2(AnalyticsSink a, SharedPreferences b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
        for (y0_2 feature : y0_2.values()) {
            if (b.contains(key("reported", feature))) {
                g.add(feature);
            }
        }
        h = b.getLong("feature_usage_last_report_time", 0L);
        synchronized (g4_2.class) {
            k = this;
        }
    }

    private static String key(String state, y0_2 feature) {
        return "feature_usage_timestamp_" + state + "_feature_" + feature.g;
    }

    /** Records a use of the feature: its first detection time, and a report run when it is new. */
    public static synchronized void a(y0_2 feature) {
        g4_2 reporter = k;
        if (reporter == null) {
            return;
        }
        String detected = key("detected", feature);
        if (!reporter.b.contains(detected) && !reporter.b.contains(key("reported", feature))) {
            reporter.b.edit().putLong(detected, System.currentTimeMillis()).apply();
        }
        if (reporter.f.add(feature)) {
            reporter.d.post(reporter.e);
        }
    }
}
