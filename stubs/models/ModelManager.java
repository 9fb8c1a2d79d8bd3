// Stand-in for the on-device translator's model manager: records which language models were
// "downloaded", in the application's preferences as real models stay on the device.
package models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import standin.StandIns;
import translation.ModelIdentifier;

public class ModelManager {

    private static final ModelManager INSTANCE = new ModelManager();

    private ModelManager() {
    }

    public static ModelManager getInstance() {
        return INSTANCE;
    }

    public Task<Boolean> isModelDownloaded(ModelIdentifier model) {
        return Tasks.forResult(isDownloaded(model.getLanguage()));
    }

    public boolean isDownloaded(String language) {
        return record().getBoolean(language, false);
    }

    public void markDownloaded(String language) {
        record().edit().putBoolean(language, true).apply();
    }

    private static SharedPreferences record() {
        return StandIns.app().getSharedPreferences("translation_models", Context.MODE_PRIVATE);
    }
}
