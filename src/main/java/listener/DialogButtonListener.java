package listener;

/**
 * Buttons of the game-up (time over) dialog.
 */
public interface DialogButtonListener {

    void onGameBackToLevelsButtonClick();

    void onGameUpPlayAgainClick();
}
