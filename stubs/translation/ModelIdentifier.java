// Stand-in for the on-device translator's model name: one language code.
package translation;

public class ModelIdentifier {

    private final String language;

    private ModelIdentifier(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public static class Builder {

        private final String language;

        public Builder(String language) {
            this.language = language;
        }

        public ModelIdentifier build() {
            return new ModelIdentifier(language);
        }
    }
}
