// Stand-in for the on-device translator's options: the source and target language codes.
package translation;

public class TranslateRequest {

    final String source;
    final String target;

    private TranslateRequest(String source, String target) {
        this.source = source;
        this.target = target;
    }

    public static class Builder {

        private String source;
        private String target;

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setTarget(String target) {
            this.target = target;
            return this;
        }

        public TranslateRequest build() {
            return new TranslateRequest(source, target);
        }
    }
}
