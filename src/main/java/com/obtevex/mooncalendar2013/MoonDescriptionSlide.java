/*
 * Displays one moon day's full description and icon. The page number travels through the fragment
 * arguments set by create, is normalized in onCreate, and selects the resources string/day_fullN
 * and drawable/dayN by name in onCreateView.
 */
package com.obtevex.mooncalendar2013;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public class MoonDescriptionSlide extends Fragment {

    public static final String ARG_PAGE="page";
    private int mPageNumber;
    /**
     * Passes the page through the arguments Bundle, which the framework restores when it recreates
     * the fragment.
     */
    public static MoonDescriptionSlide create(int pageNumber) {
        MoonDescriptionSlide fragment=new MoonDescriptionSlide();
        Bundle args=new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber=getArguments().getInt(ARG_PAGE);
        // Page 0, the pager's first position, is shown as day 30; for example, 0 becomes 30.
        if (mPageNumber<1) {
            mPageNumber=30;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView=(ViewGroup) inflater
                .inflate(R.layout.fragment_description_slide, container, false);
        TextView tv=rootView.findViewById(R.id.full_description);
        // Resource IDs are resolved at runtime from the activity's package name and the day
        // number, so every day from 1 to 30 needs matching string and drawable entries.
        int strId=this.getResources()
                .getIdentifier(Objects.requireNonNull(this.getActivity()).getPackageName()+":string/day_full"+mPageNumber, null, null);
        tv.setText(strId);
        ImageView iv=rootView.findViewById(R.id.day);
        int id=this.getResources().getIdentifier(this.getActivity().getPackageName()+":drawable/day"+mPageNumber, null, null);
        iv.setImageResource(id);
        return rootView;
    }
}
