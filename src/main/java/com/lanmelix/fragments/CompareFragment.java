/*
 * Shows a side-by-side comparison of two car ads whose ids and new/old flags arrive in the
 * fragment arguments. onCreateView reads the arguments and inflates the layout. onActivityCreated
 * then binds the views in initViews and starts three asynchronous requests: one detail request per
 * car, whose results fill the first or second column through assignFirstCar and assignSecondCar,
 * and one compare-options request whose entries are merged into rows of a RecyclerView. All
 * callbacks share the progress bar, the content panel and the connection panel, so every success
 * or failure toggles these same three views, and the retry button repeats the whole set of
 * requests.
 */
package com.lanmelix.fragments;

import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.adaptor.CompareOptionsAdaptor;
import com.lanmelix.async.HttpCall;
import com.lanmelix.model.CarDetails;
import com.lanmelix.model.CompareOptions;
import com.lanmelix.model.CustomCompareOption;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CompareFragment extends Fragment {
    private MainActivity activity;
    private View view;
    private ImageView imgFirst, imgSecond;
    private TextView tvFirstName, tvSecondName, tvFirstPrize, tvSecondPrize,
            tvFirstSpecification, tvSecondSpecification, tvFirstModel, tvSecondModel,
            tvFirstEngineCapacity, tvSecondEngineCapacity, tvFirstTransimissionType, tvSecondTransimissionType,
            tvFirstColor, tvSecondColor;
    private RecyclerView recycleCompareOptions;
    private Button btnTryAgain;
    /**
     * Ad ids and their new/old flags, filled from the arguments in onCreateView. The flags choose
     * which details endpoint getCarsDetails calls, and the ids are also matched against each
     * compare option's ad id to place its value in the first or second column.
     */
    private String firstId, secondId;
    private boolean isFirstNew, isSecondNew;
    /**
     * Shared by all request callbacks: progressBar is hidden on any outcome, linearContent is
     * shown by a detail success and hidden by any failure, and linearConnection is shown by any
     * failure.
     */
    ProgressBar progressBar;
    LinearLayout linearContent,linearConnection;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the field still holds a view from an earlier pass and that view is attached, it is
        // removed from its parent before a new one is inflated.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // An InflateException is swallowed, and view keeps whatever it held before, which is null
        // on the first pass.
        try {
            view = inflater.inflate(R.layout.fragment_compare, container, false);
        } catch (InflateException e) {

        }
        // Missing keys leave the ids null and the flags false, so null is concatenated into the
        // request URLs and a false flag selects the old-ad endpoint.
        if (getArguments() != null) {
            firstId = getArguments().getString("first_id");
            isFirstNew = getArguments().getBoolean("is_first_new");
            secondId = getArguments().getString("second_id");
            isSecondNew = getArguments().getBoolean("is_second_new");
        }
        Log.e("ids", firstId + " " + secondId);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The cast requires the host to be MainActivity, because btnBack and the static container
        // field are used from it.
        activity = (MainActivity) getActivity();
        MainActivity.container = R.id.container;
        activity.btnBack.setVisibility(View.VISIBLE);
        // initViews must run before the requests, because every callback writes to the views it
        // assigns. The three requests then run concurrently, and their callbacks may arrive in any
        // order.
        initViews();
        getCarsDetails();
        getCompareOptions();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * is to set compare options after get them from server
     */
    private void getCompareOptions() {
        // Both ad ids go in one comma-separated query parameter, first car then second.
        String url = "http://webapi.carmarket.example/CompareOptions.aspx?ads=" + firstId + "," + secondId;
        new HttpCall().getCompareOptions(url, new Callback<List<CompareOptions>>() {
            @Override
            public void onResponse(Call<List<CompareOptions>> call, Response<List<CompareOptions>> response) {
                // A response without a body, such as one with an error status, is handled exactly
                // like a network failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Each row holds one option name, plus an availability flag and a value for each
                // car.
                List<CustomCompareOption> customCompareOptions = new ArrayList<>();
                List<CompareOptions> body = response.body();
                for (int i = 0; i < body.size(); i++) {
                    String optionId = body.get(i).getOptionId();
                    String optionName = body.get(i).getOptionName();
                    String value = body.get(i).getValue();
                    String adId = body.get(i).getAdId();
                    CustomCompareOption customCompareOption = new CustomCompareOption();
                    customCompareOption.setOptionName(optionName);
                    // An entry whose ad id matches neither car still yields a row, with only the
                    // name set.
                    if (adId.equals(firstId)) {
                        customCompareOption.setFirstCarAvailable(true);
                        customCompareOption.setFirstCarValue(value);
                    } else if (adId.equals(secondId)) {
                        customCompareOption.setSecondCarAvailable(true);
                        customCompareOption.setSecondCarValue(value);
                    }
                    // an option shared by both cars comes as two consecutive entries; merge them into one row
                    if ((i < body.size() - 1) && body.get(i + 1).getOptionId().equals(optionId)) {
                        String value1 = body.get(i + 1).getValue();
                        String adId1 = body.get(i + 1).getAdId();
                        if (adId1.equals(firstId)) {
                            customCompareOption.setFirstCarAvailable(true);
                            customCompareOption.setFirstCarValue(value1);

                        } else if (adId1.equals(secondId)) {
                            customCompareOption.setSecondCarAvailable(true);
                            customCompareOption.setSecondCarValue(value1);
                        }
                        // Skips the partner entry just merged. For example, entries (option 5,
                        // first ad), (option 5, second ad), (option 7, first ad) give two rows:
                        // option 5 with both values and option 7 with only the first car's value.
                        // Only the immediately following entry is checked, so matching entries
                        // that are not adjacent become separate rows.
                        i++;
                    }
                    customCompareOptions.add(customCompareOption);
                }
                // A new adapter is set on every successful response, so a retry rebuilds the list
                // from scratch rather than appending to it.
                recycleCompareOptions.setHasFixedSize(true);
                recycleCompareOptions.setLayoutManager(new LinearLayoutManager(activity));
                recycleCompareOptions.setAdapter(new CompareOptionsAdaptor(activity, customCompareOptions));

            }

            @Override
            public void onFailure(Call<List<CompareOptions>> call, Throwable t) {
                // A failure here hides the content panel even when both detail requests have
                // already succeeded.
                progressBar.setVisibility(View.GONE);
                linearConnection.setVisibility(View.VISIBLE);
                linearContent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * This method is to init views
     */
    private void initViews() {
        // Every view the callbacks touch is looked up here from the view inflated in onCreateView.
        tvFirstName = (TextView) view.findViewById(R.id.tv_first_car_name);
        tvSecondName = (TextView) view.findViewById(R.id.tv_second_car_name);
        tvFirstPrize = (TextView) view.findViewById(R.id.tv_first_car_prize);
        tvSecondPrize = (TextView) view.findViewById(R.id.tv_second_car_prize);
        tvFirstSpecification = (TextView) view.findViewById(R.id.tv_first_car_specification);
        tvSecondSpecification = (TextView) view.findViewById(R.id.tv_second_car_specification);
        tvFirstModel = (TextView) view.findViewById(R.id.tv_first_car_model);
        tvSecondModel = (TextView) view.findViewById(R.id.tv_second_car_model);
        tvFirstEngineCapacity = (TextView) view.findViewById(R.id.tv_first_car_engine_capacity);
        tvSecondEngineCapacity = (TextView) view.findViewById(R.id.tv_second_car_engine_capacity);
        tvFirstTransimissionType = (TextView) view.findViewById(R.id.tv_first_car_transimission_type);
        tvSecondTransimissionType = (TextView) view.findViewById(R.id.tv_second_car_transimission_type);
        tvFirstColor = (TextView) view.findViewById(R.id.tv_first_car_color);
        tvSecondColor = (TextView) view.findViewById(R.id.tv_second_car_color);
        imgFirst = (ImageView) view.findViewById(R.id.img_first_car);
        imgSecond = (ImageView) view.findViewById(R.id.img_second_car);
        recycleCompareOptions = (RecyclerView) view.findViewById(R.id.recycle_compare_options);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_offers);
        linearContent=(LinearLayout)view.findViewById(R.id.linear_content);
        linearConnection=(LinearLayout)view.findViewById(R.id.linear_connection);
        btnTryAgain = (Button) view.findViewById(R.id.btn_try_again);
        // Retry puts the panels back into the loading state and reissues all three requests. The
        // new responses then overwrite both columns and replace the options adapter.
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearConnection.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                linearContent.setVisibility(View.GONE);
                getCarsDetails();
                getCompareOptions();
            }
        });
    }

    /**
     * This method is to get car details from server
     */
    private void getCarsDetails() {
        // url is shared by the two new-ad branches, while the old-ad branches use their own
        // locals.
        String url;
        // New ads use a details endpoint that also takes the device's secure ANDROID_ID as DevID,
        // while old ads are requested by ad id only. Each car is decided independently, so any mix
        // of new and old ads works.
        if (isFirstNew) {
            String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
             url = "http://webapi.carmarket.example/GetAdNewDetails.aspx?AdId=" + firstId + "&DevID=" + android_id;
            new HttpCall().getCarDetails(url, new Callback<CarDetails>() {
                @Override
                public void onResponse(Call<CarDetails> call, Response<CarDetails> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    assignFirstCar(response.body());
                    progressBar.setVisibility(View.GONE);
                    linearContent.setVisibility(View.VISIBLE);
                    // Only this callback also hides the connection panel on success; the other
                    // three detail callbacks leave it as it is.
                    linearConnection.setVisibility(View.GONE);
                }
                @Override
                public void onFailure(Call<CarDetails> call, Throwable t) {
                    // t.getMessage() can be null, which string concatenation prints as the text
                    // null.
                    Log.e("error", t.getMessage() + " ++");
                    progressBar.setVisibility(View.GONE);
                    linearConnection.setVisibility(View.VISIBLE);
                    linearContent.setVisibility(View.GONE);
                }
            });
        } else {
            String url1 = "http://webapi.carmarket.example/GetAdOldDetails.aspx?AdId=" + firstId;
            new HttpCall().getCarDetails(url1, new Callback<CarDetails>() {
                @Override
                public void onResponse(Call<CarDetails> call, Response<CarDetails> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    assignFirstCar(response.body());
                    progressBar.setVisibility(View.GONE);
                    linearContent.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<CarDetails> call, Throwable t) {
                    Log.e("error", t.getMessage() + " ++");
                    progressBar.setVisibility(View.GONE);
                    linearConnection.setVisibility(View.VISIBLE);
                    linearContent.setVisibility(View.GONE);
                }
            });
        }
        // The second car's request starts right after the first is queued, without waiting for its
        // result.
        if (isSecondNew) {
            String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            url = "http://webapi.carmarket.example/GetAdNewDetails.aspx?AdId=" + secondId + "&DevID=" + android_id;
            new HttpCall().getCarDetails(url, new Callback<CarDetails>() {
                @Override
                public void onResponse(Call<CarDetails> call, Response<CarDetails> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    assignSecondCar(response.body());
                    progressBar.setVisibility(View.GONE);
                    linearContent.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<CarDetails> call, Throwable t) {
                    Log.e("error", t.getMessage() + " ++");
                    progressBar.setVisibility(View.GONE);
                    linearConnection.setVisibility(View.VISIBLE);
                    linearContent.setVisibility(View.GONE);
                }
            });
        } else {
            String url2 = "http://webapi.carmarket.example/GetAdOldDetails.aspx?AdId=" + secondId;
            new HttpCall().getCarDetails(url2, new Callback<CarDetails>() {
                @Override
                public void onResponse(Call<CarDetails> call, Response<CarDetails> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    assignSecondCar(response.body());
                    progressBar.setVisibility(View.GONE);
                    linearContent.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Call<CarDetails> call, Throwable t) {
                    Log.e("error", t.getMessage() + " ++");
                    progressBar.setVisibility(View.GONE);
                    linearConnection.setVisibility(View.VISIBLE);
                    linearContent.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * This method is to assign car details to views
     *@param carDetails:car that is retrieved from server
     */
    private void assignFirstCar(CarDetails carDetails) {
        tvFirstColor.setText(carDetails.getExteriorColor());
        tvFirstEngineCapacity.setText(carDetails.getCapacityName());
        tvFirstModel.setText(carDetails.getModelName());
        tvFirstName.setText(carDetails.getAdName());
        try {
            // The price string is shown in thousands with the whole part in bold. For example,
            // "125000" gives 125.0, shown as bold 125 followed by ,000, and "125500" also shows
            // 125,000 because the int cast truncates. A null or non-numeric price throws, and the
            // catch then shows the raw value with the same suffix.
            double priceRes = Double.parseDouble(carDetails.getPrice()) / 1000.0;
            int iPart = (int) priceRes;
            Spanned result = Html.fromHtml("<b>" + iPart + "</b>" + ",000");
            tvFirstPrize.setText(TextUtils.concat(result, "جم "));
        } catch (Exception e) {
            tvFirstPrize.setText(carDetails.getPrice() + "جم ");
        }
        tvFirstSpecification.setText(carDetails.getExtraFeatures());
        tvFirstTransimissionType.setText(carDetails.getTransmissionName());
        String url = null;
        // Only the first large gallery image is used. With no gallery, url stays null and Picasso
        // shows the placeholder instead.
        if (carDetails.getGalleryLarge() != null&&carDetails.getGalleryLarge().size()>0) {
            url = carDetails.getGalleryLarge().get(0);
        }
        Picasso.with(activity)
                .load(url)
                .placeholder(R.drawable.default_image)
                .into(imgFirst);
    }
    /**
     * This method is to assign car details to views
     *@param carDetails:car that is retrieved from server
     */
    private void assignSecondCar(CarDetails carDetails) {
        // Fills the second column exactly as assignFirstCar fills the first, including the
        // thousands price format, the raw-price fallback and the image placeholder.
        tvSecondColor.setText(carDetails.getExteriorColor());
        tvSecondEngineCapacity.setText(carDetails.getCapacityName());
        tvSecondModel.setText(carDetails.getModelName());
        tvSecondName.setText(carDetails.getAdName());
        try {
            double priceRes = Double.parseDouble(carDetails.getPrice()) / 1000.0;
            int iPart = (int) priceRes;
            Spanned result = Html.fromHtml("<b>" + iPart + "</b>" + ",000");
            tvSecondPrize.setText(TextUtils.concat(result, "جم "));
        } catch (Exception e) {
            tvSecondPrize.setText(carDetails.getPrice() + "جم ");
        }
        tvSecondSpecification.setText(carDetails.getExtraFeatures());
        tvSecondTransimissionType.setText(carDetails.getTransmissionName());
        String url = null;
        if (carDetails.getGalleryLarge() != null&&carDetails.getGalleryLarge().size()>0) {
            url = carDetails.getGalleryLarge().get(0);
        }
        Picasso.with(activity)
                        .load(url)
                        .placeholder(R.drawable.default_image)
                        .into(imgSecond);
    }
}
