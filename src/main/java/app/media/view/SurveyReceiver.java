/*
 * Reacts to broadcasts for a SurveyListFragment. It takes a wake lock through the fragment's app,
 * toasts a recognized status string, releases the lock, and then reloads the surveys and the
 * badge.
 */
package app.media.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorsalix.mellat.R;

class SurveyReceiver extends BroadcastReceiver {
    final SurveyListFragment fragment;

    /**
     * The receiver acts only through this fragment, using its app, its activity and its reload
     * methods.
     */
    SurveyReceiver(SurveyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras returns null for an intent with no extras, which makes the next line throw.
        Bundle bundle = intent.getExtras();
        // The extras must contain "message", or equals throws.
        String message = bundle.getString("message");
        // The wake lock is released before the reload. Any exception before the release leaves it
        // held.
        fragment.app.acquireWakeLock(fragment.getActivity());
        // A toast is shown only for these three known strings. The list and badge are reloaded for
        // every broadcast.
        if (message.equals(fragment.getActivity()
                .getString(R.string.server_registered))
                || message.equals(fragment.getActivity()
                .getString(R.string.payamresan_welcome) )
                || message.equals(fragment.getActivity()
                .getString(R.string.error_connection_server) ))
                {
            // The toast text is the broadcast string itself.
            Toast.makeText(fragment.getActivity(), message,
                    Toast.LENGTH_LONG).show();

        }
        fragment.app.releaseWakeLock();
        fragment.loadSurveys();
        fragment.updateBadge();
    }
}
