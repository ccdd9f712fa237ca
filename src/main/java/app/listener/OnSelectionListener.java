/*
 * Callbacks reporting that an item, named by its tag, was selected or deselected.
 */
package app.listener;

public interface OnSelectionListener {
    void onItemSelected(String tag);
    void onItemDeselected(String tag);
}
