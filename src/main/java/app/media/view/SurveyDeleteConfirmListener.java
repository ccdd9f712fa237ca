/*
 * Confirm handler for deleting selected surveys. It switches the dialog to a progress state with
 * no cancel button and starts DeleteConfirmTask, which receives this listener and the dialog.
 */
package app.media.view;

import android.util.SparseBooleanArray;
import android.view.ActionMode;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;

class SurveyDeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final SurveyListFragment fragment;
    /**
     * Positions chosen in the list. Only the reference is kept, so later changes to the same array
     * are seen when the task reads it.
     */
    final SparseBooleanArray selected;
    final ActionMode mode;
    SurveyDeleteConfirmListener (SurveyListFragment fragment,SparseBooleanArray selected ,ActionMode mode)
    {
        this.fragment = fragment;
        this.selected = selected;
        this.mode = mode;
    }
    @Override
    public void onClick(SweetAlertDialog sDialog) {
        sDialog.setTitleText(fragment.getString(R.string.options_delete));
        sDialog.setContentText(fragment.getString(R.string.info_delete_loading));
        sDialog.showCancelButton(false);
        sDialog
                .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        // Passes itself so the task can read the selection, the action mode and the fragment.
        new DeleteConfirmTask(this, sDialog).execute("");
    }
}
