package unnamed;

/**
 * Posted by VolumeWorker for each queued level; the record screen takes position as its volume.
 */
public final class PositionHolder {
    public int position;
}
