package gsdk.impl.account.toutiao;

/**
 * The remove button of a list item was tapped.
 */
public interface ItemRemoveListener {
    void onItemDelete(int position);
}
