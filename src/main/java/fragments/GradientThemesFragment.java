package fragments;

import app.ui.DimenIds;

/**
 * The six gradient keyboard themes.
 */
public class GradientThemesFragment extends ThemeGridFragment {

    public GradientThemesFragment() {
        super(new int[]{DimenIds.theme7, DimenIds.theme8, DimenIds.theme9, DimenIds.theme10,
                DimenIds.theme11, DimenIds.theme12});
    }
}
