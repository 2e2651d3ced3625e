// Stand-in for Google Play services' Status (com.google.android.gms:play-services-basement).
package com.google.android.gms.common.api;

/** The outcome of an API call: a code and an optional message. */
public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
