/*
 * A plain event object carrying one level in volume, as a whole number.
 */
package unnamed;

/**
 * Posted by VolumeWorker for each queued level; the record screen takes it as its volume.
 */
public final class VolumeEvent {
    public int volume;
}
