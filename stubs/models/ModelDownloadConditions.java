// Stand-in for the on-device translator's download conditions; the stand-in sets none.
package models;

public class ModelDownloadConditions {

    private ModelDownloadConditions() {
    }

    public static class Builder {

        public ModelDownloadConditions build() {
            return new ModelDownloadConditions();
        }
    }
}
