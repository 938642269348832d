/*
 * Runs a car installment calculator screen built from a chain of spinners (job, maker, model,
 * engine capacity, transmission, manufacturing year, down payment, benefit, years). Each spinner
 * is filled from a web lookup, and each selection starts the next lookup down the chain. Position
 * 0 of the cascading spinners is a prompt entry, so spinner position i maps to index i - 1 of the
 * matching model list. When a CarDetails argument is supplied, maker, model, capacity and
 * transmission are fetched and preselected automatically, and the selection listeners are attached
 * only after three of those lookups finish. Once a price, down payment, benefit and years are all
 * known, calc sends them to the server and shows the returned installment.
 */
package com.lanmelix.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.async.HttpCall;
import com.lanmelix.customui.BoldTextView;
import com.lanmelix.customui.NormalTextView;
import com.lanmelix.model.Capacity;
import com.lanmelix.model.CarDetails;
import com.lanmelix.model.CarModel;
import com.lanmelix.model.JobCondition;
import com.lanmelix.model.JobType;
import com.lanmelix.model.ManufacturingYear;
import com.lanmelix.model.Marker;
import com.lanmelix.model.Transmission;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * All form state lives in these fields and is shared by setup code, the spinner listeners and the
 * network callbacks. Each callback rewrites the same string lists that the adapters are built
 * from, and replaces the model lists that the listeners index into.
 */
public class InstallmentFragment extends Fragment {
    /**
     * Kept across onCreateView calls so that a previously inflated hierarchy can be detached from
     * its old parent.
     */
    private View view;
    private MainActivity activity;
    /**
     * Jobs in server order; spinner position i corresponds to jobs.get(i - 1) because position 0
     * is the prompt.
     */
    private List<JobType> jobs;
    /**
     * One entry per installment program of the chosen job, in the same order as downPaymentStr, so
     * a down payment position also selects the program whose benefits and years are shown.
     */
    List<JobCondition> jobCondition;
    private List<Marker> markers;
    private List<CarModel> carModels;
    private List<Capacity> capacities;
    private List<Transmission> transmissions;
    /**
     * Years for the chosen transmission with the first response entry already removed; spinner
     * position i maps to index i - 1 and supplies the car price.
     */
    private List<ManufacturingYear> manufacturingYears;
    private Spinner spinnerJobs, spinnerMarkers, spinnerModels, spinnerEngineCapacity, spinnerTransmission,
            spinnerManufacturingYear, spinnerDownPayment, spinnerBenefits, spinnerYearsNumber;
    private NormalTextView tvDownPaymentMoney;
    private NormalTextView tvCarPrice;
    private NormalTextView tvResult;
    private NormalTextView tvJobCondition;
    BoldTextView btnReadMore;
    /**
     * String lists backing the spinner adapters. The cascading ones start with a prompt entry,
     * while downPaymentStr, benefitsStr and yearsStr hold only real values taken from the job
     * programs.
     */
    ArrayList<String> downPaymentStr,benefitsStr,jobsStr,markersStr, modelsStr, engineCapacityStr, transmissionStr;
    ArrayList<String>manufacturingYearStr ,yearsStr;
    /**
     * Down payment amount computed as percent × price / 100; calc sends no request while it is 0.
     */
    private double downPayment;
    private String years;
    private ScrollView scrollView;
    private LinearLayout linearJobCondition;
    /**
     * Car price as a decimal string, either from carDetails or from the chosen manufacturing year;
     * while it is empty no down payment amount is computed and calc stays idle.
     */
    private String prize = "";
    private ProgressBar progressJobs, progressCalc, progressMarker, progressModel, progressEngineCapacity,
            progressTransmission, progressManufacturingYear;
    /**
     * Car passed in the arguments; when non-null the form is prefilled and the lookups are chained
     * automatically instead of waiting for the user.
     */
    CarDetails carDetails;

    /**
     * Each flag makes the matching listener ignore one selection callback: the first one after the
     * listener is attached, or one caused by a programmatic selection after the flag is reset to
     * false.
     */
    boolean isFireMarkerSelection = false, isFireModelSelection = false, isFireEngineCapacity = false,
            isFireTransmissionType = false;
    /**
     * Benefit string last read from the benefits spinner and sent unchanged as a request
     * parameter.
     */
    private String benefit;
    // Number of finished lookups; the selection listeners are attached once it reaches 3
    int count = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is removed from any parent it still has before a new one is inflated, so
        // the old hierarchy no longer sits inside the container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // An InflateException is swallowed, leaving view at its previous value, which is null on
        // the first call; initViews later reads views through it.
        try {
            view = inflater.inflate(R.layout.fragment_installment, container, false);
        } catch (InflateException ignored) {

        }
        // carDetails is set only when the arguments hold a serializable under this key; otherwise
        // it stays null and the form starts empty.
        if (getArguments() != null && getArguments().getSerializable("carDetails") != null) {
            carDetails = (CarDetails) getArguments().getSerializable("carDetails");
        }
        return view;
    }

    /**
     * Setup runs in a fixed order: views are looked up, the given car price is shown, the lists
     * and adapters are created, the lookups start, and only without a car are the listeners
     * attached at once.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        MainActivity.container = R.id.container;
        initViews();
        if (carDetails != null) {
            prize = carDetails.getPrice();
            try {
                // Shows the price as whole thousands followed by a literal ",000", so the
                // remainder is dropped; for example "23450" gives 23.45, iPart 23 and the text
                // 23,000. A price that does not parse is shown as given.
                double priceRes = Double.parseDouble(carDetails.getPrice()) / 1000;
                int iPart = (int) priceRes;
                Spanned result = Html.fromHtml("<b>" + iPart + "</b>,000");
                tvCarPrice.setText(result);
            } catch (Exception e) {
                tvCarPrice.setText(carDetails.getPrice());
            }
        }
        // Must run before getJobs and getMarkers, because their callbacks clear and refill the
        // lists created here; for a car it also starts the model, capacity and transmission
        // lookups.
        assignViews();
        getJobs();
        // Passing true lets the markers callback preselect the car's maker once the list arrives.
        getMarkers(carDetails != null);

        // For a car, initEventDriven is deferred until count reaches 3 so that the automatic
        // selections made by the lookups do not trigger the user-driven reloads.
        if (carDetails == null) {
            initEventDriven();
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Attaches the listeners for every spinner and the read more button. It is reached directly
     * without a car, or once from a lookup callback when count reaches 3; calling it again
     * replaces each listener with a new one whose flags are the shared fields.
     */
    private void initEventDriven() {
        spinnerJobs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The size check allows i up to jobs.size(), which is the last real entry since
                // position 0 is the prompt; for example with 4 jobs, position 4 loads jobs.get(3).
                if (jobs != null && jobs.size() >= i && i != 0) {
                    getJobCondition(jobs.get(i - 1).getId());
                } else {
                    // On the prompt, or when no jobs are loaded, the previous job's conditions are
                    // cleared and the down payment and benefit spinners are emptied so that no
                    // stale program can be used.
                    tvJobCondition.setText("");
                    btnReadMore.setVisibility(View.GONE);
                    downPaymentStr.clear();
                    ArrayAdapter<String> downPaymentAdaptor = new ArrayAdapter<String>(activity,
                            R.layout.spinner_item_black_bold, R.id.text_view, downPaymentStr);
                    downPaymentAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                    spinnerDownPayment.setAdapter(downPaymentAdaptor);
                    benefitsStr.clear();
                    ArrayAdapter<String> benefitsAdaptor = new ArrayAdapter<String>(activity,
                            R.layout.spinner_item_black_bold, R.id.text_view, benefitsStr);
                    benefitsAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                    spinnerBenefits.setAdapter(benefitsAdaptor);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // For a car, the marker listener is attached by the getMarkers callback instead, after its
        // automatic selection.
        if (carDetails == null) {
            setMarkerChangeListener();
        }

        spinnerModels.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores the first callback, which reports the current selection once the
                // listener is attached; otherwise the model list just loaded for a car would be
                // reset.
                if (!isFireModelSelection) {
                    isFireModelSelection = true;
                } else {
                    // Resets the capacity spinner to its prompt before the new lookup, so that a
                    // capacity of the previous model cannot be chosen against the new one.
                    engineCapacityStr.clear();
                    engineCapacityStr.add("اختر سعة المحرك");
                    ArrayAdapter<String> engineCapacityAdaptor = new ArrayAdapter<String>(activity,
                            R.layout.spinner_item_black_bold, R.id.text_view, engineCapacityStr);
                    engineCapacityAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                    spinnerEngineCapacity.setAdapter(engineCapacityAdaptor);
                    // Passing null for the maker id and name makes getEngineCapacity read the
                    // maker from the maker spinner position and skip name matching.
                    if (carModels != null && i != 0) {
                        getEngineCapacity(carModels.get(i - 1), null, null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerEngineCapacity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same one-time skip as the model listener, so the capacity preselected for a car
                // survives listener attachment.
                if (!isFireEngineCapacity) {
                    isFireEngineCapacity = true;
                } else {
                    transmissionStr.clear();
                    transmissionStr.add("اختر ناقل الحركة");
                    ArrayAdapter<String> transmissionAdaptor = new ArrayAdapter<String>(activity,
                            R.layout.spinner_item_black_bold, R.id.text_view, transmissionStr);
                    transmissionAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                    spinnerTransmission.setAdapter(transmissionAdaptor);
                    if (capacities != null && i != 0) {
                        // Null ids make getTransimission take maker and model from the current
                        // spinner positions; both spinners must therefore rest on real entries.
                        getTransimission(capacities.get(i - 1), null, null, null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerTransmission.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Skips the callback caused by attaching the listener so that the transmission
                // chosen for a car does not clear the years list.
                if (!isFireTransmissionType) {
                    isFireTransmissionType = true;
                } else {
                    // Only the years spinner is reset here; the price, down payment and result
                    // still show the last chosen year until a new year is picked.
                    manufacturingYearStr.clear();
                    manufacturingYearStr.add("اختر سنة الصنع");
                    ArrayAdapter<String> manufacturingYearAdaptor = new ArrayAdapter<String>(activity,
                            R.layout.spinner_item_black_bold, R.id.text_view, manufacturingYearStr);
                    manufacturingYearAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                    spinnerManufacturingYear.setAdapter(manufacturingYearAdaptor);
                    if (transmissions != null && i != 0) {
                        getManufacturingYear(transmissions.get(i - 1), null, null, null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A line count of 1 means the conditions are collapsed to a single line, so the
                // click expands them; otherwise they collapse and the page scrolls back up.
                if (tvJobCondition.getLineCount() == 1) {
                    tvJobCondition.setSingleLine(false);
                    btnReadMore.setText("اقرا اقل");
                } else {
                    tvJobCondition.setSingleLine(true);
                    scrollView.scrollTo(0, spinnerJobs.getScrollY());
                    btnReadMore.setText("اقرا المزيد");
                }
            }
        });

        spinnerDownPayment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The entries are percentages as strings; for example price "20000" with entry
                // "25" gives 25 × 20000 / 100 = 5000, shown as 5,000.
                if (prize.length() > 0) {
                    double carPrize = Double.parseDouble(prize);
                    double downPaymentPercent = Double.parseDouble(downPaymentStr.get(i));
                    downPayment = (downPaymentPercent * carPrize) / 100;
                    try {
                        double priceRes = downPayment / 1000;
                        // Rounding to three places before the int cast keeps both parts
                        // consistent: 4.9996 rounds to 5.0, giving iPart 5 and fraction "000"
                        // rather than 4 with "000".
                        int iPart = (int) round(priceRes, 3);
                        Spanned result = Html.fromHtml("<b>" + iPart + "</b>"
                                + "," + getDecimalPart(priceRes));
                        tvDownPaymentMoney.setText(result);
                    } catch (Exception e) {
                        tvDownPaymentMoney.setText(downPayment + "");
                    }
                }
                // downPaymentStr holds one entry per program, so position i also picks program i,
                // whose benefit and years lists replace the current ones.
                if (jobCondition != null && jobCondition.size() > i) {
                    benefitsStr = jobCondition.get(i).getBenefits();
                    ArrayAdapter<String> benefitsAdaptor = new ArrayAdapter<String>(activity,
                            R.layout.spinner_item_black_bold, R.id.text_view, benefitsStr);
                    benefitsAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                    spinnerBenefits.setAdapter(benefitsAdaptor);
                    // A list with a single option is selected explicitly, so calc can read a
                    // benefit without a user pick.
                    if (benefitsStr.size() == 1) {
                        spinnerBenefits.setSelection(0);
                    }
                    yearsStr = jobCondition.get(i).getNumberOfYears();
                    ArrayAdapter<String> yearsNumberAdaptor = new ArrayAdapter<String>(activity,
                            R.layout.spinner_item_black_bold, R.id.text_view, yearsStr);
                    yearsNumberAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                    spinnerYearsNumber.setAdapter(yearsNumberAdaptor);
                    if (yearsStr.size() == 1) {
                        spinnerYearsNumber.setSelection(0);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerManufacturingYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps to manufacturingYears.get(i - 1), and that year's price becomes
                // the car price for every later computation.
                if (i != 0 && manufacturingYearStr !=null && manufacturingYearStr.size() > i) {
                    prize = manufacturingYears.get(i - 1).getPrice();
                    try {
                        // Same whole-thousands display as the initial price: "18900" shows as
                        // 18,000.
                        double priceRes = Double.parseDouble(prize) / 1000;
                        int iPart = (int) priceRes;
                        Spanned result = Html.fromHtml("<b>" + iPart + "</b>" + ",000");
                        tvCarPrice.setText(result);
                    } catch (Exception e) {
                        tvCarPrice.setText(prize);
                    }
                    // Defaults to the last down payment option, matching the default chosen when
                    // the job conditions loaded.
                    if (downPaymentStr.size() > 0) {
                        spinnerDownPayment.setSelection(downPaymentStr.size() - 1);
                    }
                    // The amount is recomputed here because a setSelection to the position already
                    // selected does not call the down payment listener, so without this the old
                    // amount would stay for the new price.
                    if (prize.length() > 0 && downPaymentStr.size() > 0 && spinnerDownPayment.getSelectedItemPosition() != -1) {
                        double carPrize = Double.parseDouble(prize);
                        double downPaymentPercent = Double.parseDouble(downPaymentStr.get(spinnerDownPayment.getSelectedItemPosition()));
                        downPayment = (downPaymentPercent * carPrize) / 100;
                        try {
                            double priceRes = downPayment / 1000;
                            int iPart = (int) round(priceRes, 3);
                            Spanned result = Html.fromHtml("<b>" + iPart + "</b>" + "," + getDecimalPart(priceRes));
                            tvDownPaymentMoney.setText(result);
                        } catch (Exception e) {
                            tvDownPaymentMoney.setText(downPayment + "");
                        }
                    }
                    // May send a request right away when a benefit and years are already selected.
                    calc();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerYearsNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any valid years position triggers a new calculation with the other current
                // inputs.
                if (yearsStr.size() > i) {
                    calc();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerBenefits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any valid benefit position triggers a new calculation.
                if (benefitsStr.size() > i) {
                    calc();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Attaches the maker listener; it is called both from initEventDriven and from the markers
     * callback, and each call replaces the previous listener.
     */
    private void setMarkerChangeListener() {
        spinnerMarkers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // getMarkers resets this flag right before its own programmatic selection, so that
                // selection is ignored here just like the callback caused by attaching.
                if (!isFireMarkerSelection) {
                    isFireMarkerSelection = true;
                } else {
                    // The model and capacity spinners are reset to their prompts; transmission and
                    // year are left as they are until the user changes a lower level.
                    modelsStr.clear();
                    modelsStr.add("اختر الموديل");
                    ArrayAdapter<String> modelsAdaptor = new ArrayAdapter<String>(activity,
                            R.layout.spinner_item_black_bold, R.id.text_view, modelsStr);
                    modelsAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                    spinnerModels.setAdapter(modelsAdaptor);
                    engineCapacityStr.clear();
                    engineCapacityStr.add("اختر سعة المحرك");
                    ArrayAdapter<String> engineCapacityAdaptor = new ArrayAdapter<String>(activity,
                            R.layout.spinner_item_black_bold, R.id.text_view, engineCapacityStr);
                    engineCapacityAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                    spinnerEngineCapacity.setAdapter(engineCapacityAdaptor);
                    // Position 0 is the prompt, so maker i - 1 is used; the null name turns off
                    // name matching in getModels.
                    if (markers != null && i != 0) {
                        getModels(markers.get(i - 1), null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Returns exactly three fraction digits of a value after rounding it to three places. It
     * truncates longer fractions and right-pads shorter ones: 12.5 gives "500", 7.04 gives "040",
     * 3.0 gives "000". Used with the thousands display, where 12.5 means 12,500.
     */
    String getDecimalPart(double price) {
        price = round(price, 3);
        String decimalFractionAsA[] = String.valueOf(price).split("\\.");
        System.out.println(decimalFractionAsA.length);
        String decimalFraction = decimalFractionAsA[1];
        decimalFraction = decimalFraction.substring(0, decimalFraction.length() <= 3 ? decimalFraction.length() : 3);
        if (decimalFraction.length() == 0)
            decimalFraction = decimalFraction + "000";
        else if (decimalFraction.length() == 1)
            decimalFraction = decimalFraction + "00";
        else if (decimalFraction.length() == 2)
            decimalFraction = decimalFraction + "0";
        return decimalFraction;
    }

    /**
     * Uses the exact binary value of the double and rounds half up at the given scale, so
     * round(2.3456, 3) is 2.346 and round(5.0, 3) stays 5.0.
     */
    public static double round(double value, int numberOfDigitsAfterDecimalPoint) {
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(numberOfDigitsAfterDecimalPoint,
                BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }

    /**
     * Restarts the scale_text animation on the conditions text; clearAnimation first stops any run
     * still in progress.
     */
    private void RunAnimation() {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scale_text);
        animation.reset();
        tvJobCondition.clearAnimation();
        tvJobCondition.startAnimation(animation);
    }

    /**
     * Sends a request only when a benefit, a years value, a price and a non-zero down payment are
     * all present; any missing input makes it return silently. Price and down payment are sent
     * rounded to whole numbers, while benefit and years are sent as the spinner strings. For
     * example price "20000", down payment 5000.0, benefit "5" and years "3" produce price=20000,
     * downpaymen=5000, benefit=5 and years=3.
     */
    private void calc() {
        if (benefitsStr.size() >= 1 && spinnerBenefits.getSelectedItemPosition() != -1) {
            benefit = benefitsStr.get(spinnerBenefits.getSelectedItemPosition());
            if (yearsStr.size() >= 1 && spinnerYearsNumber.getSelectedItemPosition() != -1) {
                years = yearsStr.get(spinnerYearsNumber.getSelectedItemPosition());

                // downPayment stays 0 until a percentage has been applied to a price, so nothing
                // is sent before both are known.
                if (prize.length() >= 1 && downPayment != 0 && benefit.length() >= 1 && years != null
                        && years.length() >= 1) {
                    String url = "http://webapi.vehicles.example/PremiumAccount.aspx?price=" + Math.round(Double.parseDouble(prize)) +
                            "&downpaymen=" + Math.round(downPayment) + "&benefit=" + benefit + "&years=" + years;
                    // Busy state: the progress bar shows, the page scrolls to the result, the
                    // layout is dimmed and all spinners are disabled so inputs cannot change
                    // mid-request; both callbacks undo it.
                    progressCalc.setVisibility(View.VISIBLE);
                    ((ScrollView) view.findViewById(R.id.scroll)).fullScroll(View.FOCUS_DOWN);
                    view.findViewById(R.id.layout).setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_transperant));
                    setSpinnersEnable(false);
                    tvResult.requestFocus();
                    new HttpCall().getTakseetValue(url, new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // A missing body is routed through onFailure so that the busy state is
                            // cleared the same way as on a network error.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            Log.e("result", response.body().toString());
                            view.findViewById(R.id.layout).setBackgroundColor(ContextCompat.getColor(activity, R.color.transperant));
                            progressCalc.setVisibility(View.INVISIBLE);
                            setSpinnersEnable(true);
                            try {
                                // Result is shown in thousands with three fraction digits; for
                                // example "1250" gives 1.25, iPart 1 and the text 1,250.
                                double price = Double.parseDouble(response.body().get("Result").getAsString());
                                double priceRes = price / 1000;
                                int iPart = (int) round(priceRes, 3);
                                Spanned result = Html.fromHtml("<b>" + iPart + "</b>"
                                        + "," + getDecimalPart(priceRes));
                                tvResult.setText(result);
                            } catch (Exception e) {
                                // A Result that does not parse as a number is shown exactly as
                                // returned.
                                tvResult.setText(response.body().get("Result").getAsString());
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            Log.e("fail", "" + t.getMessage());
                            setSpinnersEnable(true);
                            view.findViewById(R.id.layout).setBackgroundColor(ContextCompat.getColor(activity, R.color.transperant));
                            progressCalc.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }

    }

    /**
     * Toggles all nine spinners together; calc disables them while a request runs and both of its
     * callbacks enable them again.
     */
    private void setSpinnersEnable(boolean isEnable) {
        spinnerJobs.setEnabled(isEnable);
        spinnerMarkers.setEnabled(isEnable);
        spinnerModels.setEnabled(isEnable);
        spinnerBenefits.setEnabled(isEnable);
        spinnerManufacturingYear.setEnabled(isEnable);
        spinnerYearsNumber.setEnabled(isEnable);
        spinnerDownPayment.setEnabled(isEnable);
        spinnerEngineCapacity.setEnabled(isEnable);
        spinnerTransmission.setEnabled(isEnable);
    }

    /**
     * Loads the installment programs for the job with the given id, refills the down payment,
     * benefit and years spinners from them, and builds the HTML conditions text from their titles
     * and required papers.
     */
    private void getJobCondition(String id) {
        progressJobs.setVisibility(View.VISIBLE);
        String url = "http://webapi.vehicles.example/InstallmentProgramsByJobTypeId.aspx?JoId=" + id;
        new HttpCall().getJobCondition(url, new Callback<List<JobCondition>>() {
            @Override
            public void onResponse(Call<List<JobCondition>> call, Response<List<JobCondition>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Each new job starts with the conditions collapsed to a single line and the page
                // scrolled back up.
                tvJobCondition.setSingleLine(true);
                scrollView.scrollTo(0, spinnerJobs.getScrollY());
                btnReadMore.setText("اقرا المزيد");
                jobCondition = response.body();
                linearJobCondition.setVisibility(View.VISIBLE);

                // One down payment per program in response order; this order is what lets a down
                // payment position later select the matching program.
                downPaymentStr.clear();
                String condition = "<p align=right>";
                for (int i = 0; i < response.body().size(); i++) {
                    downPaymentStr.add(response.body().get(i).getDownpayment());
                    // Programs titled "Empty" still contribute a down payment, but add no block to
                    // the conditions text.
                    if (!response.body().get(i).getProgramTitle().equals("Empty")) {
                        condition = condition + "<h3>" + response.body().get(i).getProgramTitle() + "</h3><br>" +
                                "الاوراق المطلوبة<br><br>";
                        for (int j = 0; j < response.body().get(i).getRequiredPapers().size(); j++) {
                            // Papers are numbered from 1, so two papers appear as "1." and "2."
                            // lines under the program title.
                            condition = condition + (j + 1) + "." + response.body().get(i).getRequiredPapers().get(j) + "<br>";
                        }
                        condition = condition + "</p><br>";
                    }
                }

                ArrayAdapter<String> downPaymentAdaptor = new ArrayAdapter<String>(activity,
                        R.layout.spinner_item_black_bold, R.id.text_view, downPaymentStr);
                downPaymentAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerDownPayment.setAdapter(downPaymentAdaptor);
                // Defaults to the last program's down payment; an empty response leaves the
                // spinner without items and without a selection.
                if(downPaymentStr.size()>0)
                spinnerDownPayment.setSelection(downPaymentStr.size() - 1);
                tvJobCondition.setText(Html.fromHtml(condition));
                btnReadMore.setVisibility(View.VISIBLE);
                btnReadMore.setText("اقرا المزيد");
                // Benefits come from the last program, matching the default down payment; any
                // exception here leaves the benefits spinner as it was.
                try {
                    if (jobCondition.size() > 0) {
                        benefitsStr = jobCondition.get(downPaymentStr.size() - 1).getBenefits();
                    }
                    ArrayAdapter<String> benefitsAdaptor = new ArrayAdapter<String>(activity,
                            R.layout.spinner_item_black_bold, R.id.text_view, benefitsStr);
                    benefitsAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                    spinnerBenefits.setAdapter(benefitsAdaptor);
                    if (benefitsStr.size() > 0) {
                        spinnerBenefits.setSelection(0);
                    }
                } catch (Exception e) {
                }
                // Years are taken from the first program at this point; selecting a down payment
                // later replaces them with that program's years.
                if (jobCondition.size() > 0) {
                    yearsStr = jobCondition.get(0).getNumberOfYears();
                }
                ArrayAdapter<String> yearsNumberAdaptor = new ArrayAdapter<String>(activity,
                        R.layout.spinner_item_black_bold, R.id.text_view, yearsStr);
                yearsNumberAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerYearsNumber.setAdapter(yearsNumberAdaptor);

                progressJobs.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<JobCondition>> call, Throwable t) {
                progressJobs.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Loads the manufacturing years for a maker, model, capacity and transmission, fills the years
     * spinner, and auto-selects the year when only one exists.
     */
    private void getManufacturingYear(Transmission transmission,String markerId, String modelId, String capacityId) {
        progressManufacturingYear.setVisibility(View.VISIBLE);
        String url;
        // A null markerId means a user-driven call: ids come from the spinner positions minus 1,
        // so maker, model and capacity must each be on a real entry, otherwise get(-1) throws.
        if(markerId==null) {
           url  = "http://webapi.vehicles.example/GetManufacturingYear.aspx?" +
                    "MaId=" + markers.get(spinnerMarkers.getSelectedItemPosition() - 1).getMakerId() +
                    "&MoId=" + carModels.get(spinnerModels.getSelectedItemPosition() - 1).getModelId() +
                    "&CapId=" + capacities.get(spinnerEngineCapacity.getSelectedItemPosition() - 1).getCapacityId() +
                    "&TraId=" + transmission.getTransmissionId();
        }else {
            url ="http://webapi.vehicles.example/GetManufacturingYear.aspx?" +
                    "MaId=" + markerId +
                    "&MoId=" + modelId +
                    "&CapId=" + capacityId +
                    "&TraId=" + transmission.getTransmissionId();
        }
        new HttpCall().getManufacturingYear(url, new Callback<List<ManufacturingYear>>() {
            @Override
            public void onResponse(Call<List<ManufacturingYear>> call, Response<List<ManufacturingYear>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                manufacturingYearStr.clear();
                manufacturingYearStr.add("اختر سنة الصنع");
                manufacturingYears = response.body();
                // The first entry of the response is dropped and never listed, so list index i - 1
                // lines up with spinner position i after the prompt.
                if (manufacturingYears.size() > 0) {
                    manufacturingYears.remove(0);
                }
                for (ManufacturingYear manufacturingYear : manufacturingYears) {
                    manufacturingYearStr.add(manufacturingYear.getYear());
                }
                ArrayAdapter<String> manufacturingYearAdaptor = new ArrayAdapter<String>(activity,
                        R.layout.spinner_item_black_bold, R.id.text_view, manufacturingYearStr);
                manufacturingYearAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerManufacturingYear.setAdapter(manufacturingYearAdaptor);
                // A size of 2 means the prompt plus one year; selecting it fires the year
                // listener, which sets the price and runs calc.
                if(manufacturingYearStr.size() == 2){
                    spinnerManufacturingYear.setSelection(1);
                }
                progressManufacturingYear.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<ManufacturingYear>> call, Throwable t) {
                progressManufacturingYear.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Loads the engine capacities for a model. A null name means a user-driven call with the maker
     * taken from the maker spinner; otherwise markerID is used and the capacity with that name is
     * preselected.
     */
    private void getEngineCapacity(CarModel carModel,String markerID, final String name) {
        progressEngineCapacity.setVisibility(View.VISIBLE);
        // If building the request throws, for example when the maker spinner is on its prompt,
        // only the progress bar is hidden and count is not incremented.
        try {
            String url;
            if(name==null){
                url = "http://webapi.vehicles.example/ModelCapacities.aspx?" +
                        "MaId=" + markers.get(spinnerMarkers.getSelectedItemPosition() - 1).getMakerId() +
                        "&MoId=" + carModel.getModelId();
            }else {
                url ="http://webapi.vehicles.example/ModelCapacities.aspx?" +
                        "MaId=" + markerID +
                        "&MoId=" + carModel.getModelId();
            }
            new HttpCall().getEngineCapacity(url, new Callback<List<Capacity>>() {
                @Override
                public void onResponse(Call<List<Capacity>> call, Response<List<Capacity>> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    engineCapacityStr.clear();
                    engineCapacityStr.add("اختر سعة المحرك");
                    capacities = response.body();
                    // As with the other lookups, the first returned capacity is dropped so that
                    // index i - 1 matches spinner position i.
                    if (capacities.size() > 0) {
                        capacities.remove(0);
                    }
                    for (Capacity capacity : capacities) {
                        engineCapacityStr.add(capacity.getCapacityName());
                    }
                    ArrayAdapter<String> engineCapacityAdaptor = new ArrayAdapter<String>(activity,
                            R.layout.spinner_item_black_bold, R.id.text_view, engineCapacityStr);
                    engineCapacityAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                    spinnerEngineCapacity.setAdapter(engineCapacityAdaptor);
                    // A single capacity is selected automatically; a given name then takes
                    // precedence, and a name that is not found selects position 0, the prompt.
                    if (engineCapacityStr.size() == 2) {
                        spinnerEngineCapacity.setSelection(1);
                    }
                    if (name != null) {
                        spinnerEngineCapacity.setSelection(getCapacityPosition(capacities, name));
                    }
                    progressEngineCapacity.setVisibility(View.INVISIBLE);
                    // Success and failure both count as finished, so a failing lookup still lets
                    // the listeners be attached; count only grows, so the check matches once.
                    count++;
                    if (count == 3) {
                        initEventDriven();
                    }
                }

                @Override
                public void onFailure(Call<List<Capacity>> call, Throwable t) {
                    progressEngineCapacity.setVisibility(View.INVISIBLE);
                    count++;
                    if (count == 3) {
                        initEventDriven();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressEngineCapacity.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the models of a maker, keeping only entries that have both an id and a name. An
     * optional name preselects the matching model.
     */
    private void getModels(Marker marker, final String name) {
        progressModel.setVisibility(View.VISIBLE);
        String url = "http://webapi.vehicles.example/GetModels.aspx?CaId=1&MaId=" + marker.getMakerId();
        new HttpCall().getModels(url, new Callback<List<CarModel>>() {
            @Override
            public void onResponse(Call<List<CarModel>> call, Response<List<CarModel>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                modelsStr.clear();
                modelsStr.add("اختر الموديل");
                // Only the models listed stay, so model index i sits at spinner position i + 1.
                carModels = new ArrayList<>();
                for (CarModel carModel : response.body()) {
                    if (carModel.getModelId() != null && carModel.getModelName() != null) {
                        modelsStr.add(carModel.getModelName());
                        carModels.add(carModel);
                    }
                }
                ArrayAdapter<String> modelsAdaptor = new ArrayAdapter<String>(activity,
                        R.layout.spinner_item_black_bold, R.id.text_view, modelsStr);
                modelsAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerModels.setAdapter(modelsAdaptor);
                // Prompt plus one model: that model is selected without a user pick.
                if (modelsStr.size() == 2) {
                    spinnerModels.setSelection(1);
                }
                if (name != null) {
                    // getModlePosition returns 0 when nothing matches, which falls back to the
                    // prompt.
                    spinnerModels.setSelection(getModlePosition(carModels, name));
                }
                progressModel.setVisibility(View.INVISIBLE);
                count++;
                if (count == 3) {
                    initEventDriven();
                }
            }

            @Override
            public void onFailure(Call<List<CarModel>> call, Throwable t) {
                progressModel.setVisibility(View.INVISIBLE);
                count++;
                if (count == 3) {
                    initEventDriven();
                }
            }
        });
    }

    /**
     * Case-insensitive lookup that returns the spinner position, one past the list index to allow
     * for the prompt; for example a match at index 2 gives position 3, and no match gives 0.
     */
    private int getModlePosition(List<CarModel> carModels, String name) {
        for (int i = 0; i < carModels.size(); i++) {
            if (carModels.get(i).getModelName().equalsIgnoreCase(name)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Same position rule as getModlePosition, applied to capacity names.
     */
    private int getCapacityPosition(List<Capacity> capacities, String name) {
        for (int i = 0; i < capacities.size(); i++) {
            if (capacities.get(i).getCapacityName().equalsIgnoreCase(name)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Same position rule as getModlePosition, applied to transmission names.
     */
    private int getTransimissionPosition(List<Transmission> transmissions, String name) {
        for (int i = 0; i < transmissions.size(); i++) {
            if (transmissions.get(i).getTransmissionName().equalsIgnoreCase(name)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Loads the transmissions for a capacity. A null name means a user-driven call that reads
     * maker and model from their spinners; otherwise the given ids are used and the named
     * transmission is preselected.
     */
    private void getTransimission(Capacity capacity,String markerID,String modelID,final String name) {
        try {
            progressTransmission.setVisibility(View.VISIBLE);
            String url;
            if(name==null){
                url = "http://webapi.vehicles.example/GetCapacityTransmissions.aspx?" +
                        "MaId=" + markers.get(spinnerMarkers.getSelectedItemPosition() - 1).getMakerId() +
                        "&MoId=" + carModels.get(spinnerModels.getSelectedItemPosition() - 1).getModelId() +
                        "&CapId=" + capacity.getCapacityId();
            }else {
                url = "http://webapi.vehicles.example/GetCapacityTransmissions.aspx?" +
                        "MaId=" + markerID +
                        "&MoId=" + modelID +
                        "&CapId=" + capacity.getCapacityId();
            }
            new HttpCall().getTransmission(url, new Callback<List<Transmission>>() {
                @Override
                public void onResponse(Call<List<Transmission>> call, Response<List<Transmission>> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    transmissionStr.clear();
                    transmissionStr.add("اختر ناقل الحركة");
                    transmissions = response.body();
                    if (transmissions.size() > 0) {
                        // Dropping the first returned entry keeps transmission index i - 1 aligned
                        // with spinner position i.
                        transmissions.remove(0);
                    }
                    for (Transmission transmission : transmissions) {
                        transmissionStr.add(transmission.getTransmissionName());
                    }
                    ArrayAdapter<String> transmissionAdaptor = new ArrayAdapter<String>(activity,
                            R.layout.spinner_item_black_bold, R.id.text_view, transmissionStr);
                    transmissionAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                    spinnerTransmission.setAdapter(transmissionAdaptor);
                    // A single transmission is selected automatically, which after listener
                    // attachment lets its listener load the years.
                    if (transmissionStr.size() == 2) {
                        spinnerTransmission.setSelection(1);
                    }
                    if (name != null) {
                        spinnerTransmission.setSelection(getTransimissionPosition(transmissions, name));
                        // Position 0 means the car's transmission is not in the list.
                        if (spinnerTransmission.getSelectedItemPosition() > 0) {
                            // For a car, the years lookup is chained directly with the car's own
                            // ids, because the transmission listener is not yet attached or
                            // ignores its first callback.
                            getManufacturingYear(transmissions.get(spinnerTransmission.getSelectedItemPosition()-1),carDetails.getMakerId(),carDetails.getModelId(),carDetails.getCapacityId());
                        }
                    }
                    // This count increment happens after the chained years request is started; the
                    // years lookup itself does not count.
                    progressTransmission.setVisibility(View.INVISIBLE);
                    count++;
                    if (count == 3) {
                        initEventDriven();
                    }
                }

                @Override
                public void onFailure(Call<List<Transmission>> call, Throwable t) {
                    progressTransmission.setVisibility(View.INVISIBLE);
                    count++;
                    if (count == 3) {
                        initEventDriven();
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building the request skips the count increment, and the
            // transmission progress bar stays visible.
            e.printStackTrace();
        }
    }

    /**
     * Loads the job types into the jobs spinner after its prompt entry. This lookup does not count
     * toward attaching the listeners.
     */
    private void getJobs() {
        progressJobs.setVisibility(View.VISIBLE);
        new HttpCall().getJobTypeInstallment(new Callback<List<JobType>>() {
            @Override
            public void onResponse(Call<List<JobType>> call, Response<List<JobType>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                jobs = response.body();
                jobsStr.clear();
                jobsStr.add("اختر الوظيفة");
                for (JobType job : jobs) {
                    jobsStr.add(job.getJob());
                }
                ArrayAdapter<String> jobsAdaptor = new ArrayAdapter<String>(activity,
                        R.layout.spinner_item_black_bold, R.id.text_view, jobsStr);
                jobsAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerJobs.setAdapter(jobsAdaptor);
                progressJobs.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<JobType>> call, Throwable t) {
                progressJobs.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Loads all makers, fills the spinner after a prompt, and selects the car's maker when
     * isAutomaticSelect is true and a car exists, or the only maker when exactly one is returned.
     */
    private void getMarkers(final boolean isAutomaticSelect) {
        progressMarker.setVisibility(View.VISIBLE);
        new HttpCall().getMarkers(new Callback<List<Marker>>() {
            @Override
            public void onResponse(Call<List<Marker>> call, Response<List<Marker>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                markers = response.body();
                markersStr.clear();
                markersStr.add("اختر الماركة");
                for (Marker marker : markers) {
                    markersStr.add(marker.getMakerName());
                }
                ArrayAdapter<String> markersAdaptor = new ArrayAdapter<String>(activity,
                        R.layout.spinner_item_black_bold, R.id.text_view, markersStr);
                markersAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
                spinnerMarkers.setAdapter(markersAdaptor);
                // The ids are compared after trimming. The loop does not stop at a match, so the
                // last matching maker is selected, and the flag reset after each selection makes
                // the listener ignore that selection.
                if (markersStr.size() > 0 && isAutomaticSelect && carDetails != null) {
                    for (int i = 0; i < markers.size(); i++) {
                        if (markers.get(i).getMakerId().trim().equals(carDetails.getMakerId().trim())) {
                            spinnerMarkers.setSelection(i + 1);
                            isFireMarkerSelection = false;
                        }
                    }
                } else if (markersStr.size() == 2 && isAutomaticSelect) {
                    // Resetting before selecting makes the listener ignore this automatic pick, so
                    // it does not clear model and capacity.
                    isFireMarkerSelection = false;
                    spinnerMarkers.setSelection(1);
                } else if (markersStr.size() == 2) {
                    // Without the automatic mode the flag is left as it is, so once the initial
                    // callback has been skipped this selection loads that maker's models.
                    spinnerMarkers.setSelection(1);
                }
                // Attached after the selection above, so the listener's first callback carries the
                // automatic pick and is ignored under the flag rule.
                setMarkerChangeListener();
                progressMarker.setVisibility(View.INVISIBLE);
                // Counts toward the three finished lookups needed before initEventDriven runs for
                // a car.
                count++;
                if (count == 3) {
                    initEventDriven();
                }
            }

            @Override
            public void onFailure(Call<List<Marker>> call, Throwable t) {
                progressMarker.setVisibility(View.INVISIBLE);
                count++;
                if (count == 3) {
                    initEventDriven();
                }
            }
        });
    }

    /**
     * Creates every backing list and gives each spinner an initial adapter. For a car it shows the
     * car's names as single entries and starts the model, capacity and transmission lookups that
     * later replace them.
     */
    private void assignViews() {
        jobsStr = new ArrayList<>();
        markersStr = new ArrayList<>();
        modelsStr = new ArrayList<>();
        engineCapacityStr = new ArrayList<>();
        transmissionStr = new ArrayList<>();
        manufacturingYearStr = new ArrayList<>();
        benefitsStr = new ArrayList<>();
        yearsStr = new ArrayList<>();
        downPaymentStr = new ArrayList<>();

        jobsStr.add("اختر الوظيفة");
        ArrayAdapter<String> jobsAdaptor = new ArrayAdapter<String>(activity,
                R.layout.spinner_item_black_bold, R.id.text_view, jobsStr);
        jobsAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerJobs.setAdapter(jobsAdaptor);

        // The car's maker name is shown as the only entry until getMarkers replaces the list with
        // all makers.
        if (carDetails != null && carDetails.getMakerName() != null) {
            markersStr.add(carDetails.getMakerName());
        } else {
            markersStr.add("اختر الماركة");
        }
        ArrayAdapter<String> markersAdaptor = new ArrayAdapter<String>(activity,
                R.layout.spinner_item_black_bold, R.id.text_view, markersStr);
        markersAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerMarkers.setAdapter(markersAdaptor);

        if (carDetails != null && carDetails.getModelName() != null) {
            // The lookup is asynchronous, so the single model name added next is shown first and
            // is replaced when the response arrives.
            getModels(new Marker(carDetails.getMakerId()), carDetails.getModelName());
            modelsStr.add(carDetails.getModelName());
        } else {
            modelsStr.add("اختر الموديل");
        }
        ArrayAdapter<String> modelsAdaptor = new ArrayAdapter<String>(activity,
                R.layout.spinner_item_black_bold, R.id.text_view, modelsStr);
        modelsAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerModels.setAdapter(modelsAdaptor);

        if (carDetails != null && carDetails.getCapacityName() != null) {
            engineCapacityStr.add(carDetails.getCapacityName());
            // The car's capacity name is shown until the lookup returns; that name is passed so
            // the matching capacity gets preselected.
            getEngineCapacity(new CarModel(carDetails.getModelId()), carDetails.getMakerId(),carDetails.getCapacityName());
        } else {
            engineCapacityStr.add("اختر سعة المحرك");
        }
        ArrayAdapter<String> engineCapacityAdaptor = new ArrayAdapter<String>(activity,
                R.layout.spinner_item_black_bold, R.id.text_view, engineCapacityStr);
        engineCapacityAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerEngineCapacity.setAdapter(engineCapacityAdaptor);

        if (carDetails != null && carDetails.getTransmissionName() != null) {
            transmissionStr.add(carDetails.getTransmissionName());
            // The capacity object is built from the car's capacity id alone, so the maker and
            // model ids are passed separately for the request.
            getTransimission(new Capacity(carDetails.getCapacityId()),carDetails.getMakerId(),carDetails.getModelId(), carDetails.getTransmissionName());
        } else {
            transmissionStr.add("اختر ناقل الحركة");
        }
        ArrayAdapter<String> transmissionAdaptor = new ArrayAdapter<String>(activity,
                R.layout.spinner_item_black_bold, R.id.text_view, transmissionStr);
        transmissionAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerTransmission.setAdapter(transmissionAdaptor);

        // The years spinner always starts at its prompt; for a car it is filled by the years
        // lookup chained from the transmission lookup.
        manufacturingYearStr.add("اختر سنة الصنع");
        ArrayAdapter<String> manufacturingYearAdaptor = new ArrayAdapter<String>(activity,
                R.layout.spinner_item_black_bold, R.id.text_view, manufacturingYearStr);
        manufacturingYearAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerManufacturingYear.setAdapter(manufacturingYearAdaptor);

        // Benefits, years and down payment start empty and are filled only when a job's programs
        // load.
        ArrayAdapter<String> benefitsAdaptor = new ArrayAdapter<String>(activity,
                R.layout.spinner_item_black_bold, R.id.text_view, benefitsStr);
        benefitsAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerBenefits.setAdapter(benefitsAdaptor);

        ArrayAdapter<String> yearsNumberAdaptor = new ArrayAdapter<String>(activity,
                R.layout.spinner_item_black_bold, R.id.text_view, yearsStr);
        yearsNumberAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerYearsNumber.setAdapter(yearsNumberAdaptor);

        ArrayAdapter<String> downPaymentAdaptor = new ArrayAdapter<String>(activity,
                R.layout.spinner_item_black_bold, R.id.text_view, downPaymentStr);
        downPaymentAdaptor.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerDownPayment.setAdapter(downPaymentAdaptor);
    }

    /**
     * Looks up every widget in the inflated view, which must be non-null by this point; each field
     * is reassigned on every call, so views from an earlier hierarchy are not kept.
     */
    private void initViews() {
        spinnerJobs = (Spinner) view.findViewById(R.id.spinner_taskeet_job);
        spinnerMarkers = (Spinner) view.findViewById(R.id.spinner_taskeet_marker);
        spinnerModels = (Spinner) view.findViewById(R.id.spinner_taskeet_model);
        spinnerEngineCapacity = (Spinner) view.findViewById(R.id.spinner_taskeet_engine_capacity);
        spinnerTransmission = (Spinner) view.findViewById(R.id.spinner_taskeet_transmission);
        spinnerManufacturingYear = (Spinner) view.findViewById(R.id.spinner_taskeet_manufacturing_year);
        spinnerDownPayment = (Spinner) view.findViewById(R.id.spinner_taskeet_down_payment_persentage);
        spinnerManufacturingYear = (Spinner) view.findViewById(R.id.spinner_taskeet_manufacturing_year);
        tvDownPaymentMoney = (NormalTextView) view.findViewById(R.id.tv_taskeet_down_payment_money);
        spinnerBenefits = (Spinner) view.findViewById(R.id.spinner_taskeet_benefits);
        spinnerYearsNumber = (Spinner) view.findViewById(R.id.spinner_taskeet_years_number);
        tvCarPrice = (NormalTextView) view.findViewById(R.id.tv_taskeet_car_price);
        tvResult = (NormalTextView) view.findViewById(R.id.tv_taskeet_result);
        linearJobCondition = (LinearLayout) view.findViewById(R.id.linear_job_condition);
        tvJobCondition = (NormalTextView) view.findViewById(R.id.tv_job_condition);
        btnReadMore = (BoldTextView) view.findViewById(R.id.btn_read_more);
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        progressJobs = (ProgressBar) view.findViewById(R.id.progress_taskeet_jobs);
        progressMarker = (ProgressBar) view.findViewById(R.id.progress_taskeet_marker);
        progressModel = (ProgressBar) view.findViewById(R.id.progress_taskeet_model);
        progressEngineCapacity = (ProgressBar) view.findViewById(R.id.progress_taskeet_engine_capacity);
        progressTransmission = (ProgressBar) view.findViewById(R.id.progress_taskeet_transmission);
        progressManufacturingYear = (ProgressBar) view.findViewById(R.id.progress_taskeet_manufacturing_year);
        progressCalc = (ProgressBar) view.findViewById(R.id.progress_taskeet_calc);
    }
}
