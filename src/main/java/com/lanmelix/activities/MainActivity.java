/*
 * Hosts the app's single fragment container and a right-side navigation drawer, switching screens
 * by fragment tag. A drawer menu click, the toolbar search button or a notification intent builds
 * a fragment and hands it to replaceCurrentFragment or FragmentUtil. replaceCurrentFragment names
 * each back stack entry after the fragment's tag, and getCurrentFragment later reads the top
 * entry's name to find the shown fragment. onBackPressed uses that tag to reset the toolbar title,
 * the share and search buttons, and the app bar shadow. The tab screens share one TabsFragment
 * type and differ only by tag and the page index passed in their arguments.
 */
package com.lanmelix.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.adaptor.MenuAdaptor;
import com.lanmelix.fragments.AboutFragment;
import com.lanmelix.fragments.CarDetailsFragment;
import com.lanmelix.fragments.CareersFragment;
import com.lanmelix.fragments.ComapreCarsFragment;
import com.lanmelix.fragments.ContactUsFragment;
import com.lanmelix.fragments.FavoriteFragment;
import com.lanmelix.fragments.NewsDetailsFragment;
import com.lanmelix.fragments.NewsFragment;
import com.lanmelix.fragments.OffersFragment;
import com.lanmelix.fragments.SearchFragment;
import com.lanmelix.fragments.TabsFragment;
import com.lanmelix.helper.Constants;
import com.lanmelix.helper.FragmentUtil;
import com.lanmelix.model.Car;
import com.lanmelix.model.MenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Menu position of the last drawer choice, set to -1 when search opens. Being static, it is
     * one value for every instance of this activity and outlives a recreated activity in the same
     * process.
     */
    public static int currentPosition = 2;
    public static int container;
    /**
     * Public toolbar views: back starts hidden and routes to onBackPressed, and share is hidden on
     * most screen changes.
     */
    public ImageButton btnBack, btnShare;
 public TextView tvTitle;
    public ImageButton btnSearch;
    ListView lstMenuItems;
    DrawerLayout mDrawerLayout;
    private Toolbar toolbar;
    /**
     * Fragment most recently built by a menu click, the search button or the launch path; each
     * assignment is passed on right away and not read again later.
     */
    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters: initViews must find the toolbar, title and list before initDrawer uses
        // them to show the first screen and fill the menu. initEventDriven must run after
        // initDrawer so its navigation click listener replaces the one the drawer toggle set on
        // the toolbar.
        initViews();
        initDrawer();
        initEventDriven();

        // Each menu position maps to one screen, and positions above 10 only close the drawer and
        // hide the share button. The four tab screens (1, 2, 4, 5) reuse TabsFragment with page 0,
        // 1, 2 or 3 under their own tags. Each therefore keeps a separate back stack entry, and
        // replaceCurrentFragment can turn the page when that entry already exists.
        lstMenuItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                Log.e("positon", "" + position);
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                btnShare.setVisibility(View.GONE);
                currentPosition = position;
                switch (position) {
                    case 0:
                        fragment = new OffersFragment();
                        replaceCurrentFragment(R.id.containerView, fragment, "OffersFragment", true, true);
                        tvTitle.setText("احدث المعروض");
                        // Plain screens show the app bar shadow; the tab and news screens turn it
                        // off.
                        changeShadowVisibility(true);
                        break;
                    case 1:
                        fragment = new TabsFragment();
                        // Example: choosing position 1 builds a TabsFragment with POSITION 0 and
                        // tag "New". If "New" is already on the back stack, this new instance is
                        // dropped, and the existing one is popped to the top and set to page 0.
                        Bundle bundleDrawer = new Bundle();
                        bundleDrawer.putInt(Constants.POSITION, 0);
                        fragment.setArguments(bundleDrawer);
                        replaceCurrentFragment(R.id.containerView, fragment, "New", true, true);
                        tvTitle.setText("جديد");
                        changeShadowVisibility(false);
                        break;
                    case 2:
                        fragment = new TabsFragment();
                        Bundle bundleDrawer1 = new Bundle();
                        bundleDrawer1.putInt(Constants.POSITION, 1);
                        fragment.setArguments(bundleDrawer1);
                        replaceCurrentFragment(R.id.containerView, fragment, "Used", true, true);
                        tvTitle.setText("مستعمل");
                        changeShadowVisibility(false);
                        break;
                    case 3:
                        fragment = new NewsFragment();
                        replaceCurrentFragment(R.id.containerView, fragment, "NewsFragment", true, true);
                        tvTitle.setText("أخبار");
                        changeShadowVisibility(false);
                        break;
                    case 4:
                        fragment = new TabsFragment();
                        Bundle bundleDrawer2 = new Bundle();
                        bundleDrawer2.putInt(Constants.POSITION, 2);
                        fragment.setArguments(bundleDrawer2);
                        replaceCurrentFragment(R.id.containerView, fragment, "Takseet", true, true);
                        tvTitle.setText("تقسيط");
                        changeShadowVisibility(false);
                        break;
                    case 5:
                        fragment = new TabsFragment();
                        Bundle bundleDrawer3 = new Bundle();
                        bundleDrawer3.putInt(Constants.POSITION, 3);
                        fragment.setArguments(bundleDrawer3);
                        replaceCurrentFragment(R.id.containerView, fragment, "Branchs", true, true);
                        tvTitle.setText("فروع");
                        changeShadowVisibility(false);
                        break;
                    case 6:
                        fragment = new FavoriteFragment();
                        replaceCurrentFragment(R.id.containerView, fragment, "FavoriteFragment", true, true);
                        tvTitle.setText("قائمة المفضلة");
                        changeShadowVisibility(true);
                        break;
                    case 7:
                        fragment = new ComapreCarsFragment();
                        replaceCurrentFragment(R.id.containerView, fragment, "ComapreCarsFragment", true, true);
                        tvTitle.setText("قائمة المقارنة");
                        changeShadowVisibility(true);
                        break;
                    case 8:
                        fragment = new AboutFragment();
                        replaceCurrentFragment(R.id.containerView, fragment, "AboutFragment", true, true);
                        tvTitle.setText("عن سيارات النخبة");
                        changeShadowVisibility(true);
                        break;
                    case 9:
                        fragment = new CareersFragment();
                        replaceCurrentFragment(R.id.containerView, fragment, "CareersFragment", true, true);
                        tvTitle.setText("وظائف شاغرة");
                        changeShadowVisibility(true);
                        break;
                    case 10:
                        fragment = new ContactUsFragment();
                        replaceCurrentFragment(R.id.containerView, fragment, "ContactUsFragment", true, true);
                        tvTitle.setText("اتصل بنا");
                        changeShadowVisibility(true);
                        break;
                }

            }
        });


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initViews() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is turned off because each screen sets tvTitle instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        btnBack = (ImageButton) toolbar.findViewById(R.id.imgbtn_back);
        // Back starts hidden; it calls onBackPressed, which also closes the drawer and restores
        // the title.
        btnBack.setVisibility(View.GONE);
        btnShare = (ImageButton) toolbar.findViewById(R.id.imgbtn_share);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lstMenuItems = (ListView) findViewById(R.id.lst_menu_items);
        btnSearch = (ImageButton) toolbar.findViewById(R.id.imgbtn_search);
        tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping search while SearchFragment is already the top back stack entry does
                // nothing. Otherwise search opens through FragmentUtil rather than
                // replaceCurrentFragment, and currentPosition becomes -1.
                if (getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1)
                        .getName().equals("SearchFragment")) {
                } else {
                    tvTitle.setText("بحث");
                    btnShare.setVisibility(View.GONE);

                    fragment = new SearchFragment();
                    currentPosition = -1;
                    FragmentUtil.replaceCurrentFragment(MainActivity.this, R.id.containerView, fragment, "SearchFragment", true, true);
                    changeShadowVisibility(true);

                }

            }
        });
    }

    /*
    *
	 * Initializing the drawer
	 */
    private void initDrawer() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Recreated, as after a rotation: the screens and the title come back from the saved state.
        } else if (getIntent().getBooleanExtra("isFromNotification", false)) {
            // A launch from a notification skips the default first screen and opens the car or
            // news details instead.
            handleNotificationIntent(getIntent());
        } else {
            // The intent's extras become the TabsFragment's arguments, so "position" picks its page.
            if (!getIntent().hasExtra(Constants.POSITION)) {
                // Without a position extra the first screen is the offers list. This entry becomes
                // the bottom of the back stack, and onBackPressed finishes the activity from it
                // instead of popping it.
                fragment = new OffersFragment();
                replaceCurrentFragment(R.id.containerView, fragment, "OffersFragment", true, true);
                tvTitle.setText("احدث المعروض");

            } else if (getIntent().hasExtra(Constants.POSITION)) {
                // This entry is tagged "TabsFragment", unlike the menu's tab tags. A later menu
                // choice of a tab therefore adds a new entry rather than popping to this one, and
                // onBackPressed sets no title for it.
                fragment = new TabsFragment();
                fragment.setArguments(getIntent().getExtras());
                replaceCurrentFragment(R.id.containerView, fragment, "TabsFragment", true, true);

            }
        }
        // The toggle hides the soft keyboard whenever the drawer opens, so a focused text field
        // does not keep it over the menu.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                // close keyboard if opened when open drawer
                View viewFocus = getCurrentFocus();
                if (viewFocus != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
                }

                super.onDrawerOpened(drawerView);
            }
        };
        mDrawerLayout.setDrawerListener(toggle);
        // syncState matches the toolbar icon to the drawer's current open or closed state.
        toggle.syncState();


        // Labels come from the menu_label array in order, so each index must line up with the
        // position cases handled in onItemClick. An array with fewer than 11 labels leaves the
        // higher screens unreachable from the menu.
        List<String> menuLabels = Arrays.asList(getResources().getStringArray(R.array.menu_label));
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
        for (String label : menuLabels) {
            menuItems.add(new MenuItem(label));

        }
        MenuAdaptor menuAdaptor = new MenuAdaptor(MainActivity.this, menuItems);
        lstMenuItems.setAdapter(menuAdaptor);


    }

    private void initEventDriven() {
        // The drawer sits on the right (Gravity.RIGHT), so the navigation icon opens and closes it
        // explicitly on that side.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }

            }
        });

    }


    /**
     * Shows targetFragment under tag, or returns to an existing screen with that tag.
     * popBackStackImmediate(tag, 0) pops every entry above the newest one named tag and reports
     * whether it found one. A new transaction is built only if no entry was found and no fragment
     * holds the tag. The container argument shadows the static field of the same name. animate
     * sets the enter, exit, pop-enter and pop-exit animations.
     */
    public void replaceCurrentFragment(int container, Fragment targetFragment, String tag, boolean addToBackStack, boolean animate) {

        FragmentManager manager = getSupportFragmentManager();
        // Pop back to an existing entry with this tag, if there is one
        if (!manager.popBackStackImmediate(tag, 0) && manager.findFragmentByTag(tag) == null) {

            FragmentTransaction ft = manager.beginTransaction();
            if (animate) {
                ft.setCustomAnimations(R.anim.push_down_out, R.anim.top_in,
                        R.anim.top_out, R.anim.push_down_in);
            }
            ft.replace(container, targetFragment, tag);
            getSupportFragmentManager().executePendingTransactions();
            // The entry name is the tag, which getCurrentFragment relies on to find the shown
            // fragment. With addToBackStack false the entry is still added, but unnamed.
            if (addToBackStack) {
                ft.addToBackStack(tag);
            } else {
                ft.addToBackStack(null);

            }
            ft.commit();

        } else {
            // An existing screen was reached. For the four tab tags, the restored TabsFragment
            // turns to the page that menu choice stands for; for example, "Takseet" selects page
            // 2. A failed cast or a missing viewPager is only logged.
            if (tag.equals("New")) {
                try {
                    TabsFragment tabsFragment = (TabsFragment) getCurrentFragment();
                    tabsFragment.viewPager.setCurrentItem(0);
                } catch (Exception ex) {
                    Log.e("ex in main replace", "" + ex.getMessage());
                }
            } else if (tag.equals("Used")) {
                try {
                    TabsFragment tabsFragment = (TabsFragment) getCurrentFragment();
                    tabsFragment.viewPager.setCurrentItem(1);
                } catch (Exception ex) {
                    Log.e("ex in main replace", "" + ex.getMessage());
                }
            } else if (tag.equals("Takseet")) {
                try {
                    TabsFragment tabsFragment = (TabsFragment) getCurrentFragment();
                    tabsFragment.viewPager.setCurrentItem(2);
                } catch (Exception ex) {
                    Log.e("ex in main replace", "" + ex.getMessage());
                }
            } else if (tag.equals("Branchs")) {
                try {
                    TabsFragment tabsFragment = (TabsFragment) getCurrentFragment();
                    tabsFragment.viewPager.setCurrentItem(3);
                } catch (Exception ex) {
                    Log.e("ex in main replace", "" + ex.getMessage());
                }
            }

        }


    }

    /**
     * Finds the shown fragment by reading the top back stack entry's name and looking up the
     * fragment with that tag. It needs at least one entry and returns null when no fragment
     * carries that name as its tag.
     */
    private Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String fragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();

        Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
        return currentFragment;
    }

    /**
     * this method handle backPressed events
     */
    @Override
    public void onBackPressed() {
        // drawer layout back press
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        }


        // activity back press
        else {
            // With one entry left the activity finishes instead of popping, so the container is
            // never left empty. Otherwise the icons are first set for the screen being left:
            // leaving search, or an unknown screen, shows the search button again, and leaving car
            // details hides share.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                // handle icons when back words
                if (getCurrentFragment() == null) {
                    btnSearch.setVisibility(View.VISIBLE);
                } else if (getCurrentFragment().getTag().equalsIgnoreCase("SearchFragment")) {
                    btnSearch.setVisibility(View.VISIBLE);

                } else if (getCurrentFragment().getTag().equalsIgnoreCase("CarDetailsFragment")) {
                    btnShare.setVisibility(View.GONE);
                }
                // After the pop, the new top screen decides the rest. Share is hidden unless that
                // screen is car details, and its tag picks the title and shadow that onItemClick
                // set when it was first opened. Tags not listed here, such as TabsFragment or
                // NewsDetailsFragment, keep the current title.
                super.onBackPressed();
                if (getCurrentFragment() == null) {
                } else if (!getCurrentFragment().getTag().equalsIgnoreCase("CarDetailsFragment")) {
                    btnShare.setVisibility(View.GONE);
                }
                if (getCurrentFragment() == null) {

                } else if (getCurrentFragment().getTag().equalsIgnoreCase("MarkerItemFragment")) {
                    // This is the only screen that turns the back button on when returned to.
                    tvTitle.setText("جديد");
                    btnBack.setVisibility(View.VISIBLE);
                    changeShadowVisibility(false);

                } else if (getCurrentFragment().getTag().equalsIgnoreCase("New")) {
                    tvTitle.setText("جديد");
                    changeShadowVisibility(false);

                } else if (getCurrentFragment().getTag().equalsIgnoreCase("Used")) {
                    tvTitle.setText("مستعمل");
                    changeShadowVisibility(false);
                } else if (getCurrentFragment().getTag().equalsIgnoreCase("NewsFragment")) {
                    tvTitle.setText("أخبار");
                    changeShadowVisibility(false);
                } else if (getCurrentFragment().getTag().equalsIgnoreCase("Takseet")) {
                    tvTitle.setText("تقسيط");
                    changeShadowVisibility(false);

                } else if (getCurrentFragment().getTag().equalsIgnoreCase("Branchs")) {
                    tvTitle.setText("فروع");
                    changeShadowVisibility(false);

                } else if (getCurrentFragment().getTag().equalsIgnoreCase("FavoriteFragment")) {
                    tvTitle.setText("قائمة المفضلة");
                    changeShadowVisibility(true);

                } else if (getCurrentFragment().getTag().equalsIgnoreCase("ComapreCarsFragment")) {
                    tvTitle.setText("قائمة المقارنة");
                    changeShadowVisibility(true);
                } else if (getCurrentFragment().getTag().equalsIgnoreCase("AboutFragment")) {
                    tvTitle.setText("عن سيارات النخبة");
                    changeShadowVisibility(true);
                } else if (getCurrentFragment().getTag().equalsIgnoreCase("CareersFragment")) {
                    tvTitle.setText("وظائف شاغرة");
                    changeShadowVisibility(true);
                } else if (getCurrentFragment().getTag().equalsIgnoreCase("ContactUsFragment")) {
                    tvTitle.setText("اتصل بنا");
                    changeShadowVisibility(true);
                } else if (getCurrentFragment().getTag().equalsIgnoreCase("OffersFragment")) {
                    tvTitle.setText("احدث المعروض");
                    changeShadowVisibility(true);
                } else if (getCurrentFragment().getTag().equalsIgnoreCase("SearchFragment")) {
                    tvTitle.setText("بحث");
                    changeShadowVisibility(true);
                }

                    // onResume is invoked directly on the uncovered fragment, on top of any
                    // lifecycle calls the framework makes.
                    Fragment currentFragment = getCurrentFragment();
                    if (currentFragment != null) {
                        currentFragment.onResume();
                    }

                }
            }
        }

        /**
         * Handles a notification intent delivered to the already running activity. Other new
         * intents are ignored, and getIntent keeps returning the original one.
         */
        @Override
        protected void onNewIntent (Intent intent){
            super.onNewIntent(intent);
            if (intent.getBooleanExtra("isFromNotification", false)) {
                handleNotificationIntent(intent);
            }

        }

        /**
         * The "type" extra picks the screen. True opens car details with the ad id from "id" and a
         * Car holding only the new flag and the maker name. False, which is also the default when
         * "type" is missing, opens news details with "id" passed as "nid" and sets the news title.
         */
        private void handleNotificationIntent (Intent intent){
            //true = car ad
            if (intent.getBooleanExtra("type", false)) {
                CarDetailsFragment carDetailsFragment = new CarDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("adId", intent.getStringExtra("id"));
                Car car = new Car();
                car.setNew(intent.getBooleanExtra("isNew", false));
                car.setMakerName(intent.getStringExtra("marker"));
                bundle.putSerializable("car", car);
                bundle.putBoolean("is_new", intent.getBooleanExtra("isNew", false));
                carDetailsFragment.setArguments(bundle);
                FragmentUtil.replaceCurrentFragment(this, R.id.containerView, carDetailsFragment, "CarDetailsFragment", true, true);
            } else {
                NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("nid", intent.getStringExtra("id"));
                newsDetailsFragment.setArguments(bundle);
                tvTitle.setText("اخبار");
                FragmentUtil.replaceCurrentFragment(this, R.id.containerView, newsDetailsFragment, "NewsDetailsFragment", true, true);

            }


        }

    /**
     * Elevation 20 shows the app bar shadow and 0 removes it. Below Lollipop the shadow is left as
     * it is, since setElevation exists only from that API level.
     */
    public void changeShadowVisibility(boolean isShow) {
        // to force change shadow of action bar manually
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isShow) {
                ((AppBarLayout) findViewById(R.id.app_bar)).setElevation(20F);
            } else {
                ((AppBarLayout) findViewById(R.id.app_bar)).setElevation(0F);
            }
        }
    }

    }
