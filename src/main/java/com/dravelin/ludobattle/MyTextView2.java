// A plain TextView used for the result text of the game's win summary.
package com.dravelin.ludobattle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView2 extends TextView {

    public MyTextView2(Context context) {
        super(context);
    }

    public MyTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
