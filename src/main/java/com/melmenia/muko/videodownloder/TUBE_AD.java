/*
 * WebView that remembers where the last touch went down, in view coordinates, for other code to
 * read through getClickX and getClickY.
 */
package com.melmenia.muko.videodownloder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class TUBE_AD extends WebView implements View.OnTouchListener {



    private float clickX, clickY;
    public TUBE_AD(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnTouchListener(this);
    }

    public float getClickX() {
        return clickX;
    }

    public float getClickY() {
        return clickY;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickX = event.getX();
            clickY = event.getY();
        }
        // Returning false leaves the event unconsumed, so the WebView still scrolls and handles
        // clicks normally.
        return false;
    }


}
