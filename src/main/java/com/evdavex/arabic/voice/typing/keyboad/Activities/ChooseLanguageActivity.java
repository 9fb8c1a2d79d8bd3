package com.evdavex.arabic.voice.typing.keyboad.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.LanguageAdapter;
import languages.LanguageInfo;
import languages.LanguageRepository;

import com.evdavex.arabic.voice.typing.keyboad.R;
import com.evdavex.arabic.voice.typing.keyboad.utility.ContextSetup;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the translation languages for one side (extra "who": "lang1" source, "lang2" target) and
 * hands the pick back to TranslationActivity as the "data" list [code, name, flag id, who].
 */
public class ChooseLanguageActivity extends AppCompatActivity {

    /**
     * Null when the opener passed no "who"; it is then sent back as null.
     */
    private String who;

    @Override
    protected void attachBaseContext(Context newBase) {
        ContextSetup.apply(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        who = getIntent().getStringExtra("who");
        RecyclerView list = findViewById(R.id.languageList);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The side the adapter reports is this same value, so only the language is taken from the
        // callback.
        list.setAdapter(new LanguageAdapter(this, LanguageRepository.getLanguages(), who,
                (language, side) -> onLanguagePicked(language)));
    }

    private void onLanguagePicked(LanguageInfo language) {
        Intent intent = new Intent(this, TranslationActivity.class);
        // Order is the contract with the reader: 0 code, 1 name, 2 flag id as text, 3 side.
        intent.putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(language.getCode(),
                language.getName(), String.valueOf(language.getFlagResId()), who)));
        // Replaces the TranslationActivity that opened this screen, so the new one reads "data".
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Also closes this screen when no TranslationActivity lies below and CLEAR_TOP has nothing
        // to clear.
        finish();
    }
}
