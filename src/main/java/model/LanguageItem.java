package model;

/**
 * A translation language as TranslationActivity keeps it: code, name and a third value (the
 * flag), of which only the name is read.
 */
public class LanguageItem {

    private final String code;
    private final String name;
    /**
     * Held as text, like the flag id in the "data" list; no getter reads it or the code.
     */
    private final String flag;

    public LanguageItem(String code, String name, String flag) {
        this.code = code;
        this.name = name;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }
}
