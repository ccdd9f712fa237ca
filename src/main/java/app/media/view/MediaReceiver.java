/*
 * Links a broadcast to a MediaFragment. The receiver holds the fragment, takes a wake lock through
 * its controller while it decides on a toast, and then calls setupList and refreshBadge on it.
 */
package app.media.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorsalix.mellat.R;

/**
 * Reloads the owner's data on every broadcast, toasting only the registration, welcome or
 * connection-error results, then rebuilds the list and badge.
 */
class MediaReceiver extends BroadcastReceiver {
    MediaReceiver(MediaFragment owner) { this.owner = owner; }
    final MediaFragment owner;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Expects a "message" string extra.
        String resultMessage = intent.getExtras().getString("message");
        // owner.getActivity() is used here and below, so the fragment has to be attached when a
        // broadcast arrives.
        owner.controller.acquireWakeLock(owner.getActivity());
        if (resultMessage.equals(owner.getActivity().getString(R.string.server_registered)) ||
                resultMessage.equals(owner.getActivity().getString(R.string.payamresan_welcome)) ||
                resultMessage.equals(owner.getActivity().getString(R.string.error_connection_server)))
            Toast.makeText(owner.getActivity(), resultMessage, Toast.LENGTH_LONG).show();
        owner.controller.releaseWakeLock();
        owner.setupList();
        owner.refreshBadge();
    }
}
