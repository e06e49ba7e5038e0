/*
 * A plain event object carrying the name a finished take is saved under.
 */
package unnamed;

/**
 * Posted by TaskWorker after a SongTask; the record screen saves the take under songName.
 */
public final class SaveEvent {
    public String songName;
}
