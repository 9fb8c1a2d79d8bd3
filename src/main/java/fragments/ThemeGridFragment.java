/*
 * Shows a fixed array of theme drawables in a GridView, each cell marked activated when its id
 * equals the stored "theme" value. A tap writes the tapped id and redraws the grid, so the
 * previous choice loses its mark. Subclasses only supply the array; prefs and adapter are created
 * in onCreateView and reused by the click handler and onResume.
 */
package fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ui.DrawableIds;

import com.evdavex.arabic.voice.typing.keyboad.R;

/**
 * A grid of keyboard theme backgrounds. Tapping one stores its drawable id as int "theme" in the
 * default preferences, which the keyboard listens to, and highlights it as the chosen one.
 */
abstract class ThemeGridFragment extends Fragment {

    private final int[] themes;
    private SharedPreferences prefs;
    private BaseAdapter adapter;

    ThemeGridFragment(int[] themes) {
        this.themes = themes;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_theme_grid, container, false);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return themes.length;
            }

            @Override
            public Object getItem(int position) {
                return themes[position];
            }

            @Override
            public long getItemId(int position) {
                // The drawable id itself serves as the row id.
                return themes[position];
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = convertView != null ? convertView
                        : inflater.inflate(R.layout.theme_grid_item, parent, false);
                ((ImageView) cell.findViewById(R.id.themeImage)).setImageResource(themes[position]);
                // With nothing stored the default theme counts as chosen, so a fresh install
                // highlights it.
                cell.setActivated(themes[position] == prefs.getInt("theme", DrawableIds.themeDefault));
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // apply writes to disk later, but the in-memory value changes at once, so the redraw
            // below already reads the new id.
            prefs.edit().putInt("theme", themes[position]).apply();
            adapter.notifyDataSetChanged();
        });
        return grid;
    }

    @Override
    public void onResume() {
        // Runs after onCreateView in the fragment lifecycle, so adapter is set by then.
        super.onResume();
        // The other tab may have changed the choice while this page was not current.
        adapter.notifyDataSetChanged();
    }
}
