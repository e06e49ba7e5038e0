/*
 * A plain holder of one sample buffer, posted for level computation.
 */
package unnamed;

/**
 * A buffer of 16-bit samples whose level the record screen computes.
 */
public final class ShortArrayHolder {
    public short[] values;
}
