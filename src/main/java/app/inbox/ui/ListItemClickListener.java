package app.inbox.ui;

import android.view.View;

import app.config.PushMessage;

/**
 * Forwards the message id, tapped view and bind-time position to FilterableMessageAdapter's listener
 * through onItemReleased.
 */
class ListItemClickListener implements View.OnClickListener {
    final FilterableMessageAdapter owner;
    final PushMessage item;
    final int position;

    ListItemClickListener(FilterableMessageAdapter owner, PushMessage item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
                                    owner.listener.onItemReleased(item.getId(), view, position);
                                }
}
