package media;

import android.media.MediaCodec;

/** Owns an encoder's MediaCodec until it is stopped. */
public class MediaEncoder {
    public MediaCodec codec;

    public MediaEncoder(MediaCodec codec) {
        this.codec = codec;
    }

    /** Stops and releases the codec; nothing happens once it is gone. */
    public void stop() {
        MediaCodec stopping = codec;
        if (stopping == null) {
            return;
        }
        codec = null;
        try {
            stopping.stop();
        } finally {
            stopping.release();
        }
    }
}
