/*
 * Callbacks for changes to a message's title or body, for clearing, for removal by tag, and for
 * completion.
 */
package app.listener;

public interface OnMessageEventListener {

    void onTitleChanged(String title);

    void onTitleAndBodyChanged(String title, String body);

    void onBodyChanged(String body);

    void onCleared();

    void onMessageRemoved(String tag);

    void onFinished();
}
