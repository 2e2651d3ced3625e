// Stand-in for the Cast SDK's obfuscated cast context (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

import castservice.CastLogger;

/** The cast context. */
public class r_2 {
    public static final CastLogger i = new CastLogger("CastContext");
}
