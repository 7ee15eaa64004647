/*
 * Button that sets the button drawable as its background in the constructor, after super has
 * applied the layout attributes, so any background set in XML is replaced.
 */
package com.melmenia.muko.videodownloder;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import videos.tube.videodownloder.R;

public class TUBE_E extends AppCompatButton {
    public TUBE_E(Context context, AttributeSet attrs) {
        super(context, attrs);

        setButtonBackground();
    }

    private void setButtonBackground() {
        setBackgroundResource(R.drawable.button);
    }
}
