/*
 * Shows one car advertisement: it takes an ad id, a new/used flag and a Car from its arguments,
 * fetches the ad's details and option groups from the web API, and fills the screen. onCreateView
 * reads the arguments and picks the storage keys; onActivityCreated binds the views through
 * initViews and starts getCarDetails and getCarOptions. The details response drives assignViews,
 * which renders fields, price, gallery and rating and wires the favourite toggle and comparison
 * checkbox. Favourites and comparison picks are lists stored through CacheJson under key and
 * compareKey, and assignFavAndCompare reloads them on every resume. If the details request fails,
 * a retry panel appears whose button repeats both requests.
 */
package com.lanmelix.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.adaptor.CarOptionsAdaptor;
import com.lanmelix.adaptor.ImagesCareDetailsAdaptor;
import com.lanmelix.async.HttpCall;
import com.lanmelix.customui.NormalTextView;
import com.lanmelix.helper.CacheJson;
import com.lanmelix.helper.Constants;
import com.lanmelix.helper.FragmentUtil;
import com.lanmelix.helper.Util;
import com.lanmelix.interfaces.OnCarDetailsImageClick;
import com.lanmelix.model.Car;
import com.lanmelix.model.CarDetails;
import com.lanmelix.model.CarDetailsImage;
import com.lanmelix.model.CarOption;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.techery.properratingbar.ProperRatingBar;
import io.techery.properratingbar.RatingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Needs its host to be a MainActivity: it casts getActivity() and writes that activity's btnBack,
 * btnShare, tvTitle and container fields directly.
 */
public class CarDetailsFragment extends Fragment {
    /**
     * Kept across onCreateView calls, so an earlier view may still be attached to a parent when
     * the fragment is recreated.
     */
    View view;
    private String adId;
    RecyclerView recyclerViewImages;
    ImageView imgLogo, imgCar, imgFav;
    TextView tvName, tvName1, tvModel, tvCountry, tvCapacity, tvYear, tvPrize, tvMotion, tvColor, tvKillo;
    MainActivity activity;
    /**
     * Thumbnail models built from the small gallery; index i here is used to load index i of the
     * large gallery, so both lists must line up.
     */
    ArrayList<CarDetailsImage> carDetailsImages;
    CheckBox checkbox;
    LinearLayout linearLayoutContent;
    ProgressBar progressBar;
    private RecyclerView recycleOptions;
    CarDetails carDetails;
    /**
     * Ad ids marked as favourite, stored under key; stays null until assignFavAndCompare runs.
     */
    List<String> favList;
    NormalTextView btnTaskeet;
    private ProperRatingBar ratingbar, nonClickableRateBar;
    private LinearLayout linearRate;
    private TextView tvRate;
    private ProgressBar progressRating;
    private TextView tvRatePercentage;
    LinearLayout linearConnection;
    private Button btnTryAgain;

    /**
     * Horizontal manager for the thumbnail strip; the thumbnail click handler scrolls through it.
     */
    private SpeedyLinearLayoutManager layoutManager;
    private Car car;

    /**
     * Read from the "is_new" argument; it selects the details endpoint, the storage keys, the
     * rating section and the mileage row.
     */
    private boolean isNew;
    /**
     * Cars picked for comparison; the checkbox handler keeps it at two entries at most, and
     * reaching two opens the comparison screen.
     */
    private List<Car> carComparisonList = new ArrayList<>();
    /**
     * Both keys start on the new-ad stores and switch to the old-ad stores in onCreateView, so new
     * and used ads keep separate favourite and comparison lists.
     */
    String key = Constants.NEW_FAV;
    String compareKey = Constants.COMPARISON_NEW;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Detaches a view left from an earlier creation from its old parent before a fresh one is
        // inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // An InflateException is caught and ignored, and view keeps whatever value it had before.
        try {
            view = inflater.inflate(R.layout.fragment_car_details, container, false);

        } catch (InflateException e) {

        }
        // The keys are switched only when arguments exist; "is_new" reads as false when absent.
        if (getArguments() != null) {
            adId = getArguments().getString("adId");
            isNew = getArguments().getBoolean("is_new");
            car = (Car) getArguments().getSerializable("car");
            if (!isNew) {
                key = Constants.OLD_FAV;
            }
            if (!isNew) {
                compareKey = Constants.COMPARISON_OLD;
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Later lines use activity without the null check, so the host must be attached when this
        // runs.
        activity = (MainActivity) getActivity();
        if (activity != null && isAdded())
            activity.btnBack.setVisibility(View.VISIBLE);
        activity.container = R.id.container;
        // Must run before the listeners and requests below, because they all use the fields
        // initViews sets.
        initViews();
        // Set before the first request, so that the retry panel a failure shows can retry.
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearConnection.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getCarDetails();
                getCarOptions();
                linearLayoutContent.setVisibility(View.GONE);
            }
        });
        // Both requests run at the same time; only the details result hides the progress bar or
        // shows the retry panel, and an options failure is silent.
        getCarDetails();
        getCarOptions();
        // The rating section is shown only for new ads; used ads never get a rating bar.
        if (!isNew) {
            linearRate.setVisibility(View.GONE);
            tvRate.setVisibility(View.GONE);
        } else {
            linearRate.setVisibility(View.VISIBLE);
            tvRate.setVisibility(View.VISIBLE);
        }

        // Passes carDetails to the installment screen; that field stays null until the details
        // response arrives.
        btnTaskeet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.btnShare.setVisibility(View.GONE);
                activity.tvTitle.setText("تقسيط");
                InstallmentFragment installmentFragment = new InstallmentFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("carDetails", carDetails);
                installmentFragment.setArguments(bundle);
                FragmentUtil.replaceCurrentFragment(activity, R.id.container, installmentFragment, "InstallmentFragment", true, true);
            }
        });
        // The share button becomes visible only after details load (here in getCarDetails, or in
        // onResume), and shareWithTxt reads carDetails.
        activity.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTextUrl();
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fetches the ad's option groups, drops every group whose location options are empty, and
     * binds the rest. For example, groups holding 3, 0 and 2 options leave two rows. Failures are
     * ignored and the list stays empty.
     */
    private void getCarOptions() {
        String url = "http://webapi.carsdb.example/getoptionsbyadid.aspx?AdId=" + adId;
        new HttpCall().getCarOptions(url, new Callback<List<CarOption>>() {
            @Override
            public void onResponse(Call<List<CarOption>> call, Response<List<CarOption>> response) {
                // An empty body (error status or a response that could not be parsed) goes through
                // onFailure with an HttpException.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                recycleOptions.setHasFixedSize(true);
                recycleOptions.setLayoutManager(new LinearLayoutManager(activity));
                // Removing through the iterator is what allows deleting while walking; removing
                // inside a for-each loop would throw ConcurrentModificationException.
                Iterator<CarOption> iterator = response.body().iterator();
                while (iterator.hasNext()) {
                    CarOption carOption = iterator.next();
                    if (carOption.getLocationOptions().size() == 0) {
                        iterator.remove();
                    }
                }
                recycleOptions.setAdapter(new CarOptionsAdaptor(activity, response.body()));
            }

            @Override
            public void onFailure(Call<List<CarOption>> call, Throwable t) {

            }
        });
    }

    /**
     * New ads send the device's ANDROID_ID so the server can report through getRated whether this
     * device has already voted; used ads send only the ad id.
     */
    private void getCarDetails() {
        String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String url;
        if (isNew) {
            url = "http://webapi.carsdb.example/GetAdNewDetails.aspx?AdId=" + adId + "&DevID=" + android_id;
        } else {
            url = "http://webapi.carsdb.example/GetAdOldDetails.aspx?AdId=" + adId;
        }
        new HttpCall().getCarDetails(url, new Callback<CarDetails>() {
            @Override
            public void onResponse(Call<CarDetails> call, Response<CarDetails> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Stored before assignViews because its listeners and the installment and share
                // buttons read this field.
                carDetails = response.body();
                assignViews(response.body());
                progressBar.setVisibility(View.GONE);
                linearLayoutContent.setVisibility(View.VISIBLE);
                activity.btnShare.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<CarDetails> call, Throwable t) {
                Log.e("error", t.getMessage() + "00");
                progressBar.setVisibility(View.GONE);
                linearConnection.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fills every view from the response and attaches the favourite, comparison, thumbnail and
     * rating listeners. A throw inside the first try block is logged, and the listeners below are
     * still attached.
     */
    private void assignViews(final CarDetails carDetails) {
        try {
            // Runs before the checkbox listener is attached, so setChecked here restores the
            // stored state without triggering a write.
            assignFavAndCompare();
            Picasso.with(activity).load(carDetails.getImgMaker()).placeholder(R.drawable.default_image).into(imgLogo);
            tvName.setText(carDetails.getModelName());
            Util.setFont(activity, tvName, true);
            tvName1.setText(carDetails.getAdName());
            Util.setFont(activity, tvName1, false);
            tvModel.setText(carDetails.getModelName());
            Util.setFont(activity, tvModel, false);
            tvCountry.setText(carDetails.getOriginName());
            Util.setFont(activity, tvCountry, false);
            tvCapacity.setText(carDetails.getCapacityName());
            Util.setFont(activity, tvCapacity, false);
            tvColor.setText(carDetails.getExteriorColor());
            Util.setFont(activity, tvColor, false);
            tvMotion.setText(carDetails.getTransmissionName());
            Util.setFont(activity, tvMotion, false);
            tvYear.setText(carDetails.getYear());
            Util.setFont(activity, tvYear, false);
            // The mileage row is shown only for used ads that report a mileage.
            if (!isNew && carDetails.getMileage() != null) {
                tvKillo.setText(carDetails.getMileage() + " كم ");
                view.findViewById(R.id.table_row_killo).setVisibility(View.VISIBLE);
                Util.setFont(activity, tvKillo, false);
            }
            // Shows the price in thousands with the thousands part bold: "250000" gives 250.0,
            // then "<b>250</b>,000". The cast truncates, so "1234567" shows as 1234,000. A null or
            // non-numeric price throws and falls back to the raw text.
            try {
                Spanned result;
                double priceRes = Double.parseDouble(carDetails.getPrice()) / 1000;
                int iPart = (int) priceRes;
                result = Html.fromHtml("<b>" + iPart + "</b>" + ",000");

                tvPrize.setText(result);
            } catch (Exception ex) {
                tvPrize.setText(carDetails.getPrice());
            }
            Util.setFont(activity, tvPrize, false);
            recyclerViewImages.setHasFixedSize(true);
            layoutManager = new SpeedyLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewImages.setLayoutManager(layoutManager);
            // The first thumbnail is marked selected and its large image loads into the main image
            // while the loading spinner shows.
            carDetailsImages = new ArrayList<>();
            for (String url : carDetails.getGallerySmall()) {
                carDetailsImages.add(new CarDetailsImage(url));
            }
            if (carDetailsImages.size() > 0) {
                carDetailsImages.get(0).setSelected(true);
                progressImgLoading.setVisibility(View.VISIBLE);
                // The spinner is hidden whether the load succeeds or fails.
                Picasso.with(activity).load(carDetails.getGalleryLarge().get(0)).fit().centerInside().into(imgCar, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        progressImgLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressImgLoading.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception ex) {
            Log.d("Ex", ex.getLocalizedMessage() + " aa");
        }
        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag tracks the state, and assignFavAndCompare sets it to "fill". Removing
                // finds the index with getPositionId, and the whole list is then rewritten under
                // key.
                if (imgFav.getTag().equals("fill")) {
                    int position = getPositionId(adId);
                    favList.remove(position);
                    imgFav.setImageResource(R.drawable.ic_fav_empty);
                    imgFav.setTag("empty");
                    try {
                        CacheJson.writeObject(activity, key, favList);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Adds the ad id and rewrites the whole stored list.
                    favList.add(adId);
                    imgFav.setImageResource(R.drawable.ic_fav_full);
                    imgFav.setTag("fill");
                    try {
                        CacheJson.writeObject(activity, key, favList);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking removes the car if it is present, saves the list, then reads it back
                // so memory matches what was stored.
                if (!isChecked) {
                    if (getComparisonPosition(adId) != -1)
                        carComparisonList.remove(getComparisonPosition(adId));
                    try {
                        CacheJson.writeObject(activity, compareKey, carComparisonList);
                        carComparisonList = (List<Car>) CacheJson.readObject(activity, compareKey);
                        checkbox.setChecked(false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (carComparisonList.size() < 2) {
                    car.setAdId(adId);
                    car.setImage(carDetails.getImage());
                    carComparisonList.add(car);
                    try {
                        CacheJson.writeObject(activity, compareKey, carComparisonList);
                        carComparisonList = (List<Car>) CacheJson.readObject(activity, compareKey);
                        checkbox.setChecked(true);
                        if(carComparisonList.size()==2){
                            ComapreCarsFragment comapreCarsFragment = new ComapreCarsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("selected", car.isNew() ? 0 : 1);
                            comapreCarsFragment.setArguments(bundle);
                            FragmentUtil.replaceCurrentFragment(activity, R.id.container, comapreCarsFragment, "ComapreCarsFragment", true, true);

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }


                } else {
                    // Already two cars stored: the tick is undone and a maximum-reached toast is
                    // shown.
                    checkbox.setChecked(false);
                    Toast.makeText(activity, getString(R.string.maxmum_comparision),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // The thumbnail adapter is set only when the gallery had entries.
        if (carDetailsImages != null && carDetailsImages.size() > 0) {
            recyclerViewImages.setAdapter(new ImagesCareDetailsAdaptor(activity, carDetailsImages, new OnCarDetailsImageClick() {
                @Override
                public void onCarDetailsImageClick(int position, int oldPosition, ImagesCareDetailsAdaptor.ViewHolder holder) {
                    progressImgLoading.setVisibility(View.VISIBLE);
                    Picasso.with(activity).load(carDetails.getGalleryLarge().get(position)).fit().centerInside().into(imgCar, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            progressImgLoading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            progressImgLoading.setVisibility(View.GONE);
                        }
                    });
                    for (CarDetailsImage carDetailsImage : carDetailsImages) {
                        carDetailsImage.setSelected(false);
                    }
                    carDetailsImages.get(position).setSelected(true);
                    layoutManager.setSmoothScrollbarEnabled(true);
                    int width = activity.getWindowManager().getDefaultDisplay().getWidth();
                    // number is how many thumbnails fit across the screen. With width 1080 and
                    // thumbnails 270 wide, number is 4; clicking 5 after 2 scrolls to 4+5-1=8 if
                    // there are more than 8 items, and clicking 5 after 7 scrolls to 5-4+1=2.
                    int number = width / holder.itemView.getWidth();
                    if (position > oldPosition && (number + position - 1) < carDetailsImages.size()) {

                        recyclerViewImages.smoothScrollToPosition(number + position - 1);
                    }
                    if ((position - number + 1) > -1 && position < oldPosition) {
                        recyclerViewImages.smoothScrollToPosition(position - number + 1);
                    }

                }
            }));
        }
        // getRated is compared case-insensitively: "true" shows the read-only bar and "false"
        // shows the interactive one. Any other value leaves both bars as laid out.
        if (isNew && carDetails.getRated().equalsIgnoreCase("true")) {
            ratingbar.setVisibility(View.GONE);
            nonClickableRateBar.setVisibility(View.VISIBLE);
            // Stars and percentage are truncated: an average of 3.7 shows 3 stars and "%74".
            nonClickableRateBar.setRating((int) Double.parseDouble(carDetails.getRatedAvg()));
            tvRatePercentage.setText("%" + (int) ((Double.parseDouble(carDetails.getRatedAvg()) / 5) * 100));
            // Tapping the read-only bar only shows a fixed toast; no request is sent.
            nonClickableRateBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(activity, "عفوا لقد قمت بالتصويت من قبل", Toast.LENGTH_LONG).show();

                }
            });
        } else if (isNew && carDetails.getRated().equalsIgnoreCase("False")) {
            ratingbar.setVisibility(View.VISIBLE);
            nonClickableRateBar.setVisibility(View.GONE);
            ratingbar.setRating((int) Double.parseDouble(carDetails.getRatedAvg()));
            tvRatePercentage.setText("%" + (int) ((Double.parseDouble(carDetails.getRatedAvg()) / 5) * 100));
            ratingbar.setListener(new RatingListener() {
                @Override
                public void onRatePicked(ProperRatingBar ratingBar) {
                    // Sends the picked star count with the ad id and device id. On success the
                    // interactive bar is swapped for the read-only one, showing the returned
                    // average.
                    int rating = ratingBar.getRating();
                    String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    String url = "http://webapi.carsdb.example/AddRating.aspx?adId=" + adId + "&deviceId=" + android_id + "&rating=" + rating;
                    progressRating.setVisibility(View.VISIBLE);

                    new HttpCall().addRate(url, new Callback<CarDetails>() {
                        @Override
                        public void onResponse(Call<CarDetails> call, Response<CarDetails> response) {
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            ratingbar.setVisibility(View.GONE);
                            nonClickableRateBar.setVisibility(View.VISIBLE);
                            // A bad average is only logged; the bars have already been swapped.
                            try {
                                nonClickableRateBar.setRating((int) Double.parseDouble(response.body().getRatedAvg()));
                                tvRatePercentage.setText("%" + (int) ((Double.parseDouble(response.body().getRatedAvg()) / 5) * 100));
                            }catch (Exception e){
                                Log.e("Ex",""+e.getLocalizedMessage());
                            }
                            progressRating.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<CarDetails> call, Throwable t) {
                            // On failure only the spinner hides, and the interactive bar stays for
                            // another try.
                            progressRating.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Restores the favourite icon and comparison checkbox from storage. The icon is set to filled
     * only when the ad id matches a stored id, ignoring case, and is never reset here. With no
     * favourites file, favList starts empty. Read errors are swallowed and the previous lists
     * stay.
     */
    private void assignFavAndCompare() {
        if (CacheJson.fileExists(activity, key)) {
            try {
                favList = (List<String>) CacheJson.readObject(activity, key);
                for (int i = 0; i < favList.size(); i++) {
                    if (favList.get(i).equalsIgnoreCase(adId)) {
                        imgFav.setImageResource(R.drawable.ic_fav_full);
                        imgFav.setTag("fill");
                    }
                }
            } catch (Exception ex) {

            }
        } else {
            favList = new ArrayList<>();
        }

        if (CacheJson.fileExists(activity, compareKey)) {
            try {
                carComparisonList = (List<Car>) CacheJson.readObject(activity, compareKey);
                // After the first assignViews the checkbox listener is attached, so a state change
                // here also runs that listener.
                if (getComparisonPosition(adId) == -1) {
                    checkbox.setChecked(false);
                } else
                    checkbox.setChecked(true);
            } catch (Exception ex) {
                Log.e("Ex", ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Re-reads storage on every resume so favourite and comparison changes made on other screens
     * show here, and sets the title from the brand name, then the model name, then a fixed Arabic
     * title.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("on resume", "on resume");
        if (carDetails != null) {
            activity.btnShare.setVisibility(View.VISIBLE);

        }
        try {
            assignFavAndCompare();
        } catch (Exception ex) {

        }
        try {
            if (car != null && car.getBrandName() != null && car.getBrandName().length() > 0) {
                activity.tvTitle.setText(car.getBrandName());


            } else if (car != null && car.getModelName() != null && car.getModelName().length() > 0) {
                activity.tvTitle.setText(car.getModelName());
            } else
                activity.tvTitle.setText("تفاصيل السيارة");
        } catch (Exception ex) {
            activity.tvTitle.setText("تفاصيل السيارة");
        }
    }

    /**
     * Linear search for an exact, case-sensitive match, unlike the case-insensitive check in
     * assignFavAndCompare; returns -1 when absent and logs both ids on each step.
     */
    private int getPositionId(String id) {
        for (int i = 0; i < favList.size(); i++) {
            Log.d("ID - ", id);
            Log.d("ID - ", favList.get(i));
            if (favList.get(i).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first stored car whose ad id equals id, or -1; getAdId must be
     * non-null for every stored car.
     */
    private int getComparisonPosition(String id) {
        for (int i = 0; i < carComparisonList.size(); i++) {
            if (carComparisonList.get(i).getAdId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Needs the view from onCreateView. It also tints the main progress bar gray.
     */
    private void initViews() {
        imgLogo = (ImageView) view.findViewById(R.id.img_fragment_car_details_logo);
        imgCar = (ImageView) view.findViewById(R.id.img_car_details);
        imgFav = (ImageView) view.findViewById(R.id.img_fav);
        tvName = (TextView) view.findViewById(R.id.tv_car_details_name);
        tvName1 = (TextView) view.findViewById(R.id.tv_car_details_name1);
        tvModel = (TextView) view.findViewById(R.id.tv_car_details_model);
        tvCountry = (TextView) view.findViewById(R.id.tv_car_details_country);
        tvCapacity = (TextView) view.findViewById(R.id.tv_car_details_capacity);
        tvColor = (TextView) view.findViewById(R.id.tv_car_details_color);
        tvMotion = (TextView) view.findViewById(R.id.tv_car_details_motion);
        tvYear = (TextView) view.findViewById(R.id.tv_car_details_year);
        tvPrize = (TextView) view.findViewById(R.id.tv_car_details_prize);
        checkbox = (CheckBox) view.findViewById(R.id.checkbox_car_details_compare);
        recyclerViewImages = (RecyclerView) view.findViewById(R.id.recycle_car_details_images);
        linearLayoutContent = (LinearLayout) view.findViewById(R.id.linear_content);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_car_details);
        recycleOptions = (RecyclerView) view.findViewById(R.id.recycle_car_details_options);
        btnTaskeet = (NormalTextView) view.findViewById(R.id.btn_takseet);
        ratingbar = (ProperRatingBar) view.findViewById(R.id.ratebar);
        nonClickableRateBar = (ProperRatingBar) view.findViewById(R.id.non_clickable_ratebar);
        linearRate = (LinearLayout) view.findViewById(R.id.linear_rate);
        tvRate = (TextView) view.findViewById(R.id.tv_rate);
        tvRatePercentage = (TextView) view.findViewById(R.id.tv_rate_percentage);
        linearConnection = (LinearLayout) view.findViewById(R.id.linear_connection);
        btnTryAgain = (Button) view.findViewById(R.id.btn_try_again);
        progressRating = (ProgressBar) view.findViewById(R.id.progress_rating);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        progressImgLoading = (ProgressBar) view.findViewById(R.id.progress_img_loading);
        tvKillo = (TextView) view.findViewById(R.id.tv_car_details_killo);
    }

    /**
     * Spinner over the main image, shown during each large-image load.
     */
    ProgressBar progressImgLoading;
 Target mTarget;

    private void shareTextUrl() {
        shareWithTxt();
    }

    /**
     * Sends the ad's URL as plain text through the system chooser; carDetails must already be
     * loaded.
     */
    void shareWithTxt() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, carDetails.getURL());
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "Share image via..."));
    }

    /**
     * Inner manager whose only change is a fixed smooth-scroll speed for the thumbnail strip; the
     * other constructors just pass through.
     */
    public class SpeedyLinearLayoutManager extends LinearLayoutManager {

        /**
         * Time to scroll one inch; dividing by the screen density turns it into a time per pixel.
         */
        private static final float MILLISECONDS_PER_INCH = 320f;


        public SpeedyLinearLayoutManager(Context context) {
            super(context);
        }

        public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

            // The scroller asks the manager for the direction to the target, so horizontal
            // orientation is respected.
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            return SpeedyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                        }

                        // Scroll speed: milliseconds per inch divided by screen density
                        @Override
                        protected float calculateSpeedPerPixel
                        (DisplayMetrics displayMetrics) {
                            // At 480 dpi this is 320/480, about 0.67 ms per pixel, so a 1000-pixel
                            // scroll takes about 667 ms.
                            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                        }

                    };

            // The target must be set before the scroller is started.
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);

        }


    }
}
