package app.inbox.ui;

import android.view.View;

import app.config.PushMessage;

/**
 * Forwards the message id, tapped view and bind-time position to MessageAdapter2's listener
 * through onItemPressed.
 */
class ListItemOpenClickListener implements View.OnClickListener {
    final MessageAdapter2 owner;
    final PushMessage item;
    final int position;

    ListItemOpenClickListener(MessageAdapter2 owner, PushMessage item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
                                    owner.listener.onItemPressed(item.getId(), view, position);
                                }
}
