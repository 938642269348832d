/*
 * Shows a paged news list and four shortcut labels that open the tabbed screen at a chosen tab.
 * onActivityCreated binds the views and the label handlers, attaches an endless scroll listener
 * that asks getNews for the next window of 20 items, and always requests the first window. getNews
 * builds a new adapter for the first window and appends later windows to the items of the existing
 * adapter. On failure a retry panel appears, and its button requests the window that failed.
 */
package com.lanmelix.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.lanmelix.adaptor.NewsAdaptor;
import com.lanmelix.async.HttpCall;
import com.lanmelix.customui.BoldTextView;
import com.lanmelix.helper.Constants;
import com.lanmelix.helper.EndlessRecyclerViewScrollListener;
import com.lanmelix.model.News;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class NewsFragment extends Fragment {
    MainActivity activity;
    /**
     * Kept between onCreateView calls, so returning to this screen reuses the same layout.
     */
    View view;
    RecyclerView recyclerView ;
    private BoldTextView tvNew,tvUsed,tvTakseet,tvBranchs;
    private NewsAdaptor adaptor ;
    private List<News> newsList ;
    ProgressBar progressBar;
    /**
     * Set from the page number the scroll listener reports; the request windows are computed from
     * item counts, not from this value.
     */
    int userPage = 1 ;
    LinearLayout linearConnection;
    private Button btnTryAgain;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view is detached from its old parent before being returned; only the first call
        // inflates.
        if(view!=null){
            ViewGroup parent =(ViewGroup)view.getParent();
            if(parent!=null){
                parent.removeView(view);
            }
        }else {
            try {
                view= inflater.inflate(R.layout.fragment_news, container, false);

            }catch (InflateException e){

            }
        }
        /* view is already there, just return it as it is */
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        activity= (MainActivity) getActivity();
        // Tells the activity which container holds this tab's nested screens.
        MainActivity.container=R.id.news_container;
        // initViews must come first, because initEventDriven and the lines below use the views it
        // finds.
        initViews();
        initEventDriven();
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        // Each load asks for the next window starting at the current item count. With 20 items
        // loaded, start is "20" and the second argument is "40". A kept view drops the listener
        // added the last time.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(llm) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                userPage=page;

                getNews(String.valueOf(totalItemsCount),String.valueOf(totalItemsCount+20));
            }
        });
        linearConnection= (LinearLayout) view.findViewById(R.id.linear_connection);
        btnTryAgain= (Button) view.findViewById(R.id.btn_try_again);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearConnection.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // A retry asks again for the window that failed: the first one while nothing is
                // loaded, else the one after the loaded items.
                int start = newsList == null ? 0 : newsList.size();
                getNews(String.valueOf(start),String.valueOf(start+20));

            }
        });
        // Runs on every activity creation, including when the kept view returns. Start "0" makes
        // getNews rebuild the adapter rather than append.
        getNews("0","20");
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Each label opens a new TabsFragment whose POSITION argument picks the tab (0 to 3), passes
     * its own tag so the entries stay distinct, and sets the matching header title.
     */
    private void initEventDriven(){
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabsFragment tabsFragment = new TabsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(Constants.POSITION,0);
                tabsFragment.setArguments(bundle);
                activity.replaceCurrentFragment(R.id.containerView,tabsFragment,"New",true,true);
                activity.tvTitle.setText("جديد");
            }
        });  tvUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabsFragment tabsFragment = new TabsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(Constants.POSITION,1);
                tabsFragment.setArguments(bundle);
                activity.replaceCurrentFragment(R.id.containerView,tabsFragment,"Used",true,true);
                activity.tvTitle.setText("مستعمل");
            }
        });
        tvTakseet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabsFragment tabsFragment = new TabsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(Constants.POSITION,2);
                tabsFragment.setArguments(bundle);
                activity.replaceCurrentFragment(R.id.containerView,tabsFragment,"Takseet",true,true);
                activity.tvTitle.setText("تقسيط");
            }
        }); tvBranchs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabsFragment tabsFragment = new TabsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(Constants.POSITION,3);
                tabsFragment.setArguments(bundle);
                activity.replaceCurrentFragment(R.id.containerView,tabsFragment,"Branchs",true,true);
                activity.tvTitle.setText("فروع");
            }
        });
    }
    private void initViews(){
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_news);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_news);
        // MULTIPLY tints the spinner's indeterminate drawable gray.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        tvNew = (BoldTextView) view.findViewById(R.id.tv_new);
        tvUsed = (BoldTextView) view.findViewById(R.id.tv_used);
        tvTakseet = (BoldTextView) view.findViewById(R.id.tv_taskseet);
        tvBranchs = (BoldTextView) view.findViewById(R.id.tv_branchs);

    }
    /**
     * start and maxNum are sent as strings, and start is compared with "0" below to tell the first
     * window from later ones.
     */
    private void getNews(String start,String maxNum){
        new HttpCall().getNews(start,maxNum,new Callback<List<News>>() {
            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
            // Only a non-empty newsList counts as loaded. Later pages are then appended to the
            // adapter's items. The first window, and any response while nothing is loaded, builds
            // a new adapter instead of appending.
            if(newsList!= null && newsList.size()>0 && !start.equals("0")){
                // The new window is added to the list held by the current adapter, and the whole
                // list is redrawn.
                adaptor.items.addAll(response.body());
                adaptor.notifyDataSetChanged();
            }
                else{
                newsList= response.body();
                adaptor= new NewsAdaptor(activity,newsList);
                recyclerView.setAdapter(adaptor);
                }
                // Both branches end by showing the list and hiding the progress bar, which a retry
                // click had made visible.
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<News>> call, Throwable t) {
                // Only the progress bar and the retry panel change; the list's visibility is left
                // as it was.
                progressBar.setVisibility(View.GONE);
                linearConnection.setVisibility(View.VISIBLE);
            }
        });
    }
}
