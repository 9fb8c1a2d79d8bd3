package com.evdavex.arabic.voice.typing.keyboad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.ui.SettingsFragment;

import com.evdavex.arabic.voice.typing.keyboad.utility.ContextSetup;

/**
 * Keyboard settings screen: hosts SettingsFragment, a framework PreferenceFragment.
 */
public class ArabicPreferenceActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Before super, so the settings fragment is built from resources in the chosen language.
        ContextSetup.apply(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // The framework fragment manager, since this is a plain Activity and SettingsFragment
            // is a framework PreferenceFragment.
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
