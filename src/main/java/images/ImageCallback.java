package images;

import android.graphics.Bitmap;

/** Receives a loaded bitmap. */
public interface ImageCallback {
    void onBitmap(Bitmap bitmap);
}
