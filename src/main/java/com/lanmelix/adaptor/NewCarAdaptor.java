/*
 * Adapts a list of Marker entries for an AdapterView, showing each maker's picture and name.
 * getView reuses convertView when the framework hands one back and otherwise inflates item_marker.
 * getItem always returns null and getItemId returns the position, so a Marker can only be obtained
 * from the list itself by index.
 */
package com.lanmelix.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.model.Marker;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewCarAdaptor extends BaseAdapter {

    private Context context;
    private List<Marker> markers;

    public NewCarAdaptor(Context context, List<Marker> markers) {
        this.context = context;
        this.markers = markers;
    }

    @Override
    public int getCount() {
        return markers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Marker marker = markers.get(position);
        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_marker, null);
        }

        // Views are looked up on every call because no holder is cached in the view's tag.
        ImageView imgMarker = (ImageView) convertView.findViewById(R.id.img_marker_item);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_marker_name_item);

        Picasso.with(context).load(marker.getImage()).placeholder(R.drawable.default_image).into(imgMarker);
        tvTitle.setText(marker.getMakerName());

        return convertView;
    }
}
