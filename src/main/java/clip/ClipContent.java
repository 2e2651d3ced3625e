package clip;

import android.content.ClipDescription;
import android.net.Uri;

/** A piece of committed content: its content URI, description and optional link URI. */
public interface ClipContent {
    Uri getContentUri();

    ClipDescription getDescription();

    /** The link URI, or null. */
    Uri getUri();
}
