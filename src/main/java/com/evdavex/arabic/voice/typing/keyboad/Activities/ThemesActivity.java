/*
 * Shows Solid and Gradient theme pages in a ViewPager that stays in step with a TabLayout both
 * ways. Swiping a page selects its tab through TabLayoutOnPageChangeListener, and selecting a tab
 * moves the pager to that page. Tabs are restyled when selected or unselected by swapping their
 * background drawable and text colour. The first tab is styled by hand at startup. The back row
 * goes to the back-press dispatcher, and ContextSetup.apply runs on the base context before the
 * activity is attached to it.
 */
package com.evdavex.arabic.voice.typing.keyboad.Activities;

import fragments.GradientThemesFragment;
import fragments.SolidThemesFragment;

import app.ui.ColorIds;
import app.ui.DrawableIds;
import app.ui.LayoutIds;
import app.ui.ViewIds;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evdavex.arabic.voice.typing.keyboad.utility.ContextSetup;

public class ThemesActivity extends AppCompatActivity {

    LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityThemes);

        TabLayout tabLayout = findViewById(ViewIds.tabLayout);
        final ViewPager viewPager = findViewById(ViewIds.viewPager);
        backLayout = findViewById(ViewIds.backLayout);

        backLayout.setOnClickListener(this::onBackClicked);

        tabLayout.addTab(tabLayout.newTab().setText("Solid"));
        tabLayout.addTab(tabLayout.newTab().setText("Gradient"));

        // The page count is taken from the tabs just added, so it must stay in step with the cases
        // in ThemePagerAdapter.getItem.
        ThemePagerAdapter adapter = new ThemePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Added after the tabs, so it was not called when the first tab was selected automatically
        // as it was added.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.view.setBackgroundResource(DrawableIds.tabUnselectedBackground);
                // The text view is looked up by id and null-checked, so if no such view is found
                // the tab only gets its background changed.
                TextView tabTextView = tab.view.findViewById(android.R.id.text1);
                if (tabTextView != null) {
                    tabTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorIds.tabTextUnselected));
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.view.setBackgroundResource(DrawableIds.tabSelectedBackground);
                TextView tabTextView = tab.view.findViewById(android.R.id.text1);
                if (tabTextView != null) {
                    tabTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorIds.tabTextSelected));
                }
                // When the selection came from a swipe, the pager is already on this page.
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        // Margins of 16 are raw pixels, not dp, so the gap between tabs changes with screen
        // density. The cast assumes the tab view has MarginLayoutParams.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = tab.view;
                int leftMargin = 16;
                int rightMargin = 16;

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                mlp.setMargins(leftMargin, 0, rightMargin, 0);

                tabView.setLayoutParams(mlp);
            }
        }

        // Tab 0 became selected when it was added, before the listener existed. Calling select on
        // it now only reaches the empty onTabReselected. For that reason its selected style is
        // applied here by hand.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.view.setBackgroundResource(DrawableIds.tabSelectedBackground);
            TextView tabTextView = tab.view.findViewById(android.R.id.text1);
            if (tabTextView != null) {
                tabTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorIds.tabTextSelected));
            }
            tab.select();
        }
    }

    private void onBackClicked(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        ContextSetup.apply(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * Creates the theme fragment for each position. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets
     * only the visible page reach the resumed state.
     */
    public class ThemePagerAdapter extends FragmentPagerAdapter {

        private int pageCount;

        public ThemePagerAdapter(FragmentManager fm, int pageCount) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.pageCount = pageCount;
        }

        /**
         * Only positions 0 and 1 produce a fragment, and any other position returns null. For that
         * reason pageCount must not be more than 2.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = new SolidThemesFragment();
                    break;
                case 1:
                    fragment = new GradientThemesFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
