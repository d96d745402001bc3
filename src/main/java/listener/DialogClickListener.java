package listener;

/**
 * Button callbacks of an alert dialog; the code is the id the dialog was shown with.
 */
public interface DialogClickListener {

    void onDialogDownloadBtnClickListener(int code);

    void onCancelBtnClickListener(int code);
}
