/*
 * Receives the end of a list filter run and puts the match count in the activity title. For
 * example, 7 matches give the caption string followed by "[ 7 " plus a fixed Persian label and "
 * ]".
 */
package com.dorsalix.mellat.activity;

import android.widget.Filter;

import com.dorsalix.mellat.R;

class SearchResultFilterListener implements Filter.FilterListener {
    final SearchResult_Activity activity;

    SearchResultFilterListener(SearchResult_Activity activity) {
        this.activity = activity;
    }

    /**
     * <p>Notifies the end of a filtering operation.</p>
     *
     * @param count the number of values computed by the filter
     */
    @Override
    public void onFilterComplete(int count) {
        String scount = String.valueOf(count);
        activity.setTitle(activity.getString(R.string.search_resultactivity_Caption) + " [ " + scount + " " + "پیام" + " ]");
    }
}
