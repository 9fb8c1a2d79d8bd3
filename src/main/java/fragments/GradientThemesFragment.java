/*
 * Fills the shared theme grid with six fixed drawable ids, in the order the grid shows them.
 */
package fragments;

import app.ui.DrawableIds;

/**
 * The six gradient keyboard themes.
 */
public class GradientThemesFragment extends ThemeGridFragment {

    public GradientThemesFragment() {
        super(new int[]{DrawableIds.theme7, DrawableIds.theme8, DrawableIds.theme9, DrawableIds.theme10,
                DrawableIds.theme11, DrawableIds.theme12});
    }
}
