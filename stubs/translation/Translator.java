// Stand-in for the on-device translator: "downloads" its two language models when a network is
// available (recorded by ModelManager), and translates by marking the text with the target code.
package translation;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.Objects;

import models.ModelDownloadConditions;
import models.ModelManager;
import standin.StandIns;

public class Translator {

    private final TranslateRequest request;

    Translator(TranslateRequest request) {
        this.request = request;
    }

    /** Fails with an IOException when no network is available. */
    public Task<Void> downloadModelIfNeeded(ModelDownloadConditions conditions) {
        if (!StandIns.online(StandIns.app())) {
            return Tasks.forException(new IOException("No network: cannot download the language models"));
        }
        ModelManager.getInstance().markDownloaded(request.source);
        ModelManager.getInstance().markDownloaded(request.target);
        return Tasks.forResult(null);
    }

    /** The same text when both languages are equal, else "[target] text"; fails without models. */
    public Task<String> translate(String text) {
        ModelManager models = ModelManager.getInstance();
        if (!models.isDownloaded(request.source) || !models.isDownloaded(request.target)) {
            return Tasks.forException(new IllegalStateException("Language model not downloaded"));
        }
        if (Objects.equals(request.source, request.target)) {
            return Tasks.forResult(text);
        }
        return Tasks.forResult("[" + request.target + "] " + text);
    }
}
