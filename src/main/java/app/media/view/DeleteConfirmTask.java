/*
 * Deletes the surveys selected in an action mode off the UI thread, then turns the confirming
 * dialog into a success notice. The listener supplies the selection, the fragment holding the
 * adapter, survey list and store, and the action mode that onPostExecute ends.
 */
package app.media.view;

import android.os.AsyncTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.config.SurveyMessage;
import app.database.MessageStore;

import com.dorsalix.mellat.R;

class DeleteConfirmTask extends AsyncTask<String, Void, String> {
    final SurveyDeleteConfirmListener holder;
    final SweetAlertDialog dialog;

    DeleteConfirmTask(SurveyDeleteConfirmListener holder, SweetAlertDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    protected String doInBackground(String... urls) {
        // Visits selection entries from the highest adapter position down; only entries set to
        // true are deleted, each through a freshly created store that is opened and closed around
        // it.
        for(int i = holder.selected.size()-1; i>=0;i--) {
            if(holder.selected.valueAt(i)) {
                SurveyMessage survey = holder.fragment.adapter.getItem(holder.selected.keyAt(i));

                holder.fragment.database = new MessageStore(
                        holder.fragment.getActivity().getApplicationContext());
                holder.fragment.database.reopen();
                holder.fragment.database
                        .deleteSurvey(survey.getId(), survey.getWas_read());
                holder.fragment.database.close();
                holder.fragment.surveys.remove(survey);
            }
        }

        return "";
    }
    protected void onPostExecute(String result) {
        holder.fragment.adapter.notifyDataSetChanged();
        holder.fragment.updateBadge();
        holder.mode.finish();
        dialog.setTitleText(holder.fragment.getString(
                R.string.options_delete));
        dialog.setContentText(holder.fragment.getString(
                R.string.info_delete_caption));
        dialog.setConfirmText(holder.fragment.getString(R.string.Caption_ButtClose));
        // Drops the confirm handler so the close button no longer runs a delete.
        dialog.setConfirmClickListener(null);
        dialog.showCancelButton(false);
        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
    }
}
