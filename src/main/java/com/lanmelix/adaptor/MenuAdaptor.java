/*
 * Feeds the drawer's ListView one row per MenuItem, reusing recycled rows and replacing only their
 * text.
 */
package com.lanmelix.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.model.MenuItem;

import java.util.List;

/**
 * The drawer's rows, one title each, in list order.
 */
public class MenuAdaptor extends BaseAdapter {

    private MainActivity context;
    private List<MenuItem> items;

    public MenuAdaptor(MainActivity context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the MenuItem itself; a position outside the list throws from List.get.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of item_menu must itself be a TextView, because the row is cast to one
            // below; passing false gives it the parent's layout params without attaching it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        }
        ((TextView) convertView).setText(items.get(position).getMenuTitle());
        return convertView;
    }
}
