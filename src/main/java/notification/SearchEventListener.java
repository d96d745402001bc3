package notification;

/**
 * Shows or hides the "no results" label of a search.
 */
public interface SearchEventListener {

    void showNoResultFound(boolean show);
}
