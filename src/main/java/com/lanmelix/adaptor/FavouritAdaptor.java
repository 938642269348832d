/*
 * Shows favourite cars with name, price in thousands and image, and lets the user remove a
 * favourite or open its details. Removal works on the static newList and oldList id lists of
 * FavoriteFragment: the ad id is dropped from whichever list holds it, and both lists are saved
 * through CacheJson under the new and old favourite keys. The row is then removed from this
 * adapter's own list. Details open with the isNew flag given to the constructor, not one read from
 * the car.
 */
package com.lanmelix.adaptor;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.customui.BoldTextView;
import com.lanmelix.customui.NormalTextView;
import com.lanmelix.fragments.CarDetailsFragment;
import com.lanmelix.fragments.FavoriteFragment;
import com.lanmelix.helper.CacheJson;
import com.lanmelix.helper.Constants;
import com.lanmelix.helper.FragmentUtil;
import com.lanmelix.model.Car;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

public class FavouritAdaptor extends RecyclerView.Adapter<FavouritAdaptor.ViewHolder> {

    private List<Car> items;
    public MainActivity context;
    /**
     * Applies to every row of this adapter and is passed on as is_new when details are opened.
     */
    private boolean isNew;

    public FavouritAdaptor(MainActivity context, List<Car> items, boolean isNew) {
        this.items = items;
        this.context = context;
        this.isNew = isNew;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgCar;
        public NormalTextView tvPrize;
        public BoldTextView tvAdName;
        TextView tvItemOfferLine;
        private ImageView imgbtnDelete;
        public Context context;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgCar = (ImageView) itemView.findViewById(R.id.img_offer_item);
            imgbtnDelete = (ImageView) itemView.findViewById(R.id.btn_compare_delete);
            // The delete icon is made visible as soon as each holder is built, so every row of
            // this list has it.
            imgbtnDelete.setVisibility(View.VISIBLE);
            tvPrize = (NormalTextView) itemView.findViewById(R.id.tv_prize);
            tvAdName = (BoldTextView) itemView.findViewById(R.id.tv_adname);
            tvItemOfferLine = (TextView) itemView.findViewById(R.id.tv_item_offer_line);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_offer, viewGroup, false);
        return new ViewHolder(v, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final Car item = items.get(position);
        viewHolder.tvAdName.setText(item.getAdName());
        try {
            // "89999" becomes 89.999, truncated to 89 and shown as a bold 89 then ",000". An
            // unparsable or null price is shown as raw text.
            double priceRes = Double.parseDouble(item.getPrice()) / 1000;
            int iPart = (int) priceRes;
            Spanned result = Html.fromHtml("<b>" + iPart + "</b>,000");
            viewHolder.tvPrize.setText(result);
        } catch (Exception e) {
            viewHolder.tvPrize.setText("" + item.getPrice());
        }

        Picasso.with(context).load(item.getImage()).placeholder(R.drawable.default_image).into(viewHolder.imgCar);

        if (position == items.size() - 1) {
            viewHolder.tvItemOfferLine.setVisibility(View.GONE);
        } else
            viewHolder.tvItemOfferLine.setVisibility(View.VISIBLE);

        viewHolder.imgbtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is searched in each list separately, since a favourite may be in either.
                // Each search runs twice, once to test and once to get the index, and remove(int)
                // then drops that index.
                if (FavoriteFragment.newList != null && getPositionId(item.getAdId(), FavoriteFragment.newList) != -1)
                    FavoriteFragment.newList.remove(getPositionId(item.getAdId(), FavoriteFragment.newList));

                if (FavoriteFragment.oldList != null && getPositionId(item.getAdId(), FavoriteFragment.oldList) != -1)
                    FavoriteFragment.oldList.remove(getPositionId(item.getAdId(), FavoriteFragment.oldList));

                // Each list is saved only if it exists. A write failure is only logged, and the
                // row is still removed from the screen.
                try {
                    if (FavoriteFragment.newList != null)
                        CacheJson.writeObject(context, Constants.NEW_FAV, FavoriteFragment.newList);
                    if (FavoriteFragment.oldList != null)
                        CacheJson.writeObject(context, Constants.OLD_FAV, FavoriteFragment.oldList);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Uses the position captured at bind time. notifyDataSetChanged rebinds all rows,
                // so each listener picks up its new position after the shift.
                items.remove(position);
                notifyDataSetChanged();
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarDetailsFragment carDetailsFragment = new CarDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("adId", item.getAdId());
                bundle.putSerializable("car", item);
                bundle.putBoolean("is_new", isNew);
                carDetailsFragment.setArguments(bundle);
                FragmentUtil.replaceCurrentFragment(context, R.id.containerView, carDetailsFragment, "CarDetailsFragment", true, true);
            }
        });
        viewHolder.itemView.setTag(item);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Linear search using equals. Returns the first index whose entry equals id, or -1 when none
     * does, including for an empty list. A null entry in the list throws.
     */
    private int getPositionId(String id, List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(id))
                return i;
        }
        return -1;
    }
}
