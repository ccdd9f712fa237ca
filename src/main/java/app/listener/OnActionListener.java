package app.listener;

/**
 * Returns the server's response to a survey answer, with the survey's smsNo and the answer
 * sent, or reports dismissal.
 */
public interface OnActionListener {
    void onResult(String response, String smsNo, String surveyResult);
    void onDismiss();
}
