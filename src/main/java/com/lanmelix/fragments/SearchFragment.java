/*
 * Runs a car search screen with two modes, new and used, chosen by isNewSearch. The maker, model
 * and engine-capacity spinners are filled from network calls in a chain: picking a maker fetches
 * models, and picking a model fetches capacities. Each pick first resets the spinners below it to
 * their placeholder. search builds a filter query from all form fields and loads results into
 * cars, which a SearchAdaptor shows in the RecyclerView. The first page is loaded by the search
 * button; later pages come from onReachedBottom, and the fields searchStart and isLoading
 * coordinate the two. The price and date buttons re-sort the loaded cars on the device and also
 * set the OrderBy value of the next query.
 */
package com.lanmelix.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.adaptor.SearchAdaptor;
import com.lanmelix.async.HttpCall;
import com.lanmelix.customui.BoldTextView;
import com.lanmelix.customui.CEditText;
import com.lanmelix.customui.LockableVerScroll;
import com.lanmelix.interfaces.ScrollListener;
import com.lanmelix.model.Capacity;
import com.lanmelix.model.Car;
import com.lanmelix.model.CarModel;
import com.lanmelix.model.Marker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements ScrollListener so that the LockableVerScroll registered in initViews can call
 * onReachedBottom when the user scrolls to the end, which drives paging.
 */
public class SearchFragment extends Fragment implements ScrollListener {
    private MainActivity activity;
    private View view;
    /**
     * The maker, model and capacity spinners keep a placeholder at position 0, so spinner position
     * p maps to index p - 1 of the matching data list. The year spinners have no placeholder.
     */
    private Spinner spinnerMarkers, spinnerModels, spinnerEngineCapacity, spinnerYearFrom, spinnerYearTo;
    private CEditText etPriceFrom, etPriceTo, etMilFrom, etMilTo;
    private BoldTextView tvBtnSearch, tvBtnDateOrder, tvBtnPriceOrder, tvBtnNewCars, tvBtnUsedCars;
    private RecyclerView resultCars;
    private LinearLayoutManager llm;
    private TextView tvSearchResult;
    private LinearLayout linearSearch, linearMils, linearResult;
    /**
     * Both lists stay null until their fetch succeeds. The new/used buttons test for null to
     * choose between rebuilding the spinner from the cached list and fetching it again.
     */
    private List<Marker> newMarkers, usedMarkers;
    /**
     * Replaced by getModels with only the entries that have both an id and a name, so its indexes
     * line up with spinnerModels positions minus one.
     */
    private List<CarModel> carModels;
    /**
     * Backing lists for the spinner adapters. They are cleared and refilled in place, and a fresh
     * adapter is set after each refill.
     */
    ArrayList<String> newMarkersStr, usedMarkersStr, modelsStr, engineCapacityStr;
    /**
     * years runs from 1960 to next year and is used for used cars. newCarsYears holds only the
     * three years up to next year and is used for new cars.
     */
    private ArrayList<String> years, newCarsYears;
    /**
     * Results accumulated across pages. A first non-empty page can replace this reference with the
     * response list, and later pages append to that list.
     */
    private List<Car> cars;
    private SearchAdaptor adapter;
    /**
     * Server capacity list with its first entry removed, so that spinnerEngineCapacity position p
     * maps to capacities index p - 1.
     */
    private List<Capacity> capacities;
    private ProgressBar progressSearchMarkers, progressSearchModels, progressSearchEnginerCapity, progressBarLoadMore;
    private LockableVerScroll scrollView;
    /**
     * Offset of the next page to request. 0 means no search has run in the current mode, which
     * keeps onReachedBottom from paging.
     */
    int searchStart = 0;
    /**
     * Chooses OrderBy=1 (true) or OrderBy=0 (false) in the next query, and records which ordering
     * button is highlighted.
     */
    private boolean isPriceOrder = true;
    ProgressDialog progressDialog;
    /**
     * Selects the maker list, endpoint, year range, mileage fields and adapter mode. It starts
     * true because onActivityCreated loads new-car makers first.
     */
    private boolean isNewSearch = true;
    private ImageView imgDownScroll;
    private RelativeLayout relativeOrdering;
    private View vSearchLine;
    int userPage = 1;
    /**
     * Set true when a request is issued, and set false on a non-empty page or on failure. An empty
     * page leaves it true, so onReachedBottom stops asking for more until the next search.
     */
    private boolean isLoading;
    /**
     * Scroll target in pixels used by scrollview's stepping loop. It is reset to 0 when the loop
     * ends.
     */
    int totalScroll = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view may still be attached to the container from a previous creation. Android
        // refuses to add a view that already has a parent, so it is detached before being returned
        // again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            try {
                view = inflater.inflate(R.layout.fragment_search, container, false);
            } catch (InflateException e) {
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Assumes the host is MainActivity, because its btnSearch field is used next.
        activity = (MainActivity) getActivity();
        activity.btnSearch.setVisibility(View.GONE);
        initViews();
        // Touching the form's container hides the soft keyboard. Returning false lets the touch
        // continue to the views underneath.
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.container);
        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = activity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return false;
            }
        });
        // The lists must exist before assignViews adds placeholders to them and before the
        // callback started by getNewMarkers fills newMarkersStr. initViews must run before all of
        // this, since every later step uses the view fields.
        newMarkersStr = new ArrayList<>();
        usedMarkersStr = new ArrayList<>();
        modelsStr = new ArrayList<>();
        engineCapacityStr = new ArrayList<>();
        years = new ArrayList<>();
        newCarsYears = new ArrayList<>();
        cars = new ArrayList<>();
        assignYearsArray();
        assignViews();
        getNewMarkers();
        initEventDriven();
        super.onActivityCreated(savedInstanceState);
    }

    private void assignYearsArray() {
        // Let Y be the current year, so nextYear is Y + 1. years gets 1960 through Y + 1, and
        // newCarsYears gets Y - 1, Y and Y + 1, which is three entries.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        for (int i = 1960; i <= nextYear; i++) {
            years.add(Integer.toString(i));
        }

        for (int i = nextYear - 2; i <= nextYear; i++) {
            newCarsYears.add(Integer.toString(i));
        }
    }

    private void initEventDriven() {
        // Choosing a maker clears the model and capacity spinners down to their placeholders
        // before any new data arrives. This stops a stale model or capacity from being sent with
        // the new maker.
        spinnerMarkers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                modelsStr.clear();
                modelsStr.add("اختر الموديل");
                ArrayAdapter<String> modelsAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, modelsStr);
                modelsAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerModels.setAdapter(modelsAdaptor);
                engineCapacityStr.clear();
                engineCapacityStr.add("اختر سعة المحرك");
                ArrayAdapter<String> engineCapacityAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, engineCapacityStr);
                engineCapacityAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerEngineCapacity.setAdapter(engineCapacityAdaptor);
                // Position 0 is the placeholder and fetches nothing. Otherwise position p reads
                // index p - 1 of the list for the current mode; for example, position 3 reads
                // index 2. Until that list has loaded, nothing is fetched.
                if (isNewSearch) {
                    if (newMarkers != null) {
                        if (position != 0) {
                            getModels(newMarkers.get(position - 1));
                        }
                    }
                } else {
                    if (usedMarkers != null) {
                        if (position != 0) {
                            getModels(usedMarkers.get(position - 1));
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Choosing a model resets only the capacity spinner and then loads the capacities for
        // carModels at index position - 1. The null check skips this when the last models fetch
        // returned no body.
        spinnerModels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                engineCapacityStr.clear();
                engineCapacityStr.add("اختر سعة المحرك");
                ArrayAdapter<String> engineCapacityAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, engineCapacityStr);
                engineCapacityAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerEngineCapacity.setAdapter(engineCapacityAdaptor);
                if (carModels != null) {
                    if (position != 0) {
                        getEngineCapacity(carModels.get(position - 1));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Hides the keyboard, then requests the first page (start 0, end 20). searchStart is set
        // to 20 first, so the first bottom-reach after this asks for 20 to 40.
        tvBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = activity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                searchStart = 20;
                search("0", "20", true);
            }
        });

        // Changes only the local order of the cars already loaded and the OrderBy value of the
        // next query. No request is made here.
        tvBtnDateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPriceOrder = false;
                tvBtnDateOrder.setBackgroundResource(R.drawable.button_dark);
                tvBtnDateOrder.setTextColor(ContextCompat.getColor(activity, R.color.white));
                tvBtnPriceOrder.setBackgroundResource(R.drawable.button_transperant);
                tvBtnPriceOrder.setTextColor(ContextCompat.getColor(activity, R.color.used_order_txt_color));

                sortWithDate();
            }
        });

        // Mirror of the date button: it highlights price, sorts the loaded cars by price, and
        // makes the next query send OrderBy=1.
        tvBtnPriceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPriceOrder = true;
                tvBtnPriceOrder.setBackgroundResource(R.drawable.button_dark);
                tvBtnPriceOrder.setTextColor(ContextCompat.getColor(activity, R.color.white));
                tvBtnDateOrder.setBackgroundResource(R.drawable.button_transperant);
                tvBtnDateOrder.setTextColor(ContextCompat.getColor(activity, R.color.used_order_txt_color));
                sortWithPrize();
            }
        });

        // Switches to used-car mode. The maker spinner is rebuilt from the cached usedMarkers, or
        // fetched if none are cached. Mileage fields are shown, and the year range widens to the
        // full years list. Old results are cleared and the result section is hidden.
        tvBtnUsedCars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvBtnUsedCars.setSelected(true);
                tvBtnNewCars.setSelected(false);
                if (usedMarkers != null) {
                    usedMarkersStr.clear();
                    usedMarkersStr.add("اختر الماركة");
                    for (Marker marker : usedMarkers) {
                        usedMarkersStr.add(marker.getMakerName());
                    }
                    ArrayAdapter<String> markersAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, usedMarkersStr);
                    markersAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                    spinnerMarkers.setAdapter(markersAdaptor);
                } else {
                    getUsedMarkers();
                }
                isNewSearch = false;
                tvBtnUsedCars.setBackgroundResource(R.drawable.button_dark);
                tvBtnUsedCars.setTextColor(ContextCompat.getColor(activity, R.color.white));
                tvBtnNewCars.setBackgroundResource(R.drawable.button_transperant);
                tvBtnNewCars.setTextColor(ContextCompat.getColor(activity, R.color.used_order_txt_color));
                linearMils.setVisibility(View.VISIBLE);
                // Resetting searchStart to 0 turns off paging until the search button is pressed
                // in this mode.
                searchStart = 0;

                ArrayAdapter<String> yearAdaptor2 = new ArrayAdapter<String>(activity, R.layout.normal_spinner_item, R.id.text_view, years);
                yearAdaptor2.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerYearFrom.setAdapter(yearAdaptor2);
                spinnerYearTo.setAdapter(yearAdaptor2);
                // Selects the last entry, next year, so the default upper bound of the range is
                // the latest year.
                spinnerYearTo.setSelection(years.size() - 1);
                cars.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                linearResult.setVisibility(View.GONE);
            }
        });

        // Switches back to new-car mode: makers come from the cache or a fetch, mileage fields are
        // hidden, and the year range narrows to the last three years. Results are cleared as in
        // the used-car button.
        tvBtnNewCars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvBtnUsedCars.setSelected(false);
                tvBtnNewCars.setSelected(true);
                if (newMarkers != null) {
                    newMarkersStr.clear();
                    newMarkersStr.add("اختر الماركة");
                    for (Marker marker : newMarkers) {
                        newMarkersStr.add(marker.getMakerName());
                    }
                    ArrayAdapter<String> markersAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, newMarkersStr);
                    markersAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                    spinnerMarkers.setAdapter(markersAdaptor);
                } else {
                    getNewMarkers();
                }
                isNewSearch = true;
                tvBtnNewCars.setBackgroundResource(R.drawable.button_dark);
                tvBtnNewCars.setTextColor(ContextCompat.getColor(activity, R.color.white));
                tvBtnUsedCars.setBackgroundResource(R.drawable.button_transperant);
                tvBtnUsedCars.setTextColor(ContextCompat.getColor(activity, R.color.used_order_txt_color));
                linearMils.setVisibility(View.GONE);
                // search adds MilFrom and MilTo whenever these fields hold text. Clearing them
                // keeps the hidden fields from filtering new-car results.
                etMilFrom.setText("");
                etMilTo.setText("");
                searchStart = 0;
                ArrayAdapter<String> yearAdaptor2 = new ArrayAdapter<String>(activity, R.layout.normal_spinner_item, R.id.text_view, newCarsYears);
                yearAdaptor2.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerYearFrom.setAdapter(yearAdaptor2);
                spinnerYearTo.setAdapter(yearAdaptor2);
                spinnerYearTo.setSelection(newCarsYears.size() - 1);
                cars.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                linearResult.setVisibility(View.GONE);
            }
        });
    }

    private void sortWithDate() {
        // Creation dates are parsed with this month/day/year, 24-hour pattern. A date that fails
        // to parse is logged, and that pair compares as equal. The resulting order is ascending,
        // oldest first.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        if (cars != null) {
            Collections.sort(cars, new Comparator<Car>() {
                @Override
                public int compare(Car o1, Car o2) {
                    try {
                        return simpleDateFormat.parse(o1.getCreationDate()).compareTo(simpleDateFormat.parse(o2.getCreationDate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Log.e("ex",e.getMessage());
                    }
                    return 0;
                }
            });
            adapter.notifyDataSetChanged();

        }
    }

    private void sortWithPrize() {
        if (cars != null) {
            Collections.sort(cars, new Comparator<Car>() {
                @Override
                public int compare(Car o1, Car o2) {
                    // Prices arrive as strings and are compared as doubles, lowest first.
                    // Double.parseDouble throws NumberFormatException on a price that is not
                    // numeric.
                    return Double.compare(Double.parseDouble(o1.getPrice()), Double.parseDouble(o2.getPrice()));
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the filter query in the form
     * "…Ads.aspx?MaId=7&MoId=3&…&YearTo=…&OrderBy=1&start=20&max=40". Each optional filter adds
     * its own trailing '&', and OrderBy comes last before paging. isFirstPage chooses the blocking
     * dialog or the load-more bar.
     */
    private void search(String start, String max, final boolean isFirstPage) {
        // A first page blocks the screen with a progress dialog. A later page only shows the small
        // load-more bar under the list.
        if (isFirstPage) {
            progressDialog = ProgressDialog.show(activity, "", "من فضلك انتظر");
        } else {
            progressBarLoadMore.setVisibility(View.VISIBLE);
        }

        String url;
        // The same query parameters are sent to one of two endpoints, chosen by mode.
        if (isNewSearch) {
            url = "http://webapi.vehicles.example/FilterNewAds.aspx?";
        } else {
            url = "http://webapi.vehicles.example/FilterOldAds.aspx?";
        }
        if (isNewSearch) {
            // Maker spinner position p reads index p - 1 of the list for the current mode, the
            // same mapping the maker listener uses to fetch models.
            if (spinnerMarkers.getSelectedItemPosition() != 0) {
                url += "MaId=" + newMarkers.get(spinnerMarkers.getSelectedItemPosition() - 1).getMakerId() + "&";
            }
        } else {
            if (spinnerMarkers.getSelectedItemPosition() != 0) {
                url += "MaId=" + usedMarkers.get(spinnerMarkers.getSelectedItemPosition() - 1).getMakerId() + "&";
            }
        }
        // Model and capacity ids use the same position - 1 mapping into carModels and capacities,
        // which getModels and getEngineCapacity kept aligned with their spinners.
        if (spinnerModels.getSelectedItemPosition() != 0) {
            url += "MoId=" + carModels.get(spinnerModels.getSelectedItemPosition() - 1).getModelId() + "&";
        }
        if (spinnerEngineCapacity.getSelectedItemPosition() != 0) {
            url += "CapacityID=" + capacities.get(spinnerEngineCapacity.getSelectedItemPosition() - 1).getCapacityId() + "&";
        }
        // A price or mileage bound is skipped if it is blank or if it still equals its placeholder
        // text. "From" fields are compared with a literal string, and "to" fields with the
        // R.string.to resource.
        if (etPriceFrom.getText().toString().trim().length() > 0 && !etPriceFrom.getText().toString().equals("من")) {
            url += "PriceFrom=" + etPriceFrom.getText().toString().trim() + "&";
        }
        if (etPriceTo.getText().toString().trim().length() > 0 && !etPriceTo.getText().toString().equals(getString(R.string.to))) {
            url += "PriceTo=" + etPriceTo.getText().toString().trim() + "&";
        }
        if (etMilFrom.getText().toString().trim().length() > 0 && !etMilFrom.getText().toString().equals("من")) {
            url += "MilFrom=" + etMilFrom.getText().toString().trim() + "&";
        }
        if (etMilTo.getText().toString().trim().length() > 0 && !etMilTo.getText().toString().equals(getString(R.string.to))) {
            url += "MilTo=" + etMilTo.getText().toString().trim() + "&";
        }
        // The year bounds are always sent, and the selected spinner strings are inserted as they
        // are.
        url += "YearFrom=" + spinnerYearFrom.getSelectedItem() + "&";
        url += "YearTo=" + spinnerYearTo.getSelectedItem() + "&";
        if (isPriceOrder) {
            url += "OrderBy=1";
        } else {
            url += "OrderBy=0";
        }
        // Paging goes last. The first page ends with "&start=0&max=20".
        url += "&start=" + start + "&max=" + max;

        // Set before the request, so a bottom-reach during the request does not start a second
        // one.
        isLoading = true;
        new HttpCall().getSearchOldItem(url, new Callback<List<Car>>() {
            @Override
            public void onResponse(Call<List<Car>> call, Response<List<Car>> response) {
                // A response without a body, such as a non-2xx status, is passed to onFailure
                // wrapped in an HttpException. This way one path handles both kinds of failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Log.e("search old ", (response.body() != null ? response.body().size() : 0) + " ++++");
                // An empty page hides both progress indicators. On a first page it also empties
                // cars and shows a result count of 0 with the list hidden. On a later page it only
                // marks the end, since isLoading stays true.
                if (response.body() != null && response.body().size() == 0) {
                    progressBarLoadMore.setVisibility(View.GONE);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    if (isFirstPage) {
                        if (cars != null) {
                            cars.clear();
                        }
                        adapter = new SearchAdaptor(activity, cars, isNewSearch);
                        resultCars.setAdapter(adapter);
                        relativeOrdering.setVisibility(View.GONE);
                        vSearchLine.setVisibility(View.GONE);
                        tvSearchResult.setText(String.format("نتائج البحث ( %s ) سيارة", "0"));
                        tvSearchResult.setVisibility(View.VISIBLE);
                        resultCars.setVisibility(View.GONE);
                    }

                } else {
                    // A first page discards any earlier results so that the branch below treats
                    // the response as a fresh list.
                    if (isFirstPage) {
                        if (cars != null)
                            cars.clear();
                    }
                    linearResult.setVisibility(View.VISIBLE);
                    progressBarLoadMore.setVisibility(View.GONE);
                    isLoading = false;
                    if (response.body() != null && response.body().size() > 0) {
                        // If cars already holds items, this is a later page and it is appended. If
                        // cars is empty, the response list becomes cars, and the ordering bar and
                        // list are shown for the first time.
                        if (cars != null && cars.size() > 0) {
                            cars.addAll(response.body());
                            adapter.notifyDataSetChanged();
                        } else {
                            cars = response.body();
                            relativeOrdering.setVisibility(View.VISIBLE);
                            vSearchLine.setVisibility(View.VISIBLE);
                            resultCars.setVisibility(View.VISIBLE);
                        }
                        if (cars != null && cars.size() > 0) {
                            // The count shown is getCountRows of the first car, the server's
                            // total, not the number of cars loaded so far. For example, after two
                            // pages of 20 it can still read 57.
                            tvSearchResult.setText(String.format("نتائج البحث ( %s ) سيارة", String.valueOf(cars.get(0).getCountRows())));
                        }
                    } else {
                        relativeOrdering.setVisibility(View.GONE);
                        resultCars.setVisibility(View.GONE);
                        vSearchLine.setVisibility(View.GONE);
                    }
                    // A new adapter is built over the current cars list and mode on each non-empty
                    // page, first or later.
                    adapter = new SearchAdaptor(activity, cars, isNewSearch);
                    resultCars.setAdapter(adapter);
                    // On a first page the scroll view steps down to the results, and then the
                    // blocking dialog is closed.
                    if (isFirstPage) {
                        scrollview();
                    }
                    if (isFirstPage) {
                        progressDialog.cancel();
                    }

                }
            }

            @Override
            public void onFailure(Call<List<Car>> call, Throwable t) {
                Log.e("search old fail", t.getMessage() + " ++++");
                isLoading = false;
                progressBarLoadMore.setVisibility(View.GONE);
                resultCars.setAdapter(new SearchAdaptor(activity, cars, isNewSearch));
                if (cars.size() == 0) {
                    linearResult.setVisibility(View.GONE);
                }
                if (isFirstPage) {
                    cars.clear();
                    progressDialog.cancel();
                    linearResult.setVisibility(View.GONE);
                }

            }
        });
    }

    private void getEngineCapacity(CarModel carModel) {
        // The query takes the maker id from the maker spinner's current position and the model id
        // from the chosen model. Both must belong to the current mode.
        progressSearchEnginerCapity.setVisibility(View.VISIBLE);
        String url;
        if (isNewSearch) {
            url = "http://webapi.vehicles.example/ModelCapacities.aspx?MaId=" + newMarkers.get(spinnerMarkers.getSelectedItemPosition() - 1).getMakerId() + "&MoId=" + carModel.getModelId();
        } else {
            url = "http://webapi.vehicles.example/ModelCapacities.aspx?MaId=" + usedMarkers.get(spinnerMarkers.getSelectedItemPosition() - 1).getMakerId() + "&MoId=" + carModel.getModelId();
        }
        new HttpCall().getEngineCapacity(url, new Callback<List<Capacity>>() {
            @Override
            public void onResponse(Call<List<Capacity>> call, Response<List<Capacity>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The capacity list is rebuilt from scratch on each successful response, starting
                // with its placeholder.
                engineCapacityStr.clear();
                engineCapacityStr.add("اختر سعة المحرك");
                capacities = response.body();
                if (capacities.size() > 0) {
                    // The server's first entry is dropped before names are added. This keeps
                    // capacities index i at spinner position i + 1, which search relies on to read
                    // CapacityID.
                    capacities.remove(0);
                }
                for (Capacity capacity : capacities) {
                    engineCapacityStr.add(capacity.getCapacityName());
                }
                ArrayAdapter<String> engineCapacityAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, engineCapacityStr);
                engineCapacityAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerEngineCapacity.setAdapter(engineCapacityAdaptor);
                // A size of 2 means one real capacity after the placeholder, so it is selected
                // automatically.
                if (engineCapacityStr.size() == 2) {
                    spinnerEngineCapacity.setSelection(1);
                }
                progressSearchEnginerCapity.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<Capacity>> call, Throwable t) {
                progressSearchEnginerCapity.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("on resume", "oneeee");
    }

    private void getModels(Marker marker) {
        // With no maker or maker id, no request is sent and the model list is reduced to a single
        // fallback entry.
        if (marker != null && marker.getMakerId() != null) {
            progressSearchModels.setVisibility(View.VISIBLE);
            String url = "http://webapi.vehicles.example/GetModels.aspx?CaId=1&MaId=" + marker.getMakerId();
            new HttpCall().getModels(url, new Callback<List<CarModel>>() {
                @Override
                public void onResponse(Call<List<CarModel>> call, Response<List<CarModel>> response) {
                    modelsStr.clear();
                    modelsStr.add("اختر الموديل");
                    // A null body takes the else branch below: the spinner shows only the fallback
                    // entry, and carModels stays null, so the model listener fetches nothing.
                    carModels = response.body();
                    if (carModels != null) {
                        // Only the models listed stay, so model index i sits at spinner position i + 1.
                        carModels = new ArrayList<>();
                        for (CarModel carModel : response.body()) {
                            if (carModel.getModelId() != null && carModel.getModelName() != null) {
                                modelsStr.add(carModel.getModelName());
                                carModels.add(carModel);
                            }
                        }
                        ArrayAdapter<String> modelsAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, modelsStr);
                        modelsAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                        spinnerModels.setAdapter(modelsAdaptor);
                        // A single real model is selected automatically. That selection reaches
                        // the model listener, which then loads its capacities without user action.
                        if (modelsStr.size() == 2) {
                            spinnerModels.setSelection(1);
                        }
                    } else {
                        modelsStr.clear();
                        modelsStr.add("لا يوجد اختيارات متاحة");
                        ArrayAdapter<String> modelsAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, modelsStr);
                        modelsAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                        spinnerModels.setAdapter(modelsAdaptor);
                    }
                    // The model spinner's progress bar is hidden on success and on failure.
                    // Failure leaves the spinner as the maker listener reset it.
                    progressSearchModels.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onFailure(Call<List<CarModel>> call, Throwable t) {
                    progressSearchModels.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            modelsStr.clear();
            modelsStr.add("لا يوجد اختيارات متاحة");
        }
    }

    /**
     * Fetches new-car makers. A null body goes to onFailure, which only hides the progress bar and
     * leaves newMarkers null, so the new-cars button will try the fetch again.
     */
    private void getNewMarkers() {
        progressSearchMarkers.setVisibility(View.VISIBLE);
        new HttpCall().getMarkers(new Callback<List<Marker>>() {
            @Override
            public void onResponse(Call<List<Marker>> call, Response<List<Marker>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The list is cached in newMarkers so that later switches back to new-car mode can
                // rebuild the spinner without a request.
                newMarkers = response.body();
                newMarkersStr.clear();
                newMarkersStr.add("اختر الماركة");
                for (Marker marker : newMarkers) {
                    newMarkersStr.add(marker.getMakerName());
                }
                ArrayAdapter<String> markersAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, newMarkersStr);
                markersAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerMarkers.setAdapter(markersAdaptor);
                progressSearchMarkers.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<Marker>> call, Throwable t) {
                progressSearchMarkers.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Same flow as getNewMarkers, for used cars. Its result is cached in usedMarkers for later
     * switches into used-car mode.
     */
    private void getUsedMarkers() {
        progressSearchMarkers.setVisibility(View.VISIBLE);
        new HttpCall().getUsedMarkers(new Callback<List<Marker>>() {
            @Override
            public void onResponse(Call<List<Marker>> call, Response<List<Marker>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                usedMarkers = response.body();
                usedMarkersStr.clear();
                usedMarkersStr.add("اختر الماركة");
                for (Marker marker : usedMarkers) {
                    usedMarkersStr.add(marker.getMakerName());
                }
                ArrayAdapter<String> markersAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, usedMarkersStr);
                markersAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerMarkers.setAdapter(markersAdaptor);
                progressSearchMarkers.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<Marker>> call, Throwable t) {
                progressSearchMarkers.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void assignViews() {
        // Gives the three chained spinners their placeholder-only adapters. The maker listener's
        // position 0 check relies on that placeholder being at the top.
        newMarkersStr.add("اختر الماركة");
        ArrayAdapter<String> markersAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, newMarkersStr);
        markersAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerMarkers.setAdapter(markersAdaptor);

        modelsStr.add("اختر الموديل");
        ArrayAdapter<String> modelsAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, modelsStr);
        modelsAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerModels.setAdapter(modelsAdaptor);

        engineCapacityStr.add("اختر سعة المحرك");
        ArrayAdapter<String> engineCapacityAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, engineCapacityStr);
        engineCapacityAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerEngineCapacity.setAdapter(engineCapacityAdaptor);

        // The initial year range is the new-cars range, matching the starting value of
        // isNewSearch.
        ArrayAdapter<String> yearAdaptor2 = new ArrayAdapter<String>(activity, R.layout.normal_spinner_item, R.id.text_view, newCarsYears);
        yearAdaptor2.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerYearFrom.setAdapter(yearAdaptor2);
        spinnerYearTo.setAdapter(yearAdaptor2);
        spinnerYearTo.setSelection(newCarsYears.size() - 1);
        // The arrow's selected state records the direction of its next move. scroolToTop sets it,
        // so a selected arrow scrolls down to the results; an unselected one scrolls to the top.
        imgDownScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgDownScroll.isSelected()) {
                    scrollview();
                } else {
                    scroolToTop();
                }
            }
        });
    }

    private void initViews() {
        spinnerMarkers = (Spinner) view.findViewById(R.id.spinner_search_marker);
        spinnerModels = (Spinner) view.findViewById(R.id.spinner_search_model);
        spinnerEngineCapacity = (Spinner) view.findViewById(R.id.spinner_search_engine_capacity);
        tvBtnSearch = (BoldTextView) view.findViewById(R.id.tv_btn_search);
        etPriceFrom = (CEditText) view.findViewById(R.id.et_search_prize_from);
        etPriceTo = (CEditText) view.findViewById(R.id.et_search_prize_to);
        spinnerYearFrom = (Spinner) view.findViewById(R.id.spinner_search_year_from);
        spinnerYearTo = (Spinner) view.findViewById(R.id.spinner_search_year_to);
        tvBtnDateOrder = (BoldTextView) view.findViewById(R.id.tv_btn_date_order);
        tvBtnPriceOrder = (BoldTextView) view.findViewById(R.id.tv_btn_prize_order);
        resultCars = (RecyclerView) view.findViewById(R.id.recycle_search);
        // The list's size does not depend on its content changes. Its layout manager is created
        // once here and kept in llm.
        resultCars.setHasFixedSize(true);
        llm = new LinearLayoutManager(activity);
        resultCars.setLayoutManager(llm);
        tvSearchResult = (TextView) view.findViewById(R.id.tv_search_result);
        linearSearch = (LinearLayout) view.findViewById(R.id.linear_search);
        tvBtnNewCars = (BoldTextView) view.findViewById(R.id.tv_btn_search_new);
        tvBtnUsedCars = (BoldTextView) view.findViewById(R.id.tv_btn_search_used);
        etMilFrom = (CEditText) view.findViewById(R.id.et_search_mil_from);
        etMilTo = (CEditText) view.findViewById(R.id.et_search_mil_to);
        linearMils = (LinearLayout) view.findViewById(R.id.linear_mils);
        scrollView = (LockableVerScroll) view.findViewById(R.id.scroll);
        // Registers this fragment so that the scroll view reports reaching its bottom through
        // onReachedBottom.
        scrollView.setScrollViewListener(this);
        linearResult = (LinearLayout) view.findViewById(R.id.linear_search_search_result);
        relativeOrdering = (RelativeLayout) view.findViewById(R.id.layout_search_ordering);
        vSearchLine = view.findViewById(R.id.v_search_line);
        progressSearchMarkers = (ProgressBar) view.findViewById(R.id.progress_search_marker);
        // The three spinner progress indicators are tinted gray by multiplying their drawable with
        // Color.GRAY.
        progressSearchMarkers.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        progressSearchModels = (ProgressBar) view.findViewById(R.id.progress_search_model);
        progressSearchModels.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        progressSearchEnginerCapity = (ProgressBar) view.findViewById(R.id.progress_search_engine_capacity);
        progressSearchEnginerCapity.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        imgDownScroll = (ImageView) view.findViewById(R.id.img_down_scroll);
        progressBarLoadMore = (ProgressBar) view.findViewById(R.id.progress_load_more);
    }

    // Scrolls down step by step until the results section is reached.
    private void scrollview() {
        // Clears the selected state so that the next arrow click scrolls back to the top.
        imgDownScroll.setSelected(false);
        imgDownScroll.setImageResource(R.drawable.down_arrow);
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each tick moves 15 px and posts itself again 15 ms later, until the target is
                // within 5 px of linearResult's Y. For Y = 100: 0, 15, ... 90, then the short step
                // gives 100 - 5 = 95; the gap is now 5, so the loop stops.
                if (linearResult.getY() > 0 && totalScroll < linearResult.getY() && linearResult.getY() - totalScroll > 5) {
                    if (linearResult.getY() - totalScroll >= 15) {
                        // The Handler was created on the calling UI thread, so runOnUiThread runs
                        // this at once. totalScroll is therefore updated before the next check.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                totalScroll += 15;
                                // If a 15 px step lands exactly on the target, it backs off 5 px.
                                // For Y = 30: 15, then 30, which becomes 25, and the loop stops
                                // there.
                                if (totalScroll == (int) linearResult.getY()) {
                                    totalScroll -= 5;
                                }
                                scrollView.scrollTo(0, totalScroll);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The compound assignment truncates the float gap back to int.
                                // totalScroll then ends 5 px short of the results' top.
                                totalScroll += (linearResult.getY() - totalScroll);
                                totalScroll -= 5;
                                scrollView.scrollTo(0, totalScroll);
                            }
                        });
                    }
                    handler.postDelayed(this, 15);
                } else {
                    // Resetting totalScroll to 0 makes the next run start counting from zero,
                    // whatever the scroll view's actual position is.
                    totalScroll = 0;
                    handler.removeCallbacks(this);
                }
            }
        });
    }

    public void scroolToTop() {
        // Marks the arrow as selected, so the next click runs scrollview down to the results
        // again.
        imgDownScroll.setSelected(true);
        imgDownScroll.setImageResource(R.drawable.up_arrow);
        int x = 0;
        int y = 0;
        // ObjectAnimator drives the scroll view's scrollX and scrollY properties to 0 together
        // over 1000 ms, giving a smooth return to the top.
        ObjectAnimator xTranslate = ObjectAnimator.ofInt(scrollView, "scrollX", x);
        ObjectAnimator yTranslate = ObjectAnimator.ofInt(scrollView, "scrollY", y);
        AnimatorSet animators = new AnimatorSet();
        animators.setDuration(1000);
        animators.playTogether(xTranslate, yTranslate);
        animators.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animators.start();
    }

    @Override
    public void onReachedBottom() {
        // searchStart 0 means no search has run since the last new/used switch, so paging stays
        // off. After the first search (searchStart = 20), this requests start=20, max=40 (max is
        // the end of the window), then 40/60, and so on. The offset advances as soon as the
        // request is issued, whatever its outcome.
        if (searchStart != 0 && !isLoading) {
            search(String.valueOf(searchStart), String.valueOf(searchStart + 20), false);
            searchStart += 20;
        }
    }
}
