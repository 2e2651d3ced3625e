// Stand-in for Flutter's io.flutter.view.TextureRegistry: the textures a plugin draws into.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    SurfaceProducer createSurfaceProducer();

    interface TextureEntry {
        long id();

        void release();
    }

    /** A texture whose surface the platform side draws into. */
    interface SurfaceProducer extends TextureEntry {
        void setSize(int width, int height);

        Surface getSurface();
    }
}
