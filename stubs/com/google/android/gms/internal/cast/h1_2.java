// Stand-in for the Cast SDK's obfuscated client-info message (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

/** Client info: library version j and client id. */
public class h1_2 implements t4_2.Message {
    public int j;
    public String clientId;

    public static t4_2 l() {
        return new t4_2(new h1_2());
    }

    public static void o(h1_2 info, int version) {
        info.j = version;
    }

    public static void n(h1_2 info, String clientId) {
        info.clientId = clientId;
    }

    @Override
    public h1_2 copy() {
        h1_2 info = new h1_2();
        info.j = j;
        info.clientId = clientId;
        return info;
    }
}
