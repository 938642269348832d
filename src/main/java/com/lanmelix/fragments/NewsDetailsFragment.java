/*
 * Loads one news article by the id passed in the fragment arguments and fills its title, date,
 * body text and image. onCreateView always inflates a fresh layout and reads nid.
 * onActivityCreated shows the activity's back button, binds the views and requests the article
 * every time, and the response callback hands the body to assignViews. A failed request or an
 * empty body hides the progress bar and shows a retry panel whose button fetches again.
 */
package com.lanmelix.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.lanmelix.async.HttpCall;
import com.lanmelix.customui.BoldTextView;
import com.lanmelix.customui.NormalTextView;
import com.lanmelix.model.News;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class NewsDetailsFragment extends Fragment {
    MainActivity activity;
    BoldTextView tvTitle;
    NormalTextView tvDate,tvDetails;
    /**
     * Article id taken from the "nid" argument and appended to the request address.
     */
    String nid;
    ImageView imgLogo;
    ProgressBar progressBar;
    LinearLayout linearContent;
    View view;

    LinearLayout linearConnection;
    private Button btnTryAgain;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view is only detached here; a new layout is inflated every time and replaces it
        // in the field.
        if(view!=null){
            ViewGroup parent =(ViewGroup)view.getParent();
            if(parent!=null){
                parent.removeView(view);
            }
        }
        try {
            view= inflater.inflate(R.layout.fragment_news_details, container, false);

        }catch (InflateException e){

        }
        // Without arguments, nid keeps its previous value, which is null on a new instance.
        if(getArguments()!=null){
            nid=getArguments().getString("nid");
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
         activity = (MainActivity) getActivity();

        activity.btnBack.setVisibility(View.VISIBLE);
        // Must run before the fetch and before any retry click, since both callbacks use
        // progressBar and the text views found here.
        initViews();
        linearConnection= (LinearLayout) view.findViewById(R.id.linear_connection);
        btnTryAgain= (Button) view.findViewById(R.id.btn_try_again);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearConnection.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                getNewsDetails();

            }
        });
        getNewsDetails();
        super.onActivityCreated(savedInstanceState);
    }
    private void getNewsDetails(){
        // The request address is built by appending nid to a fixed endpoint and is passed to
        // HttpCall as a full URL.
        String url =  "http://webapi.motors.example/GetNewsById.aspx?NId="+nid;
        new HttpCall().getNewsDetails(url, new Callback<News>() {
            @Override
            public void onResponse(Call<News> call, Response<News> response) {
               // An empty body goes to onFailure wrapped in an HttpException built from the
               // response, so it shows the retry panel just as a network error does.
               if (response.body() == null) {
                   onFailure(call, new HttpException(response));
                   return;
               }
               Log.e("reponse",response.body().getTitle());
               assignViews(response.body());
                progressBar.setVisibility(View.GONE);


            }

            @Override
            public void onFailure(Call<News> call, Throwable t) {
                Log.e("failur",t.getMessage());
                progressBar.setVisibility(View.GONE);
                linearConnection.setVisibility(View.VISIBLE);
            }
        });
    }

    private void assignViews(News newDetails){
        tvTitle.setText(newDetails.getTitle());
        // The server date is read as day/month/year with 12-hour clock time. It is rewritten as
        // weekday, day, month name and year, using the device's default locale for the names.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        try {
            Date myDate = sdf.parse(newDetails.getHeadLineDate());
            SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE , dd MMMM yyyy");
            String modifdat= sdf1.format(myDate);
            tvDate.setText(modifdat);
        } catch (ParseException e) {
            e.printStackTrace();
            tvDate.setText(""+newDetails.getHeadLineDate());
        }
        tvDetails.setText(newDetails.getFullArticle());

        // fit() scales the downloaded image to the ImageView's size, and the default drawable is
        // shown while the image loads.
        Picasso.with(activity).load(newDetails.getImage()).fit().placeholder(R.drawable.default_image).into(imgLogo);

    }

    private void initViews(){
        tvTitle= (BoldTextView) view.findViewById(R.id.tv_news_detials_title);
        tvDate= (NormalTextView) view.findViewById(R.id.tv_news_detials_date);
        tvDetails= (NormalTextView) view.findViewById(R.id.tv_news_details_description);
        imgLogo= (ImageView) view.findViewById(R.id.img_news_details);
        linearContent= (LinearLayout) view.findViewById(R.id.linear_content);
        progressBar= (ProgressBar) view.findViewById(R.id.progress_fragment_news_details);

    }
}
