/*
 * Stand-in for an outside UI library's click effect: the view dims while it is pressed. The touch
 * is not consumed, so clicks still reach the view's own listener.
 */
package com.ui.widget.effect;

import android.view.MotionEvent;
import android.view.View;

public class ClickEffect {
    public static void apply(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.6f);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                return false;
            }
        });
    }
}
