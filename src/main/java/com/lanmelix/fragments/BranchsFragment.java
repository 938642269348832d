/*
 * Lists all branches from the server in a RecyclerView, with a header image taken from the first
 * branch and a hotline icon that opens the dialer. onCreateView returns a kept view without
 * inflating again, so the same widgets are reused when the screen comes back. onActivityCreated
 * wires the views and the retry button and starts a fetch. The fetch callback then either fills
 * the list or shows the retry panel.
 */
package com.lanmelix.fragments;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.adaptor.BranchAdaptor;
import com.lanmelix.async.HttpCall;
import com.lanmelix.model.Branch;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BranchsFragment extends Fragment {

    View view;

    MainActivity activity;

    ProgressBar progressBar;

    RecyclerView recyclerView;

    ImageView imgHotLine;
    ImageView imgbranchMain;

    LinearLayout linearContent, linearConnection;

    private Button btnTryAgain;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept view is detached from its old parent and returned as it is. Only the first call
        // inflates the layout.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
            return view;
        }
        try {

            view = inflater.inflate(R.layout.fragment_branchs, container, false);
        } catch (InflateException e) {
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        MainActivity.container = R.id.container;
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_branches);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_branches);
        // Tells RecyclerView that changes to its items do not change its own size, so it can skip
        // some layout passes.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        imgHotLine = (ImageView) view.findViewById(R.id.img_view_hot_line);
        imgbranchMain = (ImageView) view.findViewById(R.id.branch_main);

        imgHotLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //start calling
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The hotline number is fixed in code. ACTION_DIAL opens the dialer with it
                // already filled in.
                intent.setData(Uri.parse("tel:" + "16655"));
                startActivity(intent);
            }
        });

        linearContent = (LinearLayout) view.findViewById(R.id.linear_content);
        linearConnection = (LinearLayout) view.findViewById(R.id.linear_connection);
        btnTryAgain = (Button) view.findViewById(R.id.btn_try_again);

        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry hides the error panel, brings back the content area with the spinner, and
                // then fetches again.
                linearConnection.setVisibility(View.GONE);
                linearContent.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                getBranches();
            }
        });

        getBranches();

        super.onActivityCreated(savedInstanceState);
    }

    private void getBranches() {
        HttpCall httpCall = new HttpCall();
        httpCall.getBranches(new Callback<List<Branch>>() {
            @Override
            public void onResponse(Call<List<Branch>> call, Response<List<Branch>> response) {
                // A response with no body goes to onFailure, the same way as in AboutFragment, and
                // shows the retry panel.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The content area is shown again here because a retry may follow a failure.
                linearContent.setVisibility(View.VISIBLE);
                linearConnection.setVisibility(View.GONE);

                // The header image comes from the first branch. If anything here throws, such as
                // on an empty body, the local branch icon is shown instead.
                try {
                    Picasso.with(activity).load(response.body().get(0).getImage()).fit().placeholder(R.drawable.default_image).into(imgbranchMain);

                } catch (Exception e) {
                    imgbranchMain.setImageResource(R.drawable.branch_ic);
                }

                // A new BranchAdaptor replaces any earlier one, so after a retry the list shows
                // the new data in server order.
                recyclerView.setAdapter(new BranchAdaptor(activity, response.body()));
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Branch>> call, Throwable t) {
                // On failure the list keeps its previous adapter. The retry panel is shown over
                // the content area, which is left visible.
                progressBar.setVisibility(View.GONE);
                linearConnection.setVisibility(View.VISIBLE);
            }
        });
    }
}
