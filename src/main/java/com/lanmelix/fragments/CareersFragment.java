/*
 * Shows a list of online jobs in a RecyclerView, with a progress bar while loading and a retry
 * panel when loading fails. onCreateView inflates the root view, or detaches and reuses it.
 * onActivityCreated binds the child views through initViews and starts getOnlineJobs. The network
 * callback either installs an OnlineJobsAdaptor or swaps the progress bar for the connection
 * panel, whose button restores the loading state and requests the jobs again.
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
import com.lanmelix.adaptor.OnlineJobsAdaptor;
import com.lanmelix.async.HttpCall;
import com.lanmelix.model.OnlineJob;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CareersFragment extends Fragment {

    private View view;
    private MainActivity activity;
    private RecyclerView recycleJobs;
    ProgressBar progressBar;
    LinearLayout linearConnection;
    private Button btnTryAgain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field across calls, and a view cannot be added to a second
        // parent, so it is detached from any old parent before being returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_careers,container,false);
        } catch (InflateException e) {
            /* inflation failed, keep the previously inflated view */
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        // Points the host activity's shared container field at R.id.container.
        activity.container = R.id.container;

        // initViews must run before the listener and the request below, because both use the
        // fields it fills.
        initViews();
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the retry panel and showing the progress bar before asking again restores
                // the loading state that onFailure replaced.
                linearConnection.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getOnlineJobs();
            }
        });
        getOnlineJobs();
        super.onActivityCreated(savedInstanceState);
    }

    private void getOnlineJobs() {
        new HttpCall().getOnlineJob(new Callback<List<OnlineJob>>() {
            @Override
            public void onResponse(Call<List<OnlineJob>> call, Response<List<OnlineJob>> response) {
                // Retrofit leaves the body null for an unsuccessful response, such as a non-2xx
                // status, so that case goes to onFailure and shows the retry panel instead of an
                // empty list.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                List<OnlineJob> jobs = response.body();
                // Each successful load installs a fresh adapter, so a retry after a failure simply
                // shows the new list.
                recycleJobs.setAdapter(new OnlineJobsAdaptor(activity, jobs));
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<List<OnlineJob>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                linearConnection.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initViews() {
        recycleJobs = view.findViewById(R.id.recycle_jobs);
        recycleJobs.setHasFixedSize(true);
        recycleJobs.setLayoutManager(new LinearLayoutManager(activity));
        progressBar = view.findViewById(R.id.progress_offers);
        linearConnection = view.findViewById(R.id.linear_connection);
        btnTryAgain = view.findViewById(R.id.btn_try_again);
    }
}
