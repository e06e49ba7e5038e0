/*
 * A plain event object carrying one connect attempt's result in value.
 */
package unnamed;

/**
 * Posted by MediaService after a connect attempt: value 1 connected, 0 failed.
 */
public final class ConnectResultEvent {
    public int value;
}
