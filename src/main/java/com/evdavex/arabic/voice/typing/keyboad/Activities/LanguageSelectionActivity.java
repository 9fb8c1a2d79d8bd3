package com.evdavex.arabic.voice.typing.keyboad.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdavex.arabic.voice.typing.keyboad.R;
import com.evdavex.arabic.voice.typing.keyboad.utility.ContextSetup;

/**
 * Lets the user pick the app language (English or Arabic), stores it for ContextSetup and opens
 * the home screen.
 */
public class LanguageSelectionActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Before super, so this screen itself is built in the stored language.
        ContextSetup.apply(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);
        findViewById(R.id.englishButton).setOnClickListener(v -> choose("en"));
        // These codes are what ContextSetup later turns into a Locale.
        findViewById(R.id.arabicButton).setOnClickListener(v -> choose("ar"));
    }

    private void choose(String language) {
        // Same file and key ContextSetup reads; apply() writes to disk later, but the in-memory
        // value is visible at once to the next screen.
        getSharedPreferences("MyPREFERENCES", MODE_PRIVATE).edit()
                .putString("appLanguage", language)
                .apply();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("origin", "languageselect");
        // A new task drops screens already built in the old language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
