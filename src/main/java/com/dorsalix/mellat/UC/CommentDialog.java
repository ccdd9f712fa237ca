/*
 * Adds nothing to the platform Dialog; each caller sets its own layout and window features after
 * construction.
 */
package com.dorsalix.mellat.UC;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's dialog for its own layouts: comments, tags, passwords and the full-screen image.
 */
public class CommentDialog extends Dialog {

    public CommentDialog(Context context) {
        super(context);
    }
}
