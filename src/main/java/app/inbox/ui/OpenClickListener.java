/*
 * Click handler for a video row's download button: on tap it passes the message's URL, getSmsNo
 * value and id to MediaAdapter's downloadListener, read at tap time.
 */
package app.inbox.ui;

import android.view.View;

class OpenClickListener implements View.OnClickListener {
    final MediaAdapter owner;
    final app.config.ChatMessage item;

    OpenClickListener(MediaAdapter owner, app.config.ChatMessage item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
                                            owner.downloadListener.onMessage(item.getUrl(), item.getSmsNo(), item.getId());

                                        }
}
