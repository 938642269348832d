/*
 * Lists the ads for one maker, whose id and screen title come from the "maid" and "title"
 * arguments. The request goes through HttpCall.getMarkerItems, and results are shown with
 * MarkerItemsAdaptor. An empty or null result shows a fixed message in tvMessage. A network
 * failure shows the connection panel, and its retry button hides the panel, shows progress and
 * sends the same request again.
 */
package com.lanmelix.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.adaptor.MarkerItemsAdaptor;
import com.lanmelix.async.HttpCall;
import com.lanmelix.model.MarkerItems;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarkerItemFragment extends Fragment {
    RecyclerView recyclerView;
    View view;
    ProgressBar progressBar;
    private String title;
    MainActivity activity;
    TextView tvMessage;
    private String maId;
    LinearLayout linearConnection;
    private Button btnTryAgain;

    public MarkerItemFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment
        if (view != null) {
            // A view kept from an earlier call is detached before inflating; if inflation throws
            // InflateException, that earlier view is returned.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater
                    .inflate(R.layout.fragment_marker_item, container, false);
        } catch (InflateException e) {
            /* view is already there, just return view as it is */
        }

        // Arguments are read on every view creation, so maId and title follow the latest bundle.
        if (getArguments() != null) {
            maId = getArguments().getString("maid");
            title = getArguments().getString("title");
        }
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The back button is shown on every resume; activity is set in onActivityCreated, which
        // runs before onResume.
        activity.btnBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        this.activity = (MainActivity) getActivity();
        MainActivity.container = R.id.container;
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_marker_item);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_marker_item);
        // The activity title is changed only for a non-empty title, so a missing argument keeps
        // the previous title.
        if (title != null && title.length() > 0) {
            activity.tvTitle.setText(title);
        }
        linearConnection = (LinearLayout) view.findViewById(R.id.linear_connection);
        btnTryAgain = (Button) view.findViewById(R.id.btn_try_again);
        // The retry button hides the connection panel and shows progress before sending the
        // request again, because onFailure does the reverse.
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearConnection.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getMarkerItems();
            }
        });
        // The first request starts as soon as the views are bound.
        getMarkerItems();
        super.onActivityCreated(savedInstanceState);
    }


    private void getMarkerItems() {
        // The category id is fixed at 1. A missing "maid" argument leaves maId null, which string
        // concatenation writes as the text null.
        String url = "http://webapi.carsales.example/GetMakerAds.aspx?CaId="
                + 1 + "&MaId=" + maId;

        new HttpCall().getMarkerItems(url, new Callback<List<MarkerItems>>() {

            @Override
            public void onResponse(Call<List<MarkerItems>> call,
                                   Response<List<MarkerItems>> response) {
                // Progress is hidden first, so both the list and the message branch start from the
                // same state.
                progressBar.setVisibility(View.GONE);
                // A null body (unsuccessful response) and an empty list are handled alike, with
                // the no-cars message.
                if (response.body() != null && response.body().size()>0) {
                    tvMessage.setVisibility(View.GONE);
                    recyclerView.setAdapter(new MarkerItemsAdaptor(
                            activity, response.body()));

                } else {
                    tvMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText("عفوا.. لا توجد سيارات");
                }
            }

            @Override
            public void onFailure(Call<List<MarkerItems>> call,
                                  Throwable t) {
                // Adding " " builds a non-null log string even when the throwable has no message.
                Log.e("fail", t.getMessage() + " ");
                progressBar.setVisibility(View.GONE);
                linearConnection.setVisibility(View.VISIBLE);
            }
        });
    }

    private void searchFramgnet() {
        // Sets the title and MainActivity.currentPosition to -1. It then replaces the container
        // with a new SearchFragment, adding it to the back stack so back returns here.
        activity.tvTitle.setText("بحث");
        MainActivity.currentPosition = -1;
        SearchFragment nextFrag = new SearchFragment();
        activity.getSupportFragmentManager().
                beginTransaction()
                .replace(R.id.container, nextFrag,
                        "SearchFragment").addToBackStack(null)
                .commit();
    }
}
