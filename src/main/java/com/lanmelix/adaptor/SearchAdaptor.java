/*
 * Binds a list of cars to search-result rows and lets the user pick cars for side-by-side
 * comparison. Each row shows the name, a price rounded down to thousands and a Picasso-loaded
 * image. Tapping a row opens a details screen through FragmentUtil, while the check box adds or
 * removes the car from a list cached on disk by CacheJson. The isNew flag given at construction
 * chooses which of two comparison files is read and written, and is stamped on every car passed
 * on. Once the stored list holds two cars, the comparison screen replaces the current one.
 */
package com.lanmelix.adaptor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.customui.BoldTextView;
import com.lanmelix.fragments.CarDetailsFragment;
import com.lanmelix.fragments.ComapreCarsFragment;
import com.lanmelix.helper.CacheJson;
import com.lanmelix.helper.Constants;
import com.lanmelix.helper.FragmentUtil;
import com.lanmelix.model.Car;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchAdaptor extends RecyclerView.Adapter<SearchAdaptor.ViewHolder> {
    /**
     * Rows read from this list by position, and getItemCount reports its size.
     */
    private List<Car> items;
    /**
     * Chooses between the new and used comparison files, and is copied onto each car before it
     * leaves this adapter.
     */
    private boolean isNew;
    public MainActivity context;

    public SearchAdaptor(MainActivity context, List<Car> items,boolean isNew) {
        this.items = items;
        this.context = context;
        this.isNew = isNew;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new ViewHolder(v, context);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Car item = items.get(position);
        holder.tvAdName.setText(item.getAdName());

        try {
            // The price string is parsed, scaled to thousands and cast to int, which truncates:
            // "245500" gives 245.5, then 245, shown as a bold 245 followed by ",000".
            double priceRes = (Double.parseDouble(item.getPrice())) / 1000.0;
            int iPart = (int) priceRes;
            Spanned result = Html.fromHtml("<b>" + iPart + "</b>,000");
            holder.tvPrize.setText(result);


        } catch (Exception e) {
            // A price that does not parse throws above, so the row falls back to the raw price
            // text.
            Log.d("Ex", String.valueOf(e.getLocalizedMessage()));
            holder.tvPrize.setText(item.getPrice() + "");
        }


        Picasso.with(context).load(item.getImage()).placeholder(R.drawable.default_image).into(holder.imgCar);
        // Only the last row hides its separator line; the else branch restores it because holders
        // are reused for other positions.
        if (position == items.size() - 1)
            holder.tvItemOfferLine.setVisibility(View.GONE);
        else
            holder.tvItemOfferLine.setVisibility(View.VISIBLE);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CarDetailsFragment carDetailsFragment = new CarDetailsFragment();
                final Bundle bundle = new Bundle();
                bundle.putString("adId", item.getAdId());
                // The flag is written onto the Car itself before it is serialized, so the details
                // screen sees it both inside the car and as is_new.
                item.setNew(isNew);
                bundle.putSerializable("car", item);
                bundle.putBoolean("is_new", isNew);
                carDetailsFragment.setArguments(bundle);

                FragmentUtil.replaceCurrentFragment(context, R.id.containerView, carDetailsFragment, "CarDetailsFragment", true, true);
            }
        });

        // Detach the listener while restoring the checked state so no change is handled
        holder.checkboxSearchCompare.setOnCheckedChangeListener(null);

        // The box shows whether the car is in this list's comparison file, the one a check writes to.
        checkIfCarInCompare(isNew ? Constants.COMPARISON_NEW : Constants.COMPARISON_OLD,holder.checkboxSearchCompare,item);

        holder.checkboxSearchCompare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // This is the same file choice as at bind time, so a check change writes to the
                // list the box state was restored from.
                String fileName = Constants.COMPARISON_NEW;
                if(!isNew)
                    fileName=Constants.COMPARISON_OLD;
                handleCheckChange(fileName,isChecked,items.get(position),holder.checkboxSearchCompare);
            }
        });

        // The tag lets other code get the bound Car straight from the row view.
        holder.itemView.setTag(item);
    }

    /**
     * Reads the stored list for fileName, treating a missing file or a failed read as an empty
     * list, then applies one check change and writes the list back. Unchecking removes the first
     * entry whose adId matches. Checking appends the car only while fewer than two are stored.
     */
    private void handleCheckChange(String fileName,boolean isChecked,Car car,CheckBox checkboxSearchCompare) {
        List<Car>   carComparisonList=null;
        if(CacheJson.fileExists(context,fileName))
        try {
            carComparisonList= (List<Car>) CacheJson.readObject(context,fileName);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if(carComparisonList==null)
            carComparisonList=new ArrayList<>();
        if (!isChecked) {
            // Unchecked: remove the car from the stored comparison list
          if( getComparisonPosition(car.getAdId(),carComparisonList)!=-1)
              carComparisonList.remove(getComparisonPosition(car.getAdId(),carComparisonList));

            try {
                CacheJson.writeObject(context,fileName,carComparisonList);

                List<Car> carList=(List<Car>)CacheJson.readObject(context,fileName);
                // The box is already unchecked at this point, so this call does not fire the
                // listener again.
                checkboxSearchCompare.setChecked(false);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            return;
        }

        // At most two cars can be compared; the comparison opens once two are selected
        if(carComparisonList.size()<2) {

            // The stored car carries the flag, so whatever later reads the comparison file can
            // tell new cars from used ones.
            car.setNew(isNew);
            carComparisonList.add(car);

            try {
                CacheJson.writeObject(context,fileName,carComparisonList);

                // The list is reread so the size check below counts what was stored; if the read
                // throws, the in-memory list is kept.
                carComparisonList=(List<Car>)CacheJson.readObject(context,fileName);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        checkboxSearchCompare.setChecked(true);
            // Example: with one car stored, checking a second brings the size to 2 and opens the
            // comparison with selected set to 1, with no back-stack entry.
            if (carComparisonList.size() == 2) {
                ComapreCarsFragment comapreCarsFragment = new ComapreCarsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("selected", 1);
                comapreCarsFragment.setArguments(bundle);
                replaceCurrentFragment(context, R.id.containerView, comapreCarsFragment, "ComapreCarsFragment", false, true);
            }
        }
        else
        {
            // Reverting the box fires the listener with isChecked false, which normally finds no
            // matching adId and writes the list back unchanged.
            checkboxSearchCompare.setChecked(false);
            Toast.makeText(context, context.getString(R.string.maxmum_comparision), Toast.LENGTH_LONG).show();

        }
    }



    /**
     * Swaps targetFragment into container under tag, optionally with enter, exit, pop-enter and
     * pop-exit animations and a back-stack entry named after tag.
     */
    public void replaceCurrentFragment(MainActivity activity, int container, Fragment targetFragment, String tag, boolean addToBackStack, boolean animate) {


        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        if (animate) {
            ft.setCustomAnimations(R.anim.push_down_out, R.anim.top_in, R.anim.top_out, R.anim.push_down_in);

        }

        ft.replace(container, targetFragment, tag);

        // Transactions already queued on the manager run before this one is committed.
        activity.getSupportFragmentManager().executePendingTransactions();
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }

        ft.commit();

    }

    /**
     * Checks the box only when some stored entry has the car's adId. When the file exists the box
     * is cleared first; when it does not, the box keeps whatever state it already had.
     */
    private void checkIfCarInCompare(String fileName,CheckBox checkBox,Car car) {
        if(CacheJson.fileExists(context,fileName)) {
            try {
                List<Car> carComparisonList=(List<Car>)CacheJson.readObject(context, fileName);
                checkBox.setChecked(false);
                for (int i=0;i<carComparisonList.size();i++)
                {
                    if(carComparisonList.get(i).getAdId().equals(car.getAdId())) {
                        checkBox.setChecked(true);
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * A linear scan returns the first index whose adId equals the given one, or -1 when none does,
     * including for an empty list.
     */
    private int getComparisonPosition(String adId,List<Car> carList) {
        for (int i=0;i<carList.size();i++)
        {
            if(carList.get(i).getAdId().equals(adId))
                return i;
        }

        return -1;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row and reused across binds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public ImageView imgCar;
        public TextView tvItemOfferLine;
        public BoldTextView tvAdName, tvPrize;
        public CheckBox checkboxSearchCompare;


        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgCar = (ImageView) itemView.findViewById(R.id.img_offer_item);
            tvPrize = (BoldTextView) itemView.findViewById(R.id.tv_prize);
            tvAdName = (BoldTextView) itemView.findViewById(R.id.tv_adname);
            tvItemOfferLine = (TextView) itemView.findViewById(R.id.tv_item_offer_line);
            checkboxSearchCompare = (CheckBox) itemView.findViewById(R.id.checkbox_search_compare);
        }
    }
}
