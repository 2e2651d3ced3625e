// Stand-in for the Cast SDK's obfuscated output-switcher manager state (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

import castoptions.CastSettings;
import castservice.CastLogger;
import mediarouting.Router;

/** What the output-switcher set-up needs: the router, the options, the cast context. */
public class p_2 {
    public static final CastLogger k = new CastLogger("MediaRouterProxy");

    /** The media router; nothing is applied while it is null. */
    public Router f;
    public CastSettings g;
    public r_2 i;
    /** Whether media transfer is on. */
    public boolean j;
}
