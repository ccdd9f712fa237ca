/*
 * Handles the confirm button of a delete dialog for an OtherMessageFragment. It turns the same
 * dialog into a progress view and starts DeleteSelectedTask with the fragment.
 */
package app.media.view;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;

class OtherMessageDeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    /**
     * The fragment supplies the dialog strings and is passed to the task.
     */
    final OtherMessageFragment fragment;

    OtherMessageDeleteConfirmListener(OtherMessageFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reuses the confirmation dialog as a progress indicator with no cancel button, then runs the
     * delete task in the background.
     */
    @Override
    public void onClick(SweetAlertDialog sDialog) {
        sDialog.setTitleText(fragment.getString(R.string.options_delete))
                .setContentText(fragment.getString(R.string.info_delete_loading))
                .showCancelButton(false)
                .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        (new OtherMessageFragment.DeleteSelectedTask(fragment)).execute();
    }
}
