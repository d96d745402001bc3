package listener;

/**
 * Click on a button of a screen, by view id.
 */
public interface ActivityCallback {

    void onButtonClicked(int viewId);
}
