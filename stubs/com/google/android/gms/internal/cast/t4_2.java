// Stand-in for the Cast SDK's obfuscated message builder (com.google.android.gms.internal.cast).
package com.google.android.gms.internal.cast;

/** Builds a message in s; copy-on-write once a() has handed it out. */
public class t4_2 {
    /** A message the builder can copy. */
    public interface Message {
        Message copy();
    }

    public Object s;
    private boolean built;

    public t4_2(Message message) {
        this.s = message;
    }

    /** Call before changing s: a message already built is copied first. */
    public void c() {
        if (built) {
            s = ((Message) s).copy();
            built = false;
        }
    }

    /** Builds: returns s, which later changes no longer touch. */
    public Object a() {
        built = true;
        return s;
    }
}
