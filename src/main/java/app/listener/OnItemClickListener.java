/*
 * Callback reporting a click on an item view at a position.
 */
package app.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
