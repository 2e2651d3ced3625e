package media;

/** A recording session and the encoder it feeds. */
public class EncoderSession {
    public final MediaEncoder encoder;

    public EncoderSession(MediaEncoder encoder) {
        this.encoder = encoder;
    }
}
