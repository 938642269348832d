/*
 * Shows one branch passed in the "branch" argument: its image, name, address, up to three phone
 * lines and its place on an embedded map. onCreateView reads the argument. onActivityCreated finds
 * the views, fills them and starts the MapView. onResume sets the activity title from the name.
 * Each phone line can hold several numbers separated by "-". Tapping a line either dials its only
 * number or offers a picker. Once the map is ready it gets a marker, and tapping the marker asks
 * for confirmation before starting navigation in the Google Maps app.
 */
package com.lanmelix.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.model.Branch;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

public class BranchDetailsFragment extends Fragment {

    private View view;
    MainActivity activity;

    ImageView imgBranchDetails;
    TextView tvBranchName,
            tvAddress,
            tvPhone,
            tvManagementPhone,
            tvSalesPhone;
    MapView mapViewBranch;
    /**
     * Stays null until getMapAsync delivers the map to onMapReady. The field stays on the fragment
     * instance when its view is rebuilt.
     */
    GoogleMap map;
    /**
     * Read from the arguments in onCreateView. Every later step reads it, so the fragment must be
     * given the "branch" argument.
     */
    Branch branch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // If the kept view is still attached, it is detached from its old parent before the layout
        // is inflated again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {

            view = inflater.inflate(R.layout.fragment_branch_details, container, false);
        } catch (InflateException e) {
            /* map is already there, just return view as it is */
        }

        if (getArguments() != null) {
            // The branch arrives as a Serializable. If the key is missing, getSerializable returns
            // null.
            branch = (Branch) getArguments().getSerializable("branch");
        }
        return view;
    }

    /**
     * Views must be looked up before assignViews uses them. MapView needs its onCreate and
     * onResume forwarded by hand to start drawing, and its onDestroy and onLowMemory below.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        MainActivity.container = R.id.container;
        // The activity's back button is shown while this detail screen is up.
        activity.btnBack.setVisibility(View.VISIBLE);
        initViews();
        assignViews();
        super.onActivityCreated(savedInstanceState);

        mapViewBranch.onCreate(savedInstanceState);
        mapViewBranch.onResume();

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The title is the part of the name before the first "-". For example, "Main - East"
            // shows "Main " with its trailing space. Any exception, such as a null branch or name,
            // is swallowed and the title is left unchanged.
            activity.tvTitle.setText(branch.getName().split("-")[0]);
        }catch (Exception ex){
        }
    }

    /**
     * The map view made in onActivityCreated ends with this fragment's view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapViewBranch.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes low-memory signals on to the map view, which has to receive them from its host.
        mapViewBranch.onLowMemory();
    }

    private void assignViews() {

        // Picasso resizes the image to the view's bounds and shows the default image until the
        // download finishes.
        Picasso.with(activity).load(branch.getImage()).fit().placeholder(R.drawable.default_image).into(imgBranchDetails);

        tvBranchName.setText(branch.getName());
        tvAddress.setText(branch.getAddress());

        // The size of the tels list decides which phone views appear: index 0 is the main line, 1
        // is management and 2 is sales. A view with no entry is hidden. For example, two entries
        // show the first two lines and hide tvSalesPhone.
        if (branch.getTelsArray().size() > 0) {
            tvPhone.setText(branch.getTelsArray().get(0).trim());

            tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The entry is split on "-" only when tapped. "123 - 456" gives two numbers
                    // and opens the picker, while "123" dials straight away.
                    String[] tels = branch.getTelsArray().get(0).split("-");

                    if (tels.length == 1) {
                        // ACTION_DIAL only fills in the dialer; the user still presses call, so no
                        // call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + tels[0].trim()));
                        startActivity(intent);
                    } else if (tels.length > 1) {
                        showNumbersPop(tels);
                    }
                }
            });
        } else {
            tvPhone.setVisibility(View.GONE);
        }

        // Same pattern as the main line, but for the second entry.
        if (branch.getTelsArray().size() > 1) {
            tvManagementPhone.setText(branch.getTelsArray().get(1).trim());
            tvManagementPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] tels = branch.getTelsArray().get(1).split("-");
                    if (tels.length == 1) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + tels[0].trim()));
                        startActivity(intent);
                    } else if (tels.length > 1) {
                        showNumbersPop(tels);
                    }
                }
            });
        } else {
            tvManagementPhone.setVisibility(View.GONE);
        }

        // Same pattern again, for the third entry.
        if (branch.getTelsArray().size() > 2) {

            tvSalesPhone.setText(branch.getTelsArray().get(2).trim());

            tvSalesPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String[] tels = branch.getTelsArray().get(2).split("-");
                    if (tels.length == 1) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + tels[0].trim()));
                        startActivity(intent);
                    } else if (tels.length > 1) {
                        showNumbersPop(tels);
                    }

                }
            });

        } else {
            tvSalesPhone.setVisibility(View.GONE);
        }

        // map is set only in onMapReady, which getMapAsync calls later. On the first pass this
        // block is therefore skipped, but when the view is rebuilt the field can still hold the
        // earlier map.
        if (map != null) {
            // getStatistics holds "lat,lng". For example, "30.05, 31.23" splits into two parts
            // that are trimmed and parsed. Any other number of parts leaves the map without a
            // marker.
            String[] cordinates = branch.getStatistics().split("\\,");

            if (cordinates.length == 2) {
                LatLng latLng = new LatLng(Double.parseDouble(cordinates[0].trim()), Double.parseDouble(cordinates[1].trim()));
                // Zoom level 15 centres the camera on the branch at street scale.
                CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                map.animateCamera(cu);
                map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(branch.getName()));
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(final Marker marker) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                        alertDialog.setMessage("هل تريد الذهاب الي خريطة جوجل ؟")
                                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Navigation targets the tapped marker's own position, in
                                        // the form google.navigation:q=lat,+lng. setPackage below
                                        // limits the intent to the Google Maps app.
                                        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + marker.getPosition().latitude + ",+" + marker.getPosition().longitude);
                                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                        mapIntent.setPackage("com.google.android.apps.maps");
                                        startActivity(mapIntent);
                                    }
                                })
                                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                        // Returning false keeps the map's default marker behaviour, which centres
                        // the marker and opens its info window, alongside the dialog.
                        return false;
                    }
                });
            }
        }

    }

    /**
     * Lists the numbers from one phone entry in a single-choice dialog. Picking one trims it and
     * opens the dialer with it, and the cancel button just dismisses the dialog.
     */
    private void showNumbersPop(final String[] tels) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
        builderSingle.setTitle("اختر رقم");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_singlechoice, tels);
        builderSingle.setNegativeButton("الغاء", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped row, so getItem returns that number from tels
                // as written.
                String strName = arrayAdapter.getItem(which);

                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + strName.trim()));
                startActivity(intent);

            }
        });
        builderSingle.show();
    }

    /**
     * Finds every view that assignViews fills, then asks the MapView for its map.
     */
    private void initViews() {

        imgBranchDetails = (ImageView) view.findViewById(R.id.img_branch_details);
        tvBranchName = (TextView) view.findViewById(R.id.tv_branch_details_name);
        tvAddress = (TextView) view.findViewById(R.id.tv_branch_details_address);
        tvPhone = (TextView) view.findViewById(R.id.tv_branch_details_phone);
        tvManagementPhone = (TextView) view.findViewById(R.id.tv_branch_details_managment_phone);
        tvSalesPhone = (TextView) view.findViewById(R.id.tv_branch_details_sales_phone);

        mapViewBranch = (MapView) view.findViewById(R.id.map_view_branch);
        // onMapReady runs later on the main thread, after onActivityCreated has filled the views
        // and started the map view. It reads branch at that point.
        mapViewBranch.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                // Same "lat,lng" parsing as in assignViews. Only an exact two-part value places
                // the marker and sets the camera.
                String[] cordinates = branch.getStatistics().split("\\,");

                if (cordinates.length == 2) {
                    LatLng latLng = new LatLng(Double.parseDouble(cordinates[0].trim()), Double.parseDouble(cordinates[1].trim()));
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                    map.animateCamera(cu);
                    map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(branch.getName()));

                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(final Marker marker) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                            alertDialog.setMessage("هل تريد الذهاب الي خريطة جوجل ؟")
                                    .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + marker.getPosition().latitude + ",+" + marker.getPosition().longitude);
                                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                            mapIntent.setPackage("com.google.android.apps.maps");
                                            startActivity(mapIntent);
                                        }
                                    })
                                    .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                            return false;
                        }
                    });
                }
            }
        });

    }
}
