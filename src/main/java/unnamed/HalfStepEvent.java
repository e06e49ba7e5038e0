package unnamed;

/**
 * Posted by TaskWorker after a WavToMp3Task; the record screen's processing dialog moves to 30, then 50.
 */
public final class HalfStepEvent {
}
