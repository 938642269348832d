/*
 * Binds News items into rows with a title, a reformatted date, an image and a divider, and opens
 * NewsDetailsFragment with the article id when a row is tapped. The date is parsed from the feed's
 * numeric pattern and rewritten in a long weekday form; text that does not match the pattern is
 * shown as received. Because rows are recycled, every visual state that varies is set in both
 * branches.
 */
package com.lanmelix.adaptor;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.customui.BoldTextView;
import com.lanmelix.customui.NormalTextView;
import com.lanmelix.fragments.NewsDetailsFragment;
import com.lanmelix.helper.FragmentUtil;
import com.lanmelix.model.News;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NewsAdaptor extends RecyclerView.Adapter<NewsAdaptor.ViewHolder> {

    public List<News> items;
    public MainActivity context;

    public NewsAdaptor(MainActivity context, List<News> items) {
        this.items = items;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final News item = items.get(position);
        holder.tvTitle.setText(item.getTitle());

        // Input is day/month/year then time; output is the full weekday name, a spaced comma,
        // two-digit day, full month name and year. Both formats use the default locale, so weekday
        // and month names follow the device language.
        SimpleDateFormat formate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        try {
            holder.tvDate.setText(new SimpleDateFormat("EEEE , dd MMMM yyyy").format(formate.parse(item.getHeadLineDate())));
        } catch (ParseException e) {
            e.printStackTrace();
            // Reached only when the text does not match the input pattern; the raw headline date
            // is then displayed unchanged.
            holder.tvDate.setText(item.getHeadLineDate()+"");
        }

        // The placeholder stays until Picasso finishes loading, and binding again replaces any
        // pending load on that ImageView.
        Picasso.with(context).load(item.getImage()).placeholder(R.drawable.default_image).into(holder.imgNew);

        // The separator is hidden under the last row only; setting VISIBLE elsewhere undoes the
        // hide on a recycled holder.
        if(position==items.size()-1){
            holder.tvLine.setVisibility(View.GONE);
        }else {
            holder.tvLine.setVisibility(View.VISIBLE);
        }

        // The article id is the only argument passed, under the key "nid"; the fragment replaces
        // the one in R.id.containerView.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("item ",item.getTitle());

                NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("nid", item.getArticleID());
                newsDetailsFragment.setArguments(bundle);
                FragmentUtil.replaceCurrentFragment(context, R.id.containerView, newsDetailsFragment, "NewsDetailsFragment", true, true);
            }
        });

        holder.itemView.setTag(item);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row views at inflation; tvLine is a TextView used only as the divider.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public ImageView imgNew;
        public BoldTextView tvTitle;
        public NormalTextView tvDate;
        public TextView tvLine;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgNew = (ImageView) itemView.findViewById(R.id.img_news_item);
            tvTitle = (BoldTextView) itemView.findViewById(R.id.tv_news_item_title);
            tvDate = (NormalTextView) itemView.findViewById(R.id.tv_news_item_date);
            tvLine=(TextView) itemView.findViewById(R.id.tv_item_news_line);
        }
    }


}
