package listener;

/**
 * Taps on a thumbnail of the player strip, on an open or a locked item.
 */
public interface ThumbClickListener {

    void OnThumbItemClickListener(int position);

    void OnUnlockThumbItemClickListener(int position);
}
