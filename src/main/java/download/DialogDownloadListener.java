package download;

/**
 * Listener type of a download dialog. No member is called on it.
 */
public interface DialogDownloadListener {
}
