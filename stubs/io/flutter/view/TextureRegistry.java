// Stand-in for Flutter's io.flutter.view.TextureRegistry: the textures a plugin draws into.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {
    SurfaceProducer createSurfaceProducer();

    /** A texture whose surface the platform side draws into. */
    interface SurfaceProducer {
        long id();

        void setSize(int width, int height);

        Surface getSurface();
    }
}
