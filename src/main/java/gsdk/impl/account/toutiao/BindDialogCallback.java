package gsdk.impl.account.toutiao;

/**
 * Answer of a bind or unbind confirmation dialog.
 */
public interface BindDialogCallback {
    void onConfirm();

    void onCancel();
}
