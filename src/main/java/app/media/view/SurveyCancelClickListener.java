/*
 * Cancel handler for a survey dialog: it finishes the action mode first and then cancels the
 * dialog.
 */
package app.media.view;

import android.view.ActionMode;

import cn.pedant.SweetAlert.SweetAlertDialog;

class SurveyCancelClickListener implements   SweetAlertDialog.OnSweetClickListener{
   /**
    * Stored, but not read in onClick.
    */
   final SurveyListFragment fragment;
    final ActionMode mode;
    SurveyCancelClickListener(SurveyListFragment fragment, ActionMode mode)
    {
        this.fragment = fragment;
        this.mode = mode;
    }
    @Override
    public void onClick(SweetAlertDialog dialog) {
        mode.finish();
        dialog.cancel();
    }

}
