package app.listener;

/**
 * Click on an entry of the letter list, by position.
 */
public interface ItemClickListener {

    void onListItemClicked(int position);
}
