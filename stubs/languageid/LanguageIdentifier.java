// Replacement for on-device language identification, by Unicode script: "ar" when Arabic letters
// are the majority, "en" when Latin letters are, "und" when the text has neither.
package languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LanguageIdentifier {

    private static final LanguageIdentifier INSTANCE = new LanguageIdentifier();

    private LanguageIdentifier() {
    }

    public static LanguageIdentifier getInstance() {
        return INSTANCE;
    }

    /** A tie between the two scripts gives "ar". */
    public Task<String> identify(String text) {
        int arabic = 0;
        int latin = 0;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            if (!Character.isLetter(c)) {
                continue;
            }
            Character.UnicodeScript script = Character.UnicodeScript.of(c);
            if (script == Character.UnicodeScript.ARABIC) {
                arabic++;
            } else if (script == Character.UnicodeScript.LATIN) {
                latin++;
            }
        }
        if (arabic == 0 && latin == 0) {
            return Tasks.forResult("und");
        }
        return Tasks.forResult(arabic >= latin ? "ar" : "en");
    }
}
