/*
 * Robolectric tests check that MoonDescriptionActivity maps the moon_day extra to a pager page and
 * shows the matching slide, title strip and Facebook link. The helpers open the activity with that
 * extra, and assertSlide is shared with MainActivityTest to check the current page and the text
 * and image of one slide. Page 0 holds day 30 and an out-of-range day falls back to page 1.
 */
package com.obtevex.mooncalendar2013;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoonDescriptionActivityTest {
    /**
     * setup runs the whole lifecycle, so the fragments have views before their slides are
     * inspected.
     */
    static MoonDescriptionActivity open(Intent intent) {
        return Robolectric.buildActivity(MoonDescriptionActivity.class, intent).setup().get();
    }

    static MoonDescriptionActivity open(int moonDay) {
        return open(new Intent().putExtra("moon_day", moonDay));
    }

    /** Asserts that the slide of the given page shows the text and image of the given day. */
    static void assertSlide(MoonDescriptionActivity activity, int page, int day) {
        assertEquals(page, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // The fragment manager can hold neighbouring pages as well, so the slide is found by its
        // page argument; reaching the end without a match fails the test.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt(MoonDescriptionSlide.ARG_PAGE)==page) {
                View view=fragment.getView();
                assertEquals("Moon day "+day+".",
                        ((TextView) view.findViewById(R.id.full_description)).getText().toString());
                // The expected image is the drawable named "day" plus the day number, looked up by
                // name.
                int image=activity.getResources().getIdentifier("day"+day, "drawable", activity.getPackageName());
                assertEquals(image, shadowOf(((ImageView) view.findViewById(R.id.day)).getDrawable()).getCreatedFromResId());
                return;
            }
        }
        throw new AssertionError("no slide for page "+page);
    }

    @Test
    public void pagesMapMoonDaysAndFallBackToPageOne() {
        // Day 31 is out of range and falls back to page 1, which shows day 1; day 0 opens page 0,
        // which shows day 30.
        assertSlide(open(31), 1, 1);
        assertSlide(open(0), 0, 30);
    }

    @Test
    public void titleStripShowsDayIconAndNumber() {
        ViewPager pager=open(7).findViewById(R.id.pager);
        // The pager's first child is its title strip, whose second child holds the current page
        // title.
        TextView current=(TextView) ((ViewGroup) pager.getChildAt(0)).getChildAt(1);
        assertEquals("  7", current.getText().toString());
        // Each title is an icon span over the first character followed by spaces and the day
        // number.
        Spanned zero=(Spanned) pager.getAdapter().getPageTitle(0);
        assertEquals("  30", zero.toString());
        ImageSpan[] icons=zero.getSpans(0, 1, ImageSpan.class);
        assertEquals(R.drawable.day30, shadowOf(icons[0].getDrawable()).getCreatedFromResId());
    }

    @Test
    public void facebookButtonViewsFacebookUrl() {
        MoonDescriptionActivity activity=open(7);
        ((ViewGroup) activity.findViewById(R.id.pager).getParent()).getChildAt(1).performClick();
        Intent intent=shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.facebook_url), intent.getDataString());
    }
}
