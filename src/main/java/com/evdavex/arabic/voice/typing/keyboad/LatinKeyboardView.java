package com.evdavex.arabic.voice.typing.keyboad;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view of the input view; it only ever shows LayoutKeyboards.
 */
public class LatinKeyboardView extends KeyboardView {

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutKeyboard getKeyboard() {
        // Throws ClassCastException if any other Keyboard was set; returns null while none is set.
        return (LayoutKeyboard) super.getKeyboard();
    }
}
