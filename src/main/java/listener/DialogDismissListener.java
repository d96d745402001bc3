package listener;

/**
 * Told when a dialog closes: whether it was cancelled, the dialog's tag and its data.
 */
public interface DialogDismissListener {

    void onDialogDismissed(boolean isCancelled, String tag, Object data);
}
