/*
 * Callback delivering a message with its tag and an accompanying variable string.
 */
package app.listener;

public interface OnMessageListener {
    void onMessage(String tag,String message,String variable);
}
