package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

/**
 * Preference screen built from an XML resource id, with the default shared preferences and an
 * editor opened when created.
 */
public class SettingsFragment extends PreferenceFragment {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(XmlIds.preferences);
        this.sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The editor is created once here; nothing is written until an apply or commit is called
        // on it.
        this.editor = this.sp.edit();
    }
}
