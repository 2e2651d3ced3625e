package audioprocessing;

/** One stage of the audio processing chain. */
public interface AudioStage {
}
