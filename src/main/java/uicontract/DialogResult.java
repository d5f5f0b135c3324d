package uicontract;

/**
 * The dialog a button was tapped in, for the button's handler to close.
 */
public interface DialogResult {
    void dismiss();
}
