package listener;

/**
 * Told when a view animation ends.
 */
public interface AnimEndCallback {

    void animEnd(boolean ended);
}
