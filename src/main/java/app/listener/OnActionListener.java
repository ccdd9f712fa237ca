package app.listener;

/**
 * Returns a tagged result with two string parameters, or reports dismissal.
 */
public interface OnActionListener {
    void onResult(String tag, String param,String param1);
    void onDismiss();
}
