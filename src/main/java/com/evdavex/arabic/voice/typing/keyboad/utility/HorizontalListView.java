package com.evdavex.arabic.voice.typing.keyboad.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal strip of the emoji panel; it is only inflated and shown.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * Both constructors take attributes, so the view is meant to be inflated from a layout.
     */
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
