package unnamed;

/**
 * Posted by TaskWorker after a MixTask; the record screen's processing dialog moves to 70.
 */
public final class Progress70Event {
}
