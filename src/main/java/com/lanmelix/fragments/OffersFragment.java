/*
 * Lists the latest car offers fetched from the server in a vertical RecyclerView and sets the
 * activity header for this screen. The layout is kept across view recreations, and
 * onActivityCreated fetches only when no offers are held yet. getOffers replaces the adapter on
 * success. On failure or an empty body it hides the list and shows a retry panel, whose button
 * fetches again.
 */
package com.lanmelix.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.adaptor.OffersAdaptor;
import com.lanmelix.async.HttpCall;
import com.lanmelix.model.Car;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class OffersFragment extends Fragment {
    MainActivity activity;
    View view;
    RecyclerView recyclerView ;
    ProgressBar progressBar ;
    List<Car> cars ;
    LinearLayout linearConnection;
    private Button btnTryAgain;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view!=null){
            ViewGroup parent =(ViewGroup)view.getParent();
            if(parent!=null){
                parent.removeView(view);
            }
        }else {
            try {
                view= inflater.inflate(R.layout.fragment_offers, container, false);

            }catch (InflateException e){

            }
        }
        /* view is already there, just return it as it is */
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        activity= (MainActivity) getActivity();
        // Shows the activity's search button and records R.id.container as this tab's nested
        // container.
        activity.btnSearch.setVisibility(View.VISIBLE);
        MainActivity.container=R.id.container;
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_offers);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_offers);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        linearConnection= (LinearLayout) view.findViewById(R.id.linear_connection);
        btnTryAgain= (Button) view.findViewById(R.id.btn_try_again);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearConnection.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getOffers();

            }
        });
        // Fetches only when nothing is loaded, so a returning fragment with a non-empty list keeps
        // its existing adapter. An empty list also counts as nothing loaded and is requested
        // again.
        if(cars==null || cars.size() < 1){
            getOffers();
        }

        super.onActivityCreated(savedInstanceState);
    }

    private void getOffers(){
        new HttpCall().getOffers(new Callback<List<Car>>() {
            @Override
            public void onResponse(Call<List<Car>> call, Response<List<Car>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Hidden here as well as by the retry button, so a success after an earlier
                // failure leaves only the list visible.
                linearConnection.setVisibility(View.GONE);
                cars = response.body();
                recyclerView.setAdapter(new OffersAdaptor(activity,cars,true));
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Car>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                linearConnection.setVisibility(View.VISIBLE);
                // The list is hidden on failure, so only the retry panel shows.
                recyclerView.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Runs on each return to this screen, resetting the header title and hiding the back button
     * that another screen may have shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.tvTitle.setText("احدث المعروض");
        activity.btnBack.setVisibility(View.GONE);
    }
    /**
     * Opens SearchFragment in R.id.container, sets the search header title and sets the activity's
     * currentPosition to -1. The back stack entry has no name, so popBackStackImmediate cannot
     * find it by name.
     */
    private void searchFramgnet(){
        activity.tvTitle.setText("بحث");
        MainActivity.currentPosition=-1;
        SearchFragment nextFrag= new SearchFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, nextFrag, "SearchFragment")
                .addToBackStack(null)
                .commit();
    }
}
