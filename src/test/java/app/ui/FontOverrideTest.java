/*
 * Checks that applyAssetFont replaces a static Typeface field chosen by name with a font loaded
 * from an asset listed in AppState.fontFileNames, and that an unknown field name leaves the fields
 * as they were. The finally block puts the original SERIF back, because Typeface statics are
 * process-wide.
 */
package app.ui;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontOverrideTest {
    @Test
    public void assetFontReplacesNamedFieldAndMissingNameChangesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        Typeface serif = Typeface.SERIF;
        Typeface monospace = Typeface.MONOSPACE;
        try {
            FontOverride.applyAssetFont(context, "SERIF", AppState.fontFileNames[1]);
            assertNotNull(Typeface.SERIF);
            assertNotSame(serif, Typeface.SERIF);
            // An unknown field name must return without throwing, and MONOSPACE is checked to show
            // no other field was touched.
            FontOverride.applyAssetFont(context, "NO_SUCH_FIELD", AppState.fontFileNames[2]);
            assertSame(monospace, Typeface.MONOSPACE);
        } finally {
            // Restores SERIF even when an assertion fails, so later tests see the platform
            // default.
            FontOverride.setTypefaceField("SERIF", serif);
        }
        assertSame(serif, Typeface.SERIF);
    }
}
