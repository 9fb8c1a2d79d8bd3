/*
 * Shows whether the ArabicSimple input method is enabled and whether it is the current one, with
 * one button for each step. Both buttons leave the screen, or cover it, while the user acts, so
 * refreshState rereads the system state whenever the screen resumes or regains window focus and
 * writes one status line per step.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdavex.arabic.voice.typing.keyboad.ArabicSimple;
import com.evdavex.arabic.voice.typing.keyboad.R;
import com.evdavex.arabic.voice.typing.keyboad.utility.ContextSetup;

/**
 * Two setup steps for the keyboard: enable it in the system input settings, then select it as
 * the current input method. Each step shows its state.
 */
public class KeyboardSetting extends AppCompatActivity {

    private TextView enabledStatus;
    private TextView selectedStatus;

    @Override
    protected void attachBaseContext(Context newBase) {
        ContextSetup.apply(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_setting);
        enabledStatus = findViewById(R.id.enabledStatus);
        selectedStatus = findViewById(R.id.selectedStatus);
        // The user enables the keyboard in the system screen; coming back here runs onResume,
        // which refreshes both status lines.
        findViewById(R.id.enableKeyboardButton).setOnClickListener(
                v -> startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)));
        findViewById(R.id.selectKeyboardButton).setOnClickListener(
                v -> inputMethodManager().showInputMethodPicker());
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The picker is a dialog over this screen, so closing it brings focus back, not onResume.
        if (hasFocus) {
            refreshState();
        }
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void refreshState() {
        // Identifies this app's keyboard service; both checks below compare against it.
        ComponentName keyboard = new ComponentName(this, ArabicSimple.class);
        boolean enabled = false;
        // Counts as enabled when any enabled input method's component equals it; the loop runs to
        // the end even after a match.
        for (InputMethodInfo info : inputMethodManager().getEnabledInputMethodList()) {
            if (keyboard.equals(info.getComponent())) {
                enabled = true;
            }
        }
        // The setting holds the current input method as a flattened component string, or null when
        // none is set; unflattenFromString expands a class name that starts with a dot against the
        // package, so either form compares equal.
        String current = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        boolean selected = current != null && keyboard.equals(ComponentName.unflattenFromString(current));
        enabledStatus.setText(enabled ? R.string.keyboard_enabled : R.string.keyboard_not_enabled);
        selectedStatus.setText(selected ? R.string.keyboard_selected : R.string.keyboard_not_selected);
    }
}
