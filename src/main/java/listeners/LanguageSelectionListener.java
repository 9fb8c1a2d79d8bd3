package listeners;

import languages.LanguageInfo;

/**
 * Told which language was tapped in a LanguageAdapter list and for which side.
 */
public interface LanguageSelectionListener {
    /**
     * The second value is the side the adapter was built with, such as "lang1" or "lang2".
     */
    void onLanguageSelected(LanguageInfo language, String selectedLanguage);
}
