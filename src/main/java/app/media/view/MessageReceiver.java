/*
 * Reacts to a broadcast by holding a wake lock through the fragment's controller. It shows a long
 * toast when the message equals one of three status strings, then releases the lock. Every
 * broadcast, toasted or not, then reloads the fragment's list and badge.
 */
package app.media.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorsalix.mellat.R;

class MessageReceiver extends BroadcastReceiver {
    final MessageFragment fragment;

    MessageReceiver(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The intent needs extras holding a "message" string, because the value is compared with
        // equals below.
        String msgText = bundle.getString("message");

        fragment.controller.acquireWakeLock(fragment.getActivity());
        // Matches only the fragment's own string resources exactly; any other text is ignored for
        // display but still refreshes the list.
        if ((msgText.equals(fragment.getActivity().getString(R.string.server_registered))) ||
                (msgText.equals(fragment.getActivity().getString(R.string.payamresan_welcome))) ||
                (msgText.equals(fragment.getActivity().getString(R.string.error_connection_server)))) {
            Toast.makeText(fragment.getActivity(), msgText, Toast.LENGTH_LONG).show();
        }
        fragment.controller.releaseWakeLock();
        fragment.initList();
        fragment.updateBadge();
    }
}
