/*
 * Builds a ViewPager with one child fragment per entry of LABELS and links it to the TabLayout,
 * which takes each tab's text from getPageTitle. The pages are created through the child fragment
 * manager, so they live inside this fragment. The starting page is chosen only after the tabs are
 * wired to the pager.
 */
package com.lanmelix.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmelix.R;
import com.lanmelix.helper.Constants;

/**
 * Four pages, new, used, installment and branches, under the drawer's labels for them. Opens on
 * the "position" argument, or on the first page without one.
 */
public class TabsFragment extends Fragment {

    /**
     * Drawer positions of the four pages' labels in R.array.menu_label.
     */
    private static final int[] LABELS = {1, 2, 4, 5};

    public ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs, container, false);
        final String[] labels = getResources().getStringArray(R.array.menu_label);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions map in order to new, used, installment and branches; the default also
                // covers position 3, and getCount keeps higher positions from being requested.
                switch (position) {
                    case 0:
                        return new NewCarFragment();
                    case 1:
                        return new UsedFragment();
                    case 2:
                        return new InstallmentFragment();
                    default:
                        return new BranchsFragment();
                }
            }

            @Override
            public int getCount() {
                return LABELS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // For example, page 2 shows labels[4], so menu_label needs at least six entries
                // for page 3 to have a title.
                return labels[LABELS[position]];
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        if (getArguments() != null) {
            // ViewPager clamps an out-of-range position to the last page, and a Bundle without the
            // key gives 0.
            viewPager.setCurrentItem(getArguments().getInt(Constants.POSITION, 0));
        }
        return view;
    }
}
