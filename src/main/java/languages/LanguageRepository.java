/*
 * Builds the fixed list of ten translation languages, each with its code, English name and flag
 * drawable.
 */
package languages;

import com.evdavex.arabic.voice.typing.keyboad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages the translator can target. English comes first, as it is the default target.
 */
public class LanguageRepository {

    /**
     * A new ArrayList is built on every call, so a caller may change its copy without affecting
     * others; ChooseLanguageActivity shows rows in exactly this order.
     */
    public static List<LanguageInfo> getLanguages() {
        List<LanguageInfo> list = new ArrayList<>();
        list.add(new LanguageInfo("en", "English", R.drawable.flag_en));
        list.add(new LanguageInfo("ar", "Arabic", R.drawable.flag_ar));
        list.add(new LanguageInfo("fr", "French", R.drawable.flag_fr));
        list.add(new LanguageInfo("es", "Spanish", R.drawable.flag_es));
        list.add(new LanguageInfo("de", "German", R.drawable.flag_de));
        list.add(new LanguageInfo("tr", "Turkish", R.drawable.flag_tr));
        list.add(new LanguageInfo("ur", "Urdu", R.drawable.flag_ur));
        list.add(new LanguageInfo("fa", "Persian", R.drawable.flag_fa));
        list.add(new LanguageInfo("hi", "Hindi", R.drawable.flag_hi));
        list.add(new LanguageInfo("zh", "Chinese", R.drawable.flag_zh));
        return list;
    }
}
