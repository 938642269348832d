package com.lanmelix.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;

public class FragmentUtil {
    /**
     * newFragment replaces the container contents, on the back stack under tag when asked. An
     * older entry of the same tag stays where it is: popping back to it would show its content in
     * place of what was asked for now.
     */
    public static void replaceCurrentFragment(MainActivity mainActivity,
                                              int containerId,
                                              Fragment newFragment,
                                              String tag,
                                              boolean addToBackStack,
                                              boolean shouldAnimate) {
        boolean fragmentPopped = false;
        FragmentManager fm = mainActivity.getSupportFragmentManager();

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
