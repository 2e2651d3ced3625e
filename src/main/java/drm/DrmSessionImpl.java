package drm;

import android.os.Handler;

/** A DRM session; its handler runs the requests (message 1 = provisioning). */
public class DrmSessionImpl {
    /** The part of the media DRM the session uses. */
    public interface Drm {
        Object getProvisionRequest();
    }

    public final Drm mediaDrm;
    public final Handler handler;
    public Object currentProvisionRequest;
    public Exception lastError;
    public int lastErrorReason;

    public DrmSessionImpl(Drm mediaDrm, Handler handler) {
        this.mediaDrm = mediaDrm;
        this.handler = handler;
    }

    /** Records the error and its reason; the provisioning request is dropped. */
    public void onError(Exception e, int reason) {
        lastError = e;
        lastErrorReason = reason;
        currentProvisionRequest = null;
    }
}
