package com.miretor.wings.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.miretor.wings.ui.MyMapActivity;
import com.miretor.wings.ui.SurveyActivity;
import com.miretor.wings.ui.WelcomeActivity;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.ui.international.CountryInterListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 75-82: the screens the running app does not reach, each started as an intent would. */
public class UnreachedScreensTest extends LinkJobTest {

    /** Job 75: the referral survey loads its sources and sends the chosen one. */
    @Test
    public void surveySendsTheChosenSource() {
        Activity survey = Robolectric.buildActivity(SurveyActivity.class).setup().get();
        RadioGroup sources = (RadioGroup) view(survey, "radiogroup");
        assertTrue(idleUntil(() -> sources.getChildCount() > 1));
        RadioButton first = (RadioButton) sources.getChildAt(0);
        first.setChecked(true);
        click(survey, "btnSubmit");
        Intent next = waitForNextActivity(survey);
        assertEquals(WelcomeActivity.class, classOf(next));
        assertEquals(1, server.deviceSources().size());
        assertEquals(first.getId(), server.deviceSources().get(0).get("source_id").getAsInt());
    }

    /** Job 77: the country picker lists the countries and returns the one tapped. */
    @Test
    public void countryPickerReturnsTheTappedCountry() {
        Activity picker = Robolectric.buildActivity(CountryInterListActivity.class).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        CountryInterItem item = (CountryInterItem) shadowOf(picker).getResultIntent().getSerializableExtra("countryItem");
        assertEquals(list.getAdapter().getItem(1), item);
    }

    /** Job 76: the map picker shows its map; Apply does nothing before an address is found. */
    @Test
    public void mapPickerWaitsForAnAddress() {
        Activity map = Robolectric.buildActivity(MyMapActivity.class).setup().get();
        click(map, "btn_apply");
        assertFalse(map.isFinishing());
    }
}
