/*
 * Shows a swipeable pager of moon-day descriptions, opening at the page given by the "moon_day"
 * intent extra. The adapter builds one MoonDescriptionSlide per position and a title made of the
 * day's icon followed by its number. Position 0 stands for day 30 in both titles and slides.
 */
package com.obtevex.mooncalendar2013;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class MoonDescriptionActivity extends FragmentActivity {
    private static final int NUM_PAGES = 31;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moon_description);
        ViewPager pager=findViewById(R.id.pager);
        pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));
        // getExtras must be non-null, so callers have to supply the moon_day extra.
        int initPos=this.getIntent().getExtras().getInt("moon_day");
        // Days past 30 wrap to page 1; for example, 31 opens page 1.
        if (initPos>30) {
            initPos=1;
        }
        pager.setCurrentItem(initPos);
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        Drawable myDrawable;

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is labelled 30, matching the slide's mapping of 0 to day 30.
            String strNum=Integer.toString(position==0?30:position);
            // The first of the two leading spaces is replaced visually by the image span set below
            // on range 0 to 1.
            String s="  "+strNum;
            Spannable word = new SpannableStringBuilder(s);
            // The icon is looked up by name, so drawables day1 through day30 must exist for every
            // title.
            String imgName=MoonDescriptionActivity.this.getPackageName()+":drawable/day"+strNum;
            int id=MoonDescriptionActivity.this.getResources()
                    .getIdentifier(imgName, null, null);
            myDrawable=MoonDescriptionActivity.this.getResources().getDrawable(id);
            // ImageSpan draws using the drawable's bounds, so fixed 30 by 40 pixel bounds are set
            // before wrapping it.
            myDrawable.setBounds(0, 0, 30, 40);
            ImageSpan img=new ImageSpan(myDrawable, ImageSpan.ALIGN_BASELINE);
            word.setSpan(img, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return word;
        }
        @Override
        public Fragment getItem(int position) {
            return MoonDescriptionSlide.create(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
    public void goFb(View view) {
        Intent viewIntent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.facebook_url)));
        startActivity(viewIntent);
    }
    public void goChandraSpace(View view) {
    }
}
