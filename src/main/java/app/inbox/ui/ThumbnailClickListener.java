/*
 * Click handler for a media row's thumbnail: on tap it passes the message id, tapped view and
 * bind-time position to MediaAdapter's clickListener through onItemAction.
 */
package app.inbox.ui;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener {
    final MediaAdapter owner;
    final app.config.ChatMessage item;
    final int position;

    ThumbnailClickListener(MediaAdapter owner, app.config.ChatMessage item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
                                            owner.clickListener.onItemAction(item.getId(), view, position);
                                        }
}
