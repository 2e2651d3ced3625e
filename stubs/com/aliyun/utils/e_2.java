// Stand-in for an Aliyun player SDK request (obfuscated e_2) whose blocking part runs on a worker thread.
package com.aliyun.utils;

public abstract class e_2 {
    /** Runs the request's blocking part on the calling thread. */
    public abstract void runInBackground();
}
