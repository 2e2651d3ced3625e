// Stand-in for the support library's MediaMetadataCompat: a metadata bundle keyed by android.media.metadata.*.
package android.support.v4.media;

import android.os.Bundle;

public final class MediaMetadataCompat {
    public final Bundle g;

    public MediaMetadataCompat(Bundle bundle) {
        g = new Bundle(bundle);
    }
}
