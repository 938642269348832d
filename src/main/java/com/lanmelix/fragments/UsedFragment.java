/*
 * Drives a used-car search screen: it fills a Marker spinner from a remote list, and picking an
 * entry loads its models, whose pick in turn loads engine capacities, each list fetched through
 * HttpCall with Retrofit callbacks. The search button builds a query URL from the spinners, the
 * price and mileage fields and the year range, then shows the returned Car list in a RecyclerView
 * through SearchAdaptor, sorted locally by price or creation date. When the scroll view reports
 * its bottom through ScrollListener, the next page is requested and appended to the same list. The
 * lists markers, carModels and capacities are indexed one below the matching spinner position,
 * because position 0 of every spinner is a prompt. initViews has to run before any other setup,
 * since every later step uses the views it looks up.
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
import android.widget.Toast;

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
 * onReachedBottom, which drives paging.
 */
public class UsedFragment extends Fragment implements ScrollListener{

    /**
     * Set from getActivity() with a cast, so the host must be a MainActivity or onActivityCreated
     * throws ClassCastException.
     */
    private MainActivity activity;
    /**
     * Kept across onCreateView calls so that the same inflated hierarchy, with its spinner
     * contents and results, is reused when the fragment view is recreated.
     */
    private View view;
    private Spinner spinnerMarkers, spinnerModels, spinnerEngineCapacity, spinnerYearFrom, spinnerYearTo;

    private BoldTextView btnSearch;
    private CEditText etPriceFrom, etPriceTo, etMilFrom, etMilTo;
    /**
     * Entry i of markers, carModels and capacities backs spinner position i+1; a search that reads
     * a spinner position subtracts one before indexing these lists.
     */
    private List<Marker> markers;
    private List<Car> cars;
    private List<CarModel> carModels;
    private List<Capacity> capacities;
    /**
     * Adapter backing lists for the three cascading spinners; every rebuild clears the list and
     * puts the prompt text back at index 0 before adding names.
     */
    ArrayList<String> markersStr, modelsStr, engineCapacityStr;
    private TextView tvSearchResult;
    private ProgressBar progressUsedMarkers, progressUsedModels, progressUsedEnginerCapity;
    /**
     * Year labels from 1960 to one past the current year, shared by both year spinners.
     */
    private ArrayList<String> years;
    private TextView btnDateOrder,btnPriceOrder;
    private RecyclerView usedCars;
    private SearchAdaptor adapter;
    private LinearLayout linearSearch;
    private LinearLayout layoutResult;
    private RelativeLayout relativeOrdering;
    private ImageView imgDownScroll;
    private LockableVerScroll scrollView;
    private ProgressBar progressBarLoadMore;
    private View vSearchLine;


    /**
     * isPriceOrder picks both the server OrderBy of a new search and the local sort. isLoading
     * blocks onReachedBottom while a page is in flight and is cleared only when a non-empty page
     * arrives, so an empty page or a failure leaves paging stopped.
     */
    private boolean isPriceOrder = true, isLoading;
    /**
     * Blocking dialog shown only while a first page loads.
     */
    ProgressDialog progressDialog;
    /**
     * Fixed only when a request starts at offset "0", so later pages keep the order of the search
     * that started them even if the order buttons change in between.
     */
    String searchOrder;
    /**
     * Offset of the next page; 0 until the first search, which keeps onReachedBottom from paging
     * before any search was made.
     */
    int searchMax = 0;
    /**
     * Scroll offset the step animation in scrollview has reached so far; it is reset to 0 when the
     * animation stops, so each run starts counting from the top.
     */
    int totalScroll = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A View can have only one parent, so a reused hierarchy is detached from its old
        // container first; adding it again while attached would throw IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        } else {
            try {
                // attachToRoot is false because the fragment manager adds the returned view
                // itself. If inflation throws InflateException, view stays null and null is
                // returned.
                view = inflater.inflate(R.layout.fragment_used, container, false);
            } catch (InflateException e) {
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        activity.container = R.id.container;
        // Must come before everything below, since the touch listener, adapters and click
        // listeners all use fields that initViews assigns.
        initViews();
        final FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.used_container);

        //set up touch listener for non-text box views to hide keyboard.
        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            // Hides the soft keyboard whenever the container is touched while some view holds
            // focus.
            public boolean onTouch(View v1, MotionEvent event) {
                View view = activity.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Returning false leaves the event unconsumed, so child views still receive their
                // touches.
                return false;
            }
        });
        // The lists are created before assignViews, which adds the prompts and wraps them in
        // adapters; assignYearsArray must also fill years first, because assignViews selects its
        // last index.
        markersStr = new ArrayList<>();
        modelsStr = new ArrayList<>();
        engineCapacityStr = new ArrayList<>();
        years = new ArrayList<>();
        cars = new ArrayList<>();

        assignYearsArray();
        assignViews();
        // Asynchronous; until the reply arrives the Marker spinner holds only its prompt, which
        // assignViews put there.
        getMarkers();
        initEventDriven();
        super.onActivityCreated(savedInstanceState);
    }

    private void assignYearsArray() {
        // The range ends one year past the current one; with a current year of Y the loop adds Y -
        // 1958 labels, from 1960 to Y + 1 inclusive.
        int  year = Calendar.getInstance().get (Calendar.YEAR)+1;
        for(int i=1960;i<=year;i++) {
            years.add(Integer.toString(i));
        }
    }

    private void initEventDriven() {
        // Any marker change resets the model and capacity spinners to prompt-only lists before
        // loading, so stale models of the previous marker cannot stay selectable.
        spinnerMarkers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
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
                // Position 0 is the prompt and loads nothing; otherwise the entry is one below the
                // position, for example position 3 reads markers.get(2). The null check covers a
                // selection made before getMarkers has answered.
                if (markers!=null && position!=0)
                getModels(markers.get(position-1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A model change only resets the capacity spinner, then loads capacities for the picked
        // model with the same one-below indexing as the marker listener.
        spinnerModels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                engineCapacityStr.clear();
                engineCapacityStr.add("اختر سعة المحرك");
                ArrayAdapter<String> engineCapacityAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, engineCapacityStr);
                engineCapacityAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerEngineCapacity.setAdapter(engineCapacityAdaptor);
                if (carModels!=null && position!=0)
                    getEngineCapacity(carModels.get(position-1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a new search resets paging: the first page asks for offset 0 with max
                // 20, and the next bottom-reached event continues from 20.
                searchMax=20;
                search("0","20",true);
            }
        });

        // The order buttons re-sort only the results already loaded, with no new request; the flag
        // they set also decides the OrderBy of the next new search and the re-sort after each
        // appended page.
        btnDateOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPriceOrder = false;
                btnDateOrder.setBackgroundResource(R.drawable.button_dark);
                btnDateOrder.setTextColor(ContextCompat.getColor(activity,R.color.white));
                btnPriceOrder.setBackgroundResource(R.drawable.button_transperant);
                sortWithDate();
                adapter.notifyDataSetChanged();
            }
        });

        btnPriceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPriceOrder = true;
                btnPriceOrder.setBackgroundResource(R.drawable.button_dark);
                btnPriceOrder.setTextColor(ContextCompat.getColor(activity,R.color.white));
                btnDateOrder.setBackgroundResource(R.drawable.button_transperant);
                sortWithPrize();
                adapter.notifyDataSetChanged();
            }
        });

        // The selected state records which way the button goes: scroolToTop marks it selected, so
        // the next click scrolls down to the results, and scrollview clears it, so the next click
        // returns to the top.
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

    /**
     * Loads one page of results. start and max go straight into the query; isFirstPage chooses
     * between a fresh result set shown under a blocking dialog and appending to the current list
     * under the footer progress bar.
     */
    public void search(final String start, String max, final boolean isFirstPage) {

        // Hides the keyboard so the results are not covered after a search is started from a text
        // field.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (isFirstPage) {
            progressDialog = ProgressDialog.show(activity, "", "من فضلك انتظر");
        }else {
            progressBarLoadMore.setVisibility(View.VISIBLE);
        }

        // Each filter is added only when set, each followed by "&". With only the second marker
        // chosen, a first page by price yields "...?MaId=<id of
        // markers.get(1)>&YearFrom=1960&YearTo=<last year>&OrderBy=Prize&start=0&max=20".
        String url = "http://webapi.vehicles.example/FilterOldAds.aspx?";
        if (spinnerMarkers.getSelectedItemPosition() != 0) {
            url += "MaId=" + markers.get(spinnerMarkers.getSelectedItemPosition() - 1).getMakerId()+"&";
        }

        if (spinnerModels.getSelectedItemPosition() != 0) {
            url += "MoId=" + carModels.get(spinnerModels.getSelectedItemPosition() - 1).getModelId()+"&";
        }
        if (spinnerEngineCapacity.getSelectedItemPosition() != 0) {
            url += "CapacityID=" + capacities.get(spinnerEngineCapacity.getSelectedItemPosition() - 1).getCapacityId()+"&";
        }
        // A field is skipped when it is blank after trimming or when its text equals the
        // placeholder literal (or the R.string.to text for the upper bounds); otherwise the
        // trimmed text is appended as typed.
        if (etPriceFrom.getText().toString().trim().length() > 0 && !etPriceFrom.getText().toString().equals("من")) {
            url += "PriceFrom=" + etPriceFrom.getText().toString().trim()+"&";
        }
        if (etPriceTo.getText().toString().trim().length() > 0 && !etPriceTo.getText().toString().equals(getString(R.string.to))) {
            url += "PriceTo=" + etPriceTo.getText().toString().trim()+"&";
        }
        if (etMilFrom.getText().toString().trim().length() > 0 && !etMilFrom.getText().toString().equals("من")) {
            url += "MilFrom=" + etMilFrom.getText().toString().trim()+"&";
        }
        if (etMilTo.getText().toString().trim().length() > 0 && !etMilTo.getText().toString().equals(getString(R.string.to))) {
            url += "MilTo=" + etMilTo.getText().toString().trim()+"&";
        }
        // The year bounds are always sent, taken from the spinners' current labels; by default
        // these are the first and last years in the list.
        url += "YearFrom=" + spinnerYearFrom.getSelectedItem()+"&";
        url += "YearTo=" + spinnerYearTo.getSelectedItem()+"&";
        // The sort order is captured only when a new search starts at offset "0" and is reused for
        // every later page.
        if (start.equals("0")) {
            searchOrder = isPriceOrder ? "Prize" : "CreationDate";
        }
        url += "OrderBy=" + searchOrder;

        // start and max are appended as passed; paging through onReachedBottom sends them as 20
        // and 40, then 40 and 60, and so on.
        url+="&start="+start+"&max="+max;

        // Set before the request so that a bottom-reached event during this call does not start
        // another page.
        isLoading = true;
        new HttpCall().getSearchOldItem(url,new Callback<List<Car>>() {
            @Override
            public void onResponse(Call<List<Car>> call, Response<List<Car>> response) {
                // A missing body, such as from an error status, is routed to onFailure with an
                // HttpException built from the response.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Log.e("search old ", (response.body() != null ? String.valueOf(response.body().size()) : "null") + " ++++");
                // A first page dismisses the dialog and starts the step scroll down to the results
                // block.
                if (isFirstPage) {
                    progressDialog.cancel();
                }
                if (isFirstPage) {
                    scrollview();
                }
                // An empty page returns before cars is cleared and before isLoading is reset, so
                // results already shown stay and no further page is requested; only a first page
                // shows the no-cars toast.
                if (response.body() != null && response.body().size() == 0) {
                    progressBarLoadMore.setVisibility(View.GONE);
                    if (isFirstPage) {
                        Toast.makeText(activity, "عفوا لا يوجد سيارات", Toast.LENGTH_LONG).show();
                    }
                    return;
                }

                // Clearing on a first page makes the branch below replace the list instead of
                // appending to the previous search.
                if (isFirstPage && cars != null) {
                    cars.clear();
                }

                progressBarLoadMore.setVisibility(View.GONE);
                isLoading = false;

                if (response.body() != null && response.body().size() > 0) {
                    layoutResult.setVisibility(View.VISIBLE);
                    // Later pages land here because cars already holds rows; the merged list is
                    // re-sorted locally by the current order flag. A first page is not sorted
                    // locally and keeps the order the server returned.
                    if (cars != null && cars.size() > 0) {
                        cars.addAll(response.body());
                        if (isPriceOrder)
                            sortWithPrize();
                        else sortWithDate();
                        adapter.notifyDataSetChanged();
                    } else {
                        // The response list itself becomes cars, and the ordering bar, divider and
                        // list are revealed.
                        cars = response.body();
                        relativeOrdering.setVisibility(View.VISIBLE);
                        vSearchLine.setVisibility(View.VISIBLE);
                        usedCars.setVisibility(View.VISIBLE);
                    }
                    if (cars != null && cars.size() > 0) {
                        // The shown total comes from getCountRows of the first car, not from
                        // cars.size(), so it reflects the count the response carries rather than
                        // how many rows are loaded.
                        tvSearchResult.setText(String.format("نتائج البحث ( %s ) سيارة", String.valueOf(cars.get(0).getCountRows())));
                    }
                }else {
                    relativeOrdering.setVisibility(View.GONE);
                    usedCars.setVisibility(View.GONE);
                    vSearchLine.setVisibility(View.GONE);
                }

                // Each successful response builds a new SearchAdaptor over cars and replaces the
                // adapter the order buttons notify.
                usedCars.setHasFixedSize(true);
                usedCars.setLayoutManager(new LinearLayoutManager(activity));
                adapter = new SearchAdaptor(activity, cars, false);
                usedCars.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<List<Car>> call, Throwable t) {
                Log.e("search old fail", t.getMessage() + " ++++");
                // A failed next page keeps the results already shown.
                if (isFirstPage) {
                    // On a failed first page the list is emptied so that results from an earlier
                    // search disappear.
                    cars.clear();
                }
                progressBarLoadMore.setVisibility(View.GONE);
                usedCars.setAdapter(new SearchAdaptor(activity, cars, false));
                progressDialog.cancel();
            }
        });
    }

    /**
     * Fetches the capacities of one model. The URL also reads the Marker spinner's current
     * position minus one, so a marker other than the prompt must be selected when this runs.
     */
    private void getEngineCapacity(CarModel carModel) {
        progressUsedEnginerCapity.setVisibility(View.VISIBLE);
        String url = "http://webapi.vehicles.example/ModelCapacities.aspx?MaId="+markers.get(spinnerMarkers.getSelectedItemPosition()-1).getMakerId()+"&MoId="+carModel.getModelId();
        new HttpCall().getEngineCapacity(url,new Callback<List<Capacity>>() {
            @Override
            public void onResponse(Call<List<Capacity>> call, Response<List<Capacity>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                engineCapacityStr.clear();
                engineCapacityStr.add("اختر سعة المحرك");
                capacities = response.body();
                if(capacities.size()>0) {
                    // The first element of the reply is dropped before names are listed; a reply
                    // of [a, b, c] gives capacities [b, c] and spinner entries [prompt, b, c], so
                    // search's position minus one indexes the same list.
                    capacities.remove(0);
                }
                for (Capacity capacity : capacities) {
                    engineCapacityStr.add(capacity.getCapacityName());
                }
                ArrayAdapter<String> engineCapacityAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, engineCapacityStr);
                engineCapacityAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerEngineCapacity.setAdapter(engineCapacityAdaptor);
                // With exactly one real option it is selected automatically, sparing the user a
                // choice.
                if (engineCapacityStr.size() == 2) {
                    spinnerEngineCapacity.setSelection(1);
                }
                progressUsedEnginerCapity.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<Capacity>> call, Throwable t) {
                progressUsedEnginerCapity.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Fetches the models of one marker and rebuilds the model spinner from the reply; unlike the
     * capacities, no reply element is dropped.
     */
    private void getModels(Marker marker) {
        progressUsedModels.setVisibility(View.VISIBLE);
        String url = "http://webapi.vehicles.example/GetModels.aspx?CaId=1&MaId="+marker.getMakerId();
        new HttpCall().getModels(url,new Callback<List<CarModel>>() {
            @Override
            public void onResponse(Call<List<CarModel>> call, Response<List<CarModel>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                modelsStr.clear();
                modelsStr.add("اختر الموديل");
                carModels = response.body();
                for (CarModel carModel : carModels) {
                    modelsStr.add(carModel.getModelName());
                }
                ArrayAdapter<String> modelsAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, modelsStr);
                modelsAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerModels.setAdapter(modelsAdaptor);
                // Auto-selecting a single model fires the model listener, which goes on to load
                // that model's capacities, so one tap on a marker can fill both lower spinners.
                if (modelsStr.size() == 2) {
                    spinnerModels.setSelection(1);
                }
                progressUsedModels.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<CarModel>> call, Throwable t) {
                progressUsedModels.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Loads the marker list once per onActivityCreated; on failure the spinner keeps only its
     * prompt and the progress bar is hidden.
     */
    private void getMarkers() {
        progressUsedMarkers.setVisibility(View.VISIBLE);
        new HttpCall().getUsedMarkers(new Callback<List<Marker>>() {
            @Override
            public void onResponse(Call<List<Marker>> call, Response<List<Marker>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Stored before the names are built, so markers.get(position - 1) in the listener
                // and in search lines up with the new adapter.
                markers = response.body();
                markersStr.clear();
                markersStr.add("اختر الماركة");
                for (Marker marker : markers) {
                    markersStr.add(marker.getMakerName());
                }
                ArrayAdapter<String> markersAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, markersStr);
                markersAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerMarkers.setAdapter(markersAdaptor);
                progressUsedMarkers.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<Marker>> call, Throwable t) {
                progressUsedMarkers.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Gives every spinner a usable adapter before any remote data arrives, so the selection
     * listeners and search can read positions right away.
     */
    private void assignViews() {
        markersStr.add("اختر الماركة");
        ArrayAdapter<String> markersAdaptor = new ArrayAdapter<String>(activity, R.layout.bold_spinner_item, R.id.text_view, markersStr);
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

        // One adapter is shared by both year spinners; From stays at position 0 (1960) and To is
        // set to the last label.
        ArrayAdapter<String> yearAdaptor = new ArrayAdapter<String>(activity, R.layout.normal_spinner_item, R.id.text_view, years);
        yearAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerYearFrom.setAdapter(yearAdaptor);
        spinnerYearTo.setAdapter(yearAdaptor);
        spinnerYearTo.setSelection(years.size()-1);
    }

    /**
     * Sorts cars in place, oldest first, by creation date parsed as "MM/dd/yyyy HH:mm:ss"; the
     * formatter is created once per sort and used for every comparison.
     */
    private void sortWithDate() {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        if (cars!=null) {
            Collections.sort(cars, new Comparator<Car>() {
                @Override
                public int compare(Car o1, Car o2) {
                    int compareTo = 0;
                    try {
                        // If either date fails to parse, the pair compares as 0 and keeps no
                        // defined order relative to each other.
                        compareTo = simpleDateFormat.parse(o1.getCreationDate()).compareTo(simpleDateFormat.parse(o2.getCreationDate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Log.e("ex", e.getMessage());
                    }
                    return compareTo;
                }
            });

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sorts cars in place by parsed price, so "900" comes before "1200", where a text comparison
     * would put "1200" first; it then notifies the adapter itself.
     */
    private void sortWithPrize() {
        if (cars!=null) {
            Collections.sort(cars, new Comparator<Car>() {
                @Override
                public int compare(Car o1, Car o2) {
                    // Ascending by price, compared as numbers.
                    return Double.compare(Double.parseDouble(o1.getPrice()), Double.parseDouble(o2.getPrice()));
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up every view the fragment uses and registers the scroll listener; all other setup
     * depends on these fields being assigned.
     */
    private void initViews() {
        spinnerMarkers = (Spinner)view.findViewById(R.id.spinner_used_marker);
        spinnerModels = (Spinner)view.findViewById(R.id.spinner_used_model);
        spinnerEngineCapacity = (Spinner)view.findViewById(R.id.spinner_used_engine_capacity);
        btnSearch = (BoldTextView)view.findViewById(R.id.btn_search);
        etPriceFrom = (CEditText)view.findViewById(R.id.et_used_prize_from);
        etPriceTo = (CEditText)view.findViewById(R.id.et_used_prize_to);
        spinnerYearFrom = (Spinner)view.findViewById(R.id.spinner_used_year_from);
        spinnerYearTo = (Spinner)view.findViewById(R.id.spinner_used_year_to);
        btnDateOrder = (TextView)view.findViewById(R.id.tv_btn_date_order);
        btnPriceOrder = (TextView)view.findViewById(R.id.tv_btn_prize_order);
        usedCars = (RecyclerView) view.findViewById(R.id.recycle_used);
        tvSearchResult = (TextView)view.findViewById(R.id.tv_search_result);
        linearSearch = (LinearLayout)view.findViewById(R.id.linear_used_search);
        layoutResult = (LinearLayout)view.findViewById(R.id.linear_used_search_result);
        relativeOrdering = (RelativeLayout)view.findViewById(R.id.layout_used_ordering);
        etMilFrom = (CEditText)view.findViewById(R.id.et_used_mil_from);
        etMilTo = (CEditText)view.findViewById(R.id.et_used_mil_to);
        scrollView = (LockableVerScroll)view.findViewById(R.id.scroll);
        scrollView.setScrollViewListener(this);
        progressUsedMarkers = (ProgressBar)view.findViewById(R.id.progress_used_marker);
        // The three spinner progress bars are tinted gray by multiplying their indeterminate
        // drawables.
        progressUsedMarkers.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        progressUsedModels = (ProgressBar)view.findViewById(R.id.progress_used_model);
        progressUsedModels.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        progressUsedEnginerCapity = (ProgressBar)view.findViewById(R.id.progress_used_engine_capacity);
        progressUsedEnginerCapity.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        imgDownScroll = (ImageView)view.findViewById(R.id.img_down_scroll);
        vSearchLine = view.findViewById(R.id.v_search_line);
        progressBarLoadMore = (ProgressBar)view.findViewById(R.id.progress_load_more);
    }

    /**
     * Scrolls down to the top of the results block in steps of 15 px every 15 ms, driven by a
     * Handler that re-posts the same Runnable until it reaches the target.
     */
    private void scrollview() {
        imgDownScroll.setSelected(false);
        imgDownScroll.setImageResource(R.drawable.down_arrow);
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stepping continues only while the results block has a positive Y and is more
                // than 5 px ahead, so a block not yet laid out (Y of 0) stops the loop at once.
                if (layoutResult.getY() > 0
                        && totalScroll < layoutResult.getY()
                        && layoutResult.getY() - totalScroll > 5) {
                    // Full 15 px steps run while at least 15 px remain; the final shorter step
                    // lands 5 px above the block. With Y of 100 the offsets are 15, 30, …, 90,
                    // then 95, where the 5 px gap ends the loop.
                    if (layoutResult.getY() - totalScroll >= 15) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                totalScroll += 15;
                                // An exact landing on the block's Y is pulled back 5 px; with Y of
                                // 90 the steps reach 90, become 85, and the next check stops
                                // there.
                                if (totalScroll == (int) layoutResult.getY())
                                    totalScroll -= 5;
                                scrollView.scrollTo(0, totalScroll);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                totalScroll += layoutResult.getY() - totalScroll;
                                totalScroll -= 5;
                                scrollView.scrollTo(0, totalScroll);
                            }
                        });

                    }
                    handler.postDelayed(this, 15);
                } else {
                    // The counter is reset when the loop ends, so the next call starts counting
                    // from 0 regardless of where the view was left.
                    totalScroll = 0;
                    handler.removeCallbacks(this);
                }
            }
        });
    }

    /**
     * Animates the scroll view back to its origin over 1000 ms and marks the arrow selected, so
     * the next click scrolls down again.
     */
    public void scroolToTop() {
        imgDownScroll.setSelected(true);
        imgDownScroll.setImageResource(R.drawable.up_arrow);
        final int x = 0;
        final int y = 0;
        final int duration = 1000;

        // ObjectAnimator drives setScrollX and setScrollY on the scroll view through the property
        // names "scrollX" and "scrollY", animating from the current offsets to 0.
        final ObjectAnimator xTranslate = ObjectAnimator.ofInt(scrollView, "scrollX", x);
        final ObjectAnimator yTranslate = ObjectAnimator.ofInt(scrollView, "scrollY", y);

        final AnimatorSet animators = new AnimatorSet();
        animators.setDuration(duration);
        animators.playTogether(xTranslate, yTranslate);
        animators.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        animators.start();
    }

    /**
     * Called by the scroll view at its bottom. After the first search, with searchMax of 20, it
     * asks for start 20 and max 40 and then moves searchMax to 40; the next call asks for 40 and
     * 60.
     */
    @Override
    public void onReachedBottom() {
        // No page is requested before any search, while searchMax is 0, or while a request is in
        // flight.
        if(searchMax!=0 && !isLoading) {
            search(String.valueOf(searchMax),String.valueOf(searchMax+20),false);
            searchMax+=20;
        }
    }
}
