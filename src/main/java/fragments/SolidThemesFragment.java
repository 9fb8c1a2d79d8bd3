package fragments;

import app.ui.DimenIds;

/**
 * The default theme and the six solid-colour keyboard themes.
 */
public class SolidThemesFragment extends ThemeGridFragment {

    public SolidThemesFragment() {
        super(new int[]{DimenIds.themeDefault, DimenIds.theme1, DimenIds.theme2, DimenIds.theme3,
                DimenIds.theme4, DimenIds.theme5, DimenIds.theme6});
    }
}
