package listener;

/**
 * Header changes a game or colouring screen asks of its host.
 */
public interface DialogEventListener {

    void onHeaderChange(int type, boolean isActive);

    void changeGameTitle(String title);
}
