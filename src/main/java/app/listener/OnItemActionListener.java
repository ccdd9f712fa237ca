/*
 * Callback for a named action on a list item's view and position.
 */
package app.listener;

import android.view.View;

public interface OnItemActionListener {
    void onItemAction(String action, View view, int position);
}
