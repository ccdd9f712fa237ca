/*
 * Callbacks for the press and the release of a tagged item view at a position.
 */
package app.listener;

import android.view.View;

public interface OnItemEventListener {
    void onItemPressed(String tag, View view, int position);
    void onItemReleased(String tag, View view, int position);
}
