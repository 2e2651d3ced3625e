// Stand-in for the Aliyun player SDK's HttpClientHelper (obfuscated h_2).
package com.aliyun.utils;

import java.net.URLConnection;

public class h_2 {
    /** The connection of the request in progress, or null. */
    public URLConnection a;
}
