package unnamed;

/**
 * Posted by TaskWorker after a ConcatTask; the record screen's processing dialog moves to 90.
 */
public final class Progress90Event {
}
