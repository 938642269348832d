/*
 * Shows the About text loaded from the server, with a spinner while it loads and a retry panel if
 * the load fails. onCreateView detaches any view kept from before and inflates the layout.
 * onActivityCreated finds the widgets, starts the first fetch and sets the retry button to fetch
 * again. Each About entry becomes an HTML heading followed by its text, and the whole result is
 * rendered in one TextView.
 */
package com.lanmelix.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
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
import com.lanmelix.async.HttpCall;
import com.lanmelix.model.About;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AboutFragment extends Fragment {

    private View view;

    private MainActivity activity;

    TextView tvAbout;

    ProgressBar progressAbout;

    LinearLayout linearConnection;

    private Button btnTryAgain;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // view is a field that outlives view teardown, so a kept view is removed from its old
        // parent before a new one is inflated. An InflateException is swallowed, which leaves view
        // as it was.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {

            view = inflater.inflate(R.layout.fragment_about, container, false);
        } catch (InflateException e) {
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        // Sets MainActivity's shared container id, as each fragment here does when it attaches.
        MainActivity.container = R.id.container;

        tvAbout = (TextView) view.findViewById(R.id.tv_about);
        progressAbout = (ProgressBar) view.findViewById(R.id.progress_about);
        linearConnection = (LinearLayout) view.findViewById(R.id.linear_connection);
        btnTryAgain = (Button) view.findViewById(R.id.btn_try_again);

        // The first fetch starts only after the widgets are found, because its callbacks write to
        // them.
        getAbout();

        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry swaps the error panel for the spinner before asking the server again.
                linearConnection.setVisibility(View.GONE);
                progressAbout.setVisibility(View.VISIBLE);

                getAbout();
            }
        });
        super.onActivityCreated(savedInstanceState);
    }


    private void getAbout() {

        HttpCall httpCall = new HttpCall();
        httpCall.getAbout(new Callback<List<About>>() {
            @Override
            public void onResponse(Call<List<About>> call, Response<List<About>> response) {
                // A response with no body, such as an HTTP error status, goes to onFailure wrapped
                // in an HttpException. The user then sees the same retry panel as on a network
                // failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                linearConnection.setVisibility(View.GONE);
                progressAbout.setVisibility(View.GONE);

                // Entries are joined in server order inside one right-aligned paragraph. For
                // example, two entries give <p align=right><h3>T1</h3>X1<h3>T2</h3>X2</p>, and an
                // empty list leaves only the empty paragraph.
                String about = "<p align=right>";

                for (int i = 0; i < response.body().size(); i++) {
                    about += "<h3>" + response.body().get(i).getTitle() + "</h3>";
                    about += response.body().get(i).getTxt();
                }
                about += "</p>";

                tvAbout.setText(Html.fromHtml(about));
            }

            @Override
            public void onFailure(Call<List<About>> call, Throwable t) {
                // On failure the TextView keeps whatever it showed before, and only the spinner
                // and the retry panel change.
                progressAbout.setVisibility(View.GONE);
                linearConnection.setVisibility(View.VISIBLE);
            }
        });

    }

}
