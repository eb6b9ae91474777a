package sg.com.telbebex.irisdroid.listener;

/**
 * Listener for Dialog
 */
public interface OnDialogListener {
    /**
     * generic data parameter in case dialog is transporting data
     */
    public void onDialog(String data);
}
