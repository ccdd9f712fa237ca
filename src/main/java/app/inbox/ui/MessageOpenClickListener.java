/*
 * Click handler for a message row's comment icon: on tap it passes the message id, tapped view and
 * bind-time position to MessageAdapter's listener through onItemPressed.
 */
package app.inbox.ui;

import android.view.View;

import app.config.PushMessage;

class MessageOpenClickListener implements View.OnClickListener {
    final MessageAdapter owner;
    final PushMessage item;
    final int position;

    MessageOpenClickListener(MessageAdapter owner, PushMessage item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
                                        owner.listener.onItemPressed(item.getId(), view, position);
                                    }
}
