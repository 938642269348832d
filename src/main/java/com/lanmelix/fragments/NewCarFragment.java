/*
 * Shows a grid of car makers fetched from the server and opens a maker's detail screen when one is
 * tapped. The inflated layout is kept in a field, so a fragment brought back from the back stack
 * reuses its view and, once markers are loaded, does not fetch again. onActivityCreated binds the
 * views and starts the first fetch. getNewCarCategory fills markers and the grid adapter, and
 * onResume sets the click handler that reads markers by grid position. A failed response or an
 * empty body shows a retry panel, and its button hides the panel and repeats the fetch.
 */
package com.lanmelix.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.adaptor.NewCarAdaptor;
import com.lanmelix.async.HttpCall;
import com.lanmelix.model.Marker;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class NewCarFragment extends Fragment {
    MainActivity activity;
    GridView gridView;
    ProgressBar progressBar;
    LinearLayout linearConnection;
    private Button btnTryAgain;
    /**
     * Kept across view recreations; onCreateView returns it again instead of inflating a new
     * layout.
     */
    View view ;
    /**
     * Null until the first successful response, and onActivityCreated uses that to decide whether
     * to fetch. The click handler indexes it by grid position, which lines up because the adapter
     * is built from this same list.
     */
    List<Marker> markers ;
    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ON Back from back","ON Back from back");

        // A view kept from an earlier onCreateView may still be attached to its old parent, and a
        // View that has a parent cannot be added to the new container, so it is detached first.
        if(view!=null){
            ViewGroup parent =(ViewGroup)view.getParent();
            if(parent!=null){
                parent.removeView(view);
            }
        }else {
            // If inflation throws InflateException, the error is swallowed and view stays null, so
            // null is returned here.
            try {
                view= inflater.inflate(R.layout.fragment_new, container, false);

            }catch (InflateException e){

            }
        }
        /* view is already there, just return it as it is */
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        activity= (MainActivity) getActivity();
        // Records, in the activity's static field, the container this tab uses for its nested
        // screens; each tab fragment writes its own id here.
        MainActivity.container=R.id.new_container;
        gridView= (GridView) view.findViewById(R.id.grid_new_car_category);
        progressBar= (ProgressBar) view.findViewById(R.id.progress_new_car_category);
        linearConnection= (LinearLayout) view.findViewById(R.id.linear_connection);
        btnTryAgain= (Button) view.findViewById(R.id.btn_try_again);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearConnection.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getNewCarCategory();

            }
        });
        // Skips the network call when the list survived from an earlier showing; the grid still
        // holds its adapter then.
        if(markers == null){
            getNewCarCategory();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("COme from pause","Come from paus");
        // Set on every resume, replacing the previous listener. Items only exist after a
        // successful load, so markers is filled by the time a click arrives.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MarkerItemFragment markerItemFragment= new MarkerItemFragment();
                Bundle bundle = new Bundle();
                // The detail screen receives the maker id and title under these argument keys.
                bundle.putString("maid",markers.get(i).getMakerId());
                bundle.putString("title",markers.get(i).getMakerName());
                markerItemFragment.setArguments(bundle);
                replaceCurrentFragment(activity,R.id.new_container,markerItemFragment, "MarkerItemFragment", true, true);
            }
        });
    }
    /**
     * Shows targetFragment in container, unless a back stack entry named TagName already exists;
     * in that case it returns to that entry instead of adding a second one.
     */
    public static void replaceCurrentFragment(MainActivity activity, int container, Fragment targetFragment, String TagName,
                                              boolean addToBackStack, boolean animate) {

        FragmentManager fm = activity.getSupportFragmentManager();

        // With flag 0 the pop stops at the entry named TagName and keeps it, returning true when
        // such an entry was found. A new transaction is built only when nothing matched.
        if (!fm.popBackStackImmediate(TagName, 0)) {
            FragmentTransaction ft = fm.beginTransaction();
            if (animate) {
                // The four animations apply to enter, exit, pop enter and pop exit, in that order.
                ft.setCustomAnimations(R.anim.push_down_out, R.anim.top_in, R.anim.top_out, R.anim.push_down_in);
            }

            ft.replace(container, targetFragment, TagName);
            // Runs transactions already committed on this manager and still pending; ft is not
            // committed yet, so it is not among them.
            activity.getSupportFragmentManager().executePendingTransactions();

            if (addToBackStack) {
                // The entry takes the same name as the tag, and that name is what the
                // popBackStackImmediate check looks for on a later call.
                ft.addToBackStack(TagName);
            }
            ft.commit();
        }
    }
    private void getNewCarCategory(){
        new HttpCall().getMarkers(new Callback<List<Marker>>() {
            @Override
            public void onResponse(Call<List<Marker>> call, Response<List<Marker>> response) {
                // A response without a body, such as one with an error status, goes through the
                // same failure path, so the retry panel appears.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                markers =  response.body();
                gridView.setAdapter(new NewCarAdaptor(activity,markers));
                gridView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Marker>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                linearConnection.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
}
