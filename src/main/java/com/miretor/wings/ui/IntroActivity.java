/*
 * Runs the app's intro screens on top of OnboardActivity. onCreate builds four pages from string,
 * color and drawable resources, sets the indicator and button options, hands the page list over,
 * and clears the first-time preference. Skip, done, and any returned activity result all open
 * WelcomeActivity and close this screen.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miretor.wings.R;
import com.miretor.wings.ui.onboard.OnBoardPages;
import com.miretor.wings.ui.onboard.OnboardActivity;
import com.miretor.wings.utility.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends OnboardActivity {

    /**
     * Filled once in onCreate and passed to setOnboardPagesReady.
     */
    List<OnBoardPages> onboardPages;
    /**
     * finish() takes this activity off the back stack, so pressing back on the welcome screen does
     * not return to the intro.
     */
    private void navigateToWelcome() {
        Intent i = new Intent(this, WelcomeActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Any result, whatever the request or result code, leads to the welcome screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        navigateToWelcome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onboardPages = new ArrayList<>();
        // Each page takes two string ids and an icon drawable. The colors and images set below are
        // also passed as resource ids.
        OnBoardPages page1 = new OnBoardPages(R.string.page1LittleTitle, R.string.page1BigTitle, R.drawable.next_icon);
        page1.setTitleColor(R.color.white);
        page1.setDescriptionColor(R.color.white);
        page1.setBackgroundColor(R.color.bg_intro_1);
        page1.setImageResourceId(R.drawable.circle_image_1);
        page1.setImageBgResourceId(R.drawable.intro_bg_image);

        OnBoardPages page2 = new OnBoardPages(R.string.page2LittleTitle, R.string.page2BigTitle,R.drawable.next_icon);
        page2.setTitleColor(R.color.white);
        page2.setDescriptionColor(R.color.white);
        page2.setBackgroundColor(R.color.bg_intro_2);
        page2.setImageResourceId(R.drawable.circle_image_2);
        page2.setImageBgResourceId(R.drawable.intro_bg_image);

        OnBoardPages page3 = new OnBoardPages(R.string.page3LittleTitle, R.string.page3BigTitle, R.drawable.next_icon);
        page3.setTitleColor(R.color.white);
        page3.setDescriptionColor(R.color.white);
        page3.setBackgroundColor(R.color.bg_intro_3);
        page3.setImageResourceId(R.drawable.intro_urgent_icon);
        page3.setImageBgResourceId(R.drawable.intro_bg_image);

        OnBoardPages page5 = new OnBoardPages(R.string.page5LittleTitle, R.string.page5BigTitle, R.drawable.next_icon);
        page5.setTitleColor(R.color.white);
        page5.setDescriptionColor(R.color.white);
        page5.setBackgroundColor(R.color.bg_intro_5);
        page5.setImageResourceId(R.drawable.intro_international_icon);
        page5.setImageBgResourceId(R.drawable.intro_international_bg_image);

        // The list holds four pages, added as page1, page2, page3, page5.
        onboardPages.add(page1);
        onboardPages.add(page2);
        onboardPages.add(page3);
        onboardPages.add(page5);

        // The active color uses the platform's white resource, while the inactive one comes from
        // the app's resources.
        setActiveIndicatorColor(android.R.color.white);
        setInactiveIndicatorColor(R.color.transparent_intro);

        setButtonBarDarkened(false);
        setDividerVisibility(View.GONE);
        setFloatingButtonEnabled(false);
        // The pages are handed over only after every setting above has been applied.
        setOnboardPagesReady(onboardPages);
        // Cleared when the intro is created, so it is already false even if the user leaves before
        // skipping or finishing.
        PreferenceUtils.setNewFirstTime(false);
    }



    @Override
    public void onSkip() {
        navigateToWelcome();
    }

    @Override
    public void onDone() {
        navigateToWelcome();
    }
}
