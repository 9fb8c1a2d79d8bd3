// Stand-in for the on-device translator's factory.
package translation;

public class TranslationClient {

    private TranslationClient() {
    }

    public static Translator getTranslator(TranslateRequest request) {
        return new Translator(request);
    }
}
