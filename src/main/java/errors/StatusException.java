package errors;

import com.google.android.gms.common.api.Status;

/** A failure carrying the status of a remote call. */
public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() == null ? "" : status.getStatusMessage()));
        this.status = status;
    }
}
