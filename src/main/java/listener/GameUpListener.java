package listener;

/**
 * Results of a finished game level: next level, exit or retry.
 */
public interface GameUpListener {

    void OnNextButtonClick();

    void OnExitClicked();

    void OnRetryButtonClick();
}
