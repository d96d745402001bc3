package listener;

/**
 * Click on a CustomButtonView; viewId is the id of the clicked button.
 */
public interface ButtonClickListener {

    void onButtonClick(int viewId);
}
