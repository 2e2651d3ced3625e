package audioprocessing;

/** The chain's playback-speed stage. */
public class SpeedProcessor implements AudioStage {
}
