package com.evdavex.arabic.voice.typing.keyboad.Activities;

import app.ui.ColorIds;
import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.ViewIds;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import adapters.NavigationPagerAdapter;

//Handler Activity of Navigation
public class NavigationActivity extends AppCompatActivity
{
    //Navigation Buttons
    Button prevButton, nextButton, skipButton;

    //Adapter for ViewPager
    NavigationPagerAdapter adapter;

    //Views For Viewpager and Dots Container
    ViewPager viewPager;
    LinearLayout dotsContainer;

    @Override

    //onCreate method
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Set Content View
        setContentView(LayoutIds.activityNavigation);

        //Initialize Views
        prevButton = (Button) findViewById(ViewIds.prevButton);
        nextButton = (Button) findViewById(ViewIds.nextButton);
        skipButton = (Button) findViewById(ViewIds.skipButton);

        //SetOnClickListener
        prevButton.setOnClickListener(view -> onPrevClicked(view));
        nextButton.setOnClickListener(view -> onNextClicked(view));
        skipButton.setOnClickListener(view -> onSkipClicked(view));

        //Initialize Views
        viewPager = (ViewPager) findViewById(ViewIds.viewPager);
        dotsContainer = (LinearLayout) findViewById(ViewIds.dotsContainer);

        //Set Adapter to Viewpager
        adapter = new NavigationPagerAdapter(this);
        viewPager.setAdapter(adapter);

        // Draws the dots for page 0 directly, because the listener only runs on later page
        // changes.
        showPageDots(0);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    //Function to get ViewPager's Current Page Number with offset
    private int pageAt(int offset)
    {
        // Does not check the range. Callers compare against 0 and 2 before moving.
        return viewPager.getCurrentItem() + offset;
    }

    //Function to Define "Previous Button" onClick Function
    private void onPrevClicked(View view)
    {
        if (pageAt(0) > 0)
        {
            viewPager.setCurrentItem(pageAt(-1), true);
        }
    }

    //Function to Define "Next Button" onClick Function
    private void onNextClicked(View view)
    {
        // Assumes exactly three pages (0 to 2). On the last page, Next finishes onboarding.
        if (pageAt(0) < 2)
        {
            viewPager.setCurrentItem(pageAt(1), true);
        }
        else
        {
            startActivity(new Intent(NavigationActivity.this, LanguageSelectionActivity.class));
            // Finishing removes onboarding from the back stack, so Back from language selection
            // does not return here.
            finish();
        }
    }

    //Function to Define "Skip Button" onClick Function
    private void onSkipClicked(View view)
    {
        startActivity(new Intent(NavigationActivity.this, LanguageSelectionActivity.class));
        finish();
    }

    //OnPageChangeListener for ViewPager to Update Dots & Perform Option Button Changes
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int position) {
        }

        public void onPageSelected(int position)
        {
            showPageDots(position);

            //if position is not 0 then show else hide
            prevButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);

            //if position is 2 then show the last page text else the next text
            nextButton.setText(position == 2 ? StringIds.done : StringIds.next);
        }
    };

    TextView[] dots;

    //Function to Update Dots on the basis of Current Position
    public void showPageDots(int currentPage)
    {
        // Must match the adapter's page count. A currentPage of 3 or more would throw at the
        // highlight below.
        dots = new TextView[3];

        // Recreates every dot on each page change instead of recoloring, so the container always
        // holds exactly three.
        dotsContainer.removeAllViews();

        //Create dots
        for (int i = 0; i < dots.length; i++)
        {
            dots[i] = new TextView(this);
            // HTML entity for a bullet character.
            dots[i].setText(Html.fromHtml("&#8226", Html.FROM_HTML_MODE_LEGACY));
            dots[i].setTextSize(45);
            dots[i].setTextColor(getResources().getColor(ColorIds.gray, getApplicationContext().getTheme()));
            dotsContainer.addView(dots[i]);
        }

        // Only the current page's dot is white; all the others stay gray.
        dots[currentPage].setTextColor(getResources().getColor(ColorIds.colorWhite, getApplicationContext().getTheme()));
    }

}
