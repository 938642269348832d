package com.lanmelix.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;

public class FragmentUtil {
    /**
     * If a back-stack entry named tag exists, pops back to it and keeps it without adding
     * newFragment. Otherwise newFragment replaces the container contents.
     */
    public static void replaceCurrentFragment(MainActivity mainActivity,
                                              int containerId,
                                              Fragment newFragment,
                                              String tag,
                                              boolean addToBackStack,
                                              boolean shouldAnimate) {
        boolean fragmentPopped;
        FragmentManager fm = mainActivity.getSupportFragmentManager();
        // Flag 0 leaves the tagged entry on top. A null tag pops only the top entry.
        fragmentPopped = fm.popBackStackImmediate(tag, 0);

        if (!fragmentPopped) {
            FragmentTransaction ft = fm.beginTransaction();
            if (shouldAnimate)
                ft.setCustomAnimations(
                        R.anim.push_down_out, R.anim.top_in,
                        R.anim.top_out, R.anim.push_down_in);

            ft.replace(containerId, newFragment, tag);

            fm = mainActivity.getSupportFragmentManager();
            // Runs only earlier commits. This transaction is not committed yet and runs
            // asynchronously after commit().
            fm.executePendingTransactions();

            if (addToBackStack)
                ft.addToBackStack(tag);
            ft.commit();
        } else if (!fragmentPopped && tag.equals("SearchFragment")) {
            FragmentTransaction ft = fm.beginTransaction();
            if (shouldAnimate)
                ft.setCustomAnimations(R.anim.push_down_out, R.anim.top_in,
                        R.anim.top_out, R.anim.push_down_in);
            ft.replace(containerId, newFragment, tag);

            fm = mainActivity.getSupportFragmentManager();
            fm.executePendingTransactions();

            if (addToBackStack)
                ft.addToBackStack(tag);
            ft.commit();
        }
    }
}
