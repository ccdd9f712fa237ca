/*
 * Reacts to an edge swipe on the search screen. Only a RIGHT edge opens the tag picker; every
 * other edge is ignored.
 */
package com.dorsalix.mellat.activity;

import app.listener.OnEdgeListener;

class SwipeListener implements OnEdgeListener {
    final SearchParam_Activity activity;

    SwipeListener(SearchParam_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setEdge(Edge edge) {
        switch (edge) {
            case RIGHT:
                activity.openTagPicker();
                break;

            default:
                break;
        }
    }
}
