/*
 * Shows the cars saved for comparison in two lists, new and used, read from a local cache, and
 * opens the side-by-side comparison once two cars are present. The "selected" argument picks which
 * tab is highlighted and loaded first: 0 means new, and any other value means used. The two tab
 * buttons switch between the Constants.COMPARISON_NEW and COMPARISON_OLD cache keys.
 * getCarComparison reloads the cars field and rebuilds the adapter, and btnGoToCompare reads that
 * field to either open CompareFragment with both ad ids or return to TabsFragment.
 * OnCarCompareDelete lets the adapter report a removal so the list is read again.
 */
package com.lanmelix.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.adaptor.CompareAdaptor;
import com.lanmelix.customui.BoldTextView;
import com.lanmelix.helper.CacheJson;
import com.lanmelix.helper.Constants;
import com.lanmelix.helper.FragmentUtil;
import com.lanmelix.model.Car;

import java.util.ArrayList;
import java.util.List;

public class ComapreCarsFragment extends Fragment {

    private View view;
    private MainActivity activity;
    private BoldTextView btnGoToCompare, btnNewCars, btnUsedCars;
    RecyclerView recyclerViewCompareCars;
    List<Car> cars;
    int selected = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is reused across calls, so it is detached from any previous parent before being
        // returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_comapre_cars,container,false);
        } catch (InflateException e) {
            /* inflation failed, keep the previously inflated view */
        }
        // This is read here, before onActivityCreated uses it. Without arguments, selected stays
        // 0, which is the new-cars tab.
        if (getArguments() != null) {
            selected = getArguments().getInt("selected");
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        activity.container = R.id.container;
        // Adjusts the host activity's shared toolbar: back is shown, share is hidden, and the
        // title is set to the comparison-list heading.
        activity.btnBack.setVisibility(View.VISIBLE);
        activity.btnShare.setVisibility(View.GONE);
        activity.tvTitle.setText("قائمة المقارنة");

        initViews();
        // The new branch only marks its button selected and keeps the inflated styling. The used
        // branch also swaps the dark and transparent styles, matching what the used-tab listener
        // does.
        if (selected == 0){
            btnNewCars.setSelected(true);
            getCarComparison(Constants.COMPARISON_NEW);
        }
        else {
            btnUsedCars.setSelected(true);
            btnUsedCars.setBackgroundResource(R.drawable.button_dark);
            btnUsedCars.setTextColor(ContextCompat.getColor(activity, R.color.white));
            btnNewCars.setBackgroundResource(R.drawable.button_transperant);
            btnNewCars.setTextColor(ContextCompat.getColor(activity, R.color.used_order_txt_color));
            getCarComparison(Constants.COMPARISON_OLD);
        }
        btnGoToCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison starts only with exactly two cars. For example, a cached list [A,
                // B] sends A's ad id and new flag as first_id and is_first_new, and B's as
                // second_id and is_second_new. Any other count, including null, goes back to
                // TabsFragment so more cars can be chosen.
                if (cars != null && cars.size() == 2){
                    CompareFragment compareFragment = new CompareFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("first_id", cars.get(0).getAdId());
                    bundle.putBoolean("is_first_new", cars.get(0).isNew());
                    bundle.putString("second_id", cars.get(1).getAdId());
                    bundle.putBoolean("is_second_new", cars.get(1).isNew());
                    compareFragment.setArguments(bundle);
                    FragmentUtil.replaceCurrentFragment(activity, R.id.container, compareFragment, "CompareFragment", true, true);
                }
                else {
                    // The tab's selected state decides which TabsFragment page opens: the default
                    // page with no arguments, or position 1 for used cars.
                    if (btnNewCars.isSelected()){
                        TabsFragment tabsFragment = new TabsFragment();
                        FragmentUtil.replaceCurrentFragment(activity, R.id.container, tabsFragment, "New", true, true);
                    }
                    else {
                        TabsFragment tabsFragment = new TabsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt(Constants.POSITION, 1);
                        tabsFragment.setArguments(bundle);
                        FragmentUtil.replaceCurrentFragment(activity, R.id.container, tabsFragment, "Used", true, true);
                    }
                }
            }
        });
        // Each tab click sets the selected state on both buttons, because btnGoToCompare and
        // onCarDelete read isSelected to learn the active list. The click then reloads that list.
        btnNewCars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNewCars.setSelected(true);
                btnUsedCars.setSelected(false);
                btnNewCars.setBackgroundResource(R.drawable.button_dark);
                btnNewCars.setTextColor(ContextCompat.getColor(activity, R.color.white));
                btnUsedCars.setBackgroundResource(R.drawable.button_transperant);
                btnUsedCars.setTextColor(ContextCompat.getColor(activity, R.color.used_order_txt_color));
                getCarComparison(Constants.COMPARISON_NEW);
            }
        });
        // This mirrors the new-tab listener, with the roles of the two buttons and the cache key
        // swapped.
        btnUsedCars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnUsedCars.setSelected(true);
                btnNewCars.setSelected(false);
                btnUsedCars.setBackgroundResource(R.drawable.button_dark);
                btnUsedCars.setTextColor(ContextCompat.getColor(activity, R.color.white));
                btnNewCars.setBackgroundResource(R.drawable.button_transperant);
                btnNewCars.setTextColor(ContextCompat.getColor(activity, R.color.used_order_txt_color));
                getCarComparison(Constants.COMPARISON_OLD);
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    private void getCarComparison(String key) {
        // cars is reset to an empty list first, so when no cache file exists the adapter gets an
        // empty list and the compare button counts zero cars.
        cars = new ArrayList<>();
        if (CacheJson.fileExists(activity, key)) {
            try {
                // If reading or casting throws, cars keeps the empty list from above. Only the
                // label is reset, and the adapter already attached stays in place.
                cars = (List<Car>) CacheJson.readObject(activity, key);
                // The label follows the count: fewer than two cars, or null, gives "add a car",
                // and otherwise "go to comparison".
                if (cars == null || cars.size() < 2)
                    btnGoToCompare.setText("اضف سيارة");
                else
                    btnGoToCompare.setText("اذهب للمقارنة");

                recyclerViewCompareCars.setHasFixedSize(true);
                recyclerViewCompareCars.setLayoutManager(new LinearLayoutManager(activity));
                // After the adapter reports a deletion, the list for the selected tab is read
                // again from the cache. That rebuilds this adapter and refreshes both cars and the
                // label.
                recyclerViewCompareCars.setAdapter(new CompareAdaptor(activity, cars, new OnCarCompareDelete() {
                    @Override
                    public void onCarDelete() {
                        btnGoToCompare.setText("اضف سيارة");
                        if (btnNewCars.isSelected())
                            getCarComparison(Constants.COMPARISON_NEW);
                        else
                            getCarComparison(Constants.COMPARISON_OLD);
                    }
                }));
            } catch (Exception ignored) {
                btnGoToCompare.setText("اضف سيارة");
            }
        } else {
            btnGoToCompare.setText("اضف سيارة");
            recyclerViewCompareCars.setHasFixedSize(true);
            recyclerViewCompareCars.setLayoutManager(new LinearLayoutManager(activity));
            // Without a cache file there is nothing to reload, so the delete callback only resets
            // the label.
            recyclerViewCompareCars.setAdapter(new CompareAdaptor(activity, cars, new OnCarCompareDelete() {
                @Override
                public void onCarDelete() {
                    btnGoToCompare.setText("اضف سيارة");
                }
            }));
        }
    }


    /**
     * Must run after onCreateView has set view and before any listener or load uses these fields.
     */
    private void initViews() {
        recyclerViewCompareCars = (RecyclerView) view.findViewById(R.id.recycle_compare_cars);
        btnGoToCompare = (BoldTextView) view.findViewById(R.id.btn_go_to_compare);
        btnNewCars = (BoldTextView) view.findViewById(R.id.btn_compare_new);
        btnUsedCars = (BoldTextView) view.findViewById(R.id.btn_compare_used);
    }

    /**
     * Callback handed to CompareAdaptor so it can tell this fragment that a car was removed.
     */
    public interface OnCarCompareDelete{
        void onCarDelete();
    }
}
