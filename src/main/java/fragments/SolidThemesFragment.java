package fragments;

import app.ui.DrawableIds;

/**
 * The default theme and the six solid-colour keyboard themes.
 */
public class SolidThemesFragment extends ThemeGridFragment {

    public SolidThemesFragment() {
        // themeDefault comes first, so the fallback choice is the first cell.
        super(new int[]{DrawableIds.themeDefault, DrawableIds.theme1, DrawableIds.theme2, DrawableIds.theme3,
                DrawableIds.theme4, DrawableIds.theme5, DrawableIds.theme6});
    }
}
