package adapters;

import java.util.List;

/**
 * Grid of ready phrases, drawn like the clipboard grid; a tap hands the phrase to the callback.
 */
public class PhrasesAdapter extends ClipboardAdapter {

    /** Receives the tapped phrase. */
    public interface OnPhraseClickListener {
        void onPhraseClicked(String phrase);
    }

    public PhrasesAdapter(List<String> phrases, OnPhraseClickListener listener) {
        // The phrase callback is adapted to the clipboard one; the list stays shared with the
        // caller.
        super(phrases, listener::onPhraseClicked);
    }
}
