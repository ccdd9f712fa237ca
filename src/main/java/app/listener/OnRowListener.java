/*
 * Row click and long-click callbacks, plus a bind callback that carries the row's selected state.
 */
package app.listener;

import android.view.View;

public interface OnRowListener {
    void onRowClick(String tag,View view,int position);
    void onRowLongClick(String tag,View view,int position);
    void onRowBound(Integer tag,View view,int position,boolean selected);
}
