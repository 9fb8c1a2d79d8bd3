package languages;

/**
 * A translation language: its code (as the translator takes it), its name and its flag drawable.
 */
public class LanguageInfo {
    private final String code;
    private final String name;
    private final int flagResId;

    /**
     * Fixed once built; the flag id is a drawable resource id passed through as it is.
     */
    public LanguageInfo(String code, String name, int flagResId) {
        this.code = code;
        this.name = name;
        this.flagResId = flagResId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getFlagResId() {
        return flagResId;
    }
}
