/*
 * Confirm-button handler for a delete prompt. It turns the same dialog into a progress spinner
 * with the delete title and loading text, hides the cancel button, and then starts
 * MessageFragment.DeleteSelectedTask for the stored fragment.
 */
package app.media.view;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorsalix.mellat.R;

class DeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final MessageFragment fragment;

    DeleteConfirmListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // The dialog is changed in place rather than dismissed, so the spinner stays on screen
        // while the task runs.
        sweetAlertDialog
                .setTitleText(fragment.getString(R.string.options_delete))
                .setContentText(fragment.getString(R.string.info_delete_loading))
                .showCancelButton(false)
                .changeAlertType(SweetAlertDialog.PROGRESS_TYPE);

        (new MessageFragment.DeleteSelectedTask(fragment)).execute();
    }
}
