package com.evdavex.arabic.voice.typing.keyboad;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

/**
 * A keyboard layout loaded from res/xml whose enter key (KEYCODE_DONE) is labelled for the
 * editor's action.
 */
public class LayoutKeyboard extends Keyboard {

    private Key enterKey;

    public LayoutKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
            XmlResourceParser parser) {
        Key key = super.createKeyFromXml(res, parent, x, y, parser);
        // Only the first code is checked; with more than one done key in a layout, the last one
        // parsed is labelled.
        if (key.codes[0] == KEYCODE_DONE) {
            enterKey = key;
        }
        return key;
    }

    /**
     * Labels the enter key Go/Next/Search/Send/Done for the editor's action, else plain Enter
     * (also when the editor asks for no enter action).
     */
    void setImeOptions(Resources res, int imeOptions) {
        // No done key in this layout, so there is nothing to label.
        if (enterKey == null) {
            return;
        }
        int label;
        // The no-enter flag is kept in the mask, so DONE (6) with the flag (0x40000000) gives
        // 0x40000006, which matches no case and falls to Enter.
        switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO: label = R.string.kb_go; break;
            case EditorInfo.IME_ACTION_NEXT: label = R.string.kb_next; break;
            case EditorInfo.IME_ACTION_SEARCH: label = R.string.kb_search; break;
            case EditorInfo.IME_ACTION_SEND: label = R.string.kb_send; break;
            case EditorInfo.IME_ACTION_DONE: label = R.string.kb_done; break;
            default: label = R.string.kb_enter; break;
        }
        enterKey.label = res.getText(label);
        // The layout's icon is dropped, so the key is drawn from the label alone.
        enterKey.icon = null;
    }
}
