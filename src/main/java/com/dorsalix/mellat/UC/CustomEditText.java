/*
 * Turns taps on an edit field's compound drawables into edge events. When the finger lifts, the
 * touch x position is compared with the right icon's area and then the left icon's; on a hit the
 * listener is told which edge and the event is consumed. Any other touch, or any touch with no
 * listener set, goes to the normal EditText handling.
 */
package com.dorsalix.mellat.UC;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import app.listener.OnEdgeListener;

/**
 * An edit field whose left or right icon (compound drawable) acts as a button: a tap on it is
 * reported to the listener with that edge.
 */
public class CustomEditText extends EditText {

    private OnEdgeListener drawableClickListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(OnEdgeListener listener) {
        this.drawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift is tested, so the press that began the tap has already gone to the normal
        // handling.
        if (event.getAction() == MotionEvent.ACTION_UP && drawableClickListener != null) {
            Drawable[] drawables = getCompoundDrawables();
            int x = (int) event.getX();
            // The right icon is tested first; its area runs from the view's right edge in by
            // padding plus icon width, e.g. width 300, padding 10, icon 24 gives x from 266 up.
            if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
                drawableClickListener.setEdge(OnEdgeListener.Edge.RIGHT);
                return true;
            }
            // The left area is the left padding plus the icon width, e.g. padding 10 and icon 24
            // gives x up to 34.
            if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
                drawableClickListener.setEdge(OnEdgeListener.Edge.LEFT);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
