package listener;

/**
 * Click on a list item: an id or section, the item position and the item.
 */
public interface ItemClickListener<T> {

    void onItemClick(int id, int position, T item);
}
