package unnamed;

/**
 * Posted by MediaService when the microphone's stream ends while the recorder is not released.
 */
public final class DisconnectEvent {
}
