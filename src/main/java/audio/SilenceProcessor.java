package audio;

import audioprocessing.AudioStage;

/** The chain's silence-skipping stage. */
public class SilenceProcessor implements AudioStage {
}
