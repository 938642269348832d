/*
 * Shows the user's favourite car ads in one list, switched between new and used by two toggle
 * buttons. Ad ids come from the local cache through CacheJson under Constants.NEW_FAV or
 * Constants.OLD_FAV. They are joined into a comma-separated query, fetched through HttpCall,
 * tagged new or used, kept in newCar or usedCar, and shown with FavouritAdaptor. On creation only
 * the new list loads; the used list is fetched when its button is pressed. Later presses reuse the
 * kept list instead of calling the network again. While a request runs, both buttons stay disabled
 * until its callback enables them again.
 */
package com.lanmelix.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.adaptor.FavouritAdaptor;
import com.lanmelix.async.HttpCall;
import com.lanmelix.customui.BoldTextView;
import com.lanmelix.helper.CacheJson;
import com.lanmelix.helper.Constants;
import com.lanmelix.model.Car;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteFragment extends Fragment {

	private BoldTextView btnNewCars;
	private BoldTextView btnUsedCars;
	private TextView tvMessage;
	MainActivity activity;
	View view;
	RecyclerView recyclerView;
	ProgressBar progressBar;
	/**
	 * Static, so every instance shares these lists; each cache read replaces them.
	 */
	public static List<String> newList;
	public static List<String> oldList;
	/**
	 * These hold the last fetched results per tab; a button press shows a non-empty kept list
	 * without reading the network.
	 */
	private List<Car> usedCar;
	private List<Car> newCar;
	/**
	 * Last response body, written by both the new and the used callbacks.
	 */
	List<Car> body;

	public FavoriteFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment

		if (view != null) {
			// A view kept from an earlier call is detached from its old parent before a new one is
			// inflated; if inflation throws InflateException, that earlier view, or null, is
			// returned.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		try {
			view = inflater.inflate(R.layout.fragment_favorite, container,
					false);
		} catch (InflateException e) {

		}
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// The host must be a MainActivity, since its btnBack and btnShare are used directly.
		activity = (MainActivity) getActivity();
		activity.btnBack.setVisibility(View.VISIBLE);
		activity.btnShare.setVisibility(View.GONE);
		MainActivity.container = R.id.container;
		btnNewCars = (BoldTextView) view.findViewById(R.id.btn_search_new);
		btnUsedCars = (BoldTextView) view.findViewById(R.id.btn_search_used);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycle_fav);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_offers);
		tvMessage = (TextView) view.findViewById(R.id.tv_fav_message);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));

		try {
			newList = (List<String>) CacheJson.readObject(activity,
					Constants.NEW_FAV);
			// Only the new list is fetched here; an empty or missing id list falls through to
			// showing an already kept list.
			if (newList != null && newList.size() > 0) {
				getNewFav(newList);
			} else {

				btnUsedCars.setEnabled(true);
				progressBar.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				// This branch only fills the recycler when a button is already selected and its
				// list was fetched before; otherwise the list stays empty with no message.
				if (btnNewCars.isSelected() && newCar != null) {
					recyclerView.setAdapter(new FavouritAdaptor(activity,
							newCar, true));
					recyclerView.setVisibility(View.VISIBLE);
					tvMessage.setVisibility(View.GONE);

				} else if (btnUsedCars.isSelected() && usedCar != null) {
					recyclerView.setAdapter(new FavouritAdaptor(activity,
							usedCar, false));
					recyclerView.setVisibility(View.VISIBLE);
					tvMessage.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			// Any failure while reading the cache, or from getNewFav, lands here and shows the
			// fixed empty-favourites message.
			Log.d("Ex", e.getLocalizedMessage());
			 progressBar.setVisibility(View.GONE);
			 tvMessage.setVisibility(View.VISIBLE);
			 tvMessage.setText("لايوجد سيارات مضافة لقائمة المفضلة");
		}
		// Listeners are attached whatever the cache result, so the user can still switch tabs
		// after an error.
		handelEvent();
		super.onActivityCreated(savedInstanceState);
	}


	/**
	 * Each listener marks its own button selected and restyles both buttons. It then shows that
	 * tab's kept list, fetches it, or shows that tab's empty message.
	 */
	public void handelEvent() {
		btnUsedCars.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnUsedCars.setSelected(true);
				btnNewCars.setSelected(false);

				btnUsedCars.setBackgroundResource(R.drawable.button_dark);
				btnUsedCars.setTextColor(ContextCompat.getColor(activity,
						R.color.white));

				btnNewCars
						.setBackgroundResource(R.drawable.button_transperant);
				btnNewCars.setTextColor(ContextCompat.getColor(activity,
						R.color.used_order_txt_color));

				try {
					// The id list is read again on every press, but when usedCar already holds
					// results those are shown and the new ids are not used.
					oldList = (List<String>) CacheJson.readObject(activity,
							Constants.OLD_FAV);

					if (usedCar != null && usedCar.size() > 0) {

						recyclerView.setAdapter(new FavouritAdaptor(activity,
								usedCar, false));
						recyclerView.setVisibility(View.VISIBLE);
						tvMessage.setVisibility(View.GONE);

					} else {
						// A fetch starts only when at least one id is cached; zero ids show the
						// used-tab empty message at once.
						if (oldList.size() > 0) {
							getOldFav(oldList);
						} else {
							btnNewCars.setEnabled(true);
							tvMessage
									.setText("لايوجد سيارات مستعملة مضافة لقائمة المفضلة");
							tvMessage.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);
						}
					}
				} catch (IOException e) {
					btnNewCars.setEnabled(true);
					tvMessage.setText("لايوجد سيارات مستعملة مضافة لقائمة المفضلة");
					tvMessage.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}


			}
		});

		btnNewCars.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnNewCars.setSelected(true);
				btnUsedCars.setSelected(false);

				btnNewCars.setBackgroundResource(R.drawable.button_dark);
				btnNewCars.setTextColor(ContextCompat.getColor(activity,
						R.color.white));

				btnUsedCars
						.setBackgroundResource(R.drawable.button_transperant);
				btnUsedCars.setTextColor(ContextCompat.getColor(activity,
						R.color.used_order_txt_color));

				try {
					newList = (List<String>) CacheJson.readObject(activity,
							Constants.NEW_FAV);

					if (newCar != null && newCar.size() > 0) {

						recyclerView.setAdapter(new FavouritAdaptor(activity,
								newCar, true));
						recyclerView.setVisibility(View.VISIBLE);
						tvMessage.setVisibility(View.GONE);

					} else {
						// Same choice as the used tab: fetch only when ids exist.
						if (newList.size() > 0) {
							getNewFav(newList);
						} else {
							btnUsedCars.setEnabled(true);
							tvMessage.setText("لايوجد سيارات جديدة مضافة لقائمة المفضلة");
							tvMessage.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);
						}

					}
				} catch (Exception e) {
					// Any exception on this tab, including a failed cache read, shows the new-tab
					// empty message.
					btnUsedCars.setEnabled(true);
					tvMessage.setText("لايوجد سيارات جديدة مضافة لقائمة المفضلة");
					tvMessage.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				}
			}
		});
	}


	/**
	 * Disables both buttons and swaps the list and message for the progress bar. It then builds
	 * the query and sends it, and the callback restores the controls.
	 */
	private void getNewFav(final List<String> ids) throws Exception{
		btnUsedCars.setEnabled(false);
		btnNewCars.setEnabled(false);
		recyclerView.setVisibility(View.GONE);
		tvMessage.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// Join the ids into a comma-separated list
		String index = "";
		// For ids ["12","7","30"] the first id starts the string and each later one adds a comma,
		// giving "12,7,30"; an empty list leaves "".
		for (int i = 0; i < ids.size(); i++) {
			if (i == 0) {
				index = ids.get(i);
			} else {
				index = index + "," + ids.get(i);
			}
		}


		// Ids are placed into the query string as they are, without URL encoding.
		String url = "http://webapi.carsales.example/GetAdsDetails.aspx?ads=" + index;
		new HttpCall().getFav(url, new Callback<List<Car>>() {
			@Override
			public void onResponse(Call<List<Car>> call,
					Response<List<Car>> response) {
				btnNewCars.setEnabled(true);
				btnUsedCars.setEnabled(true);
				// response.body() is null for an unsuccessful response; newCar then becomes null
				// and the else branch shows the empty message.
				body = response.body();
				if (response.body() != null) {

					for (int i = 0; i < body.size(); i++) {
						// Marks every returned car as new, matching the true flag passed to the
						// adapter.
						body.get(i).setNew(true);

					}
				}

				 // Overwrites newCar even when the body is null, so a later press fetches again.
				 newCar = body;
				if (newCar != null && newCar.size() > 0) {
					recyclerView.setAdapter(new FavouritAdaptor(activity,
							newCar, true));
					recyclerView.setVisibility(View.VISIBLE);
					tvMessage.setVisibility(View.GONE);
				}
				else {
					recyclerView.setVisibility(View.GONE);
					btnUsedCars.setEnabled(true);
					tvMessage.setText("لايوجد سيارات جديدة مضافة لقائمة المفضلة");
					tvMessage.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<List<Car>> call, Throwable t) {
				progressBar.setVisibility(View.GONE);
				btnNewCars.setEnabled(true);
				btnUsedCars.setEnabled(true);
				tvMessage.setText(R.string.no_connection);
				tvMessage.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Mirrors getNewFav for used ads: a different endpoint, each car marked not new, and results
	 * kept in usedCar.
	 */
	private void getOldFav(final List<String> ids)throws Exception {
		btnUsedCars.setEnabled(false);
		btnNewCars.setEnabled(false);
		recyclerView.setVisibility(View.GONE);
		tvMessage.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// Join the ids into a comma-separated list
		String index = "";
		for (int i = 0; i < ids.size(); i++) {
			if (i == 0) {
				index = ids.get(i);
			} else {
				index = index + "," + ids.get(i);
			}
		}

		String url = "http://webapi.carsales.example/GetAdsOldDetails.aspx?ads="
				+ index;
		new HttpCall().getFav(url, new Callback<List<Car>>() {
			@Override
			public void onResponse(Call<List<Car>> call,
					Response<List<Car>> response) {
				btnNewCars.setEnabled(true);
				btnUsedCars.setEnabled(true);
				body = response.body();
				if (response.body() != null) {

					for (int i = 0; i < body.size(); i++) {
						body.get(i).setNew(false);

					}
				}
				 // A null or empty body leaves usedCar empty, so the next used-tab press fetches
				 // again.
				 usedCar = body;
				if (usedCar != null && usedCar.size() > 0) {
					recyclerView.setAdapter(new FavouritAdaptor(activity,
							usedCar, false));
					recyclerView.setVisibility(View.VISIBLE);
					tvMessage.setVisibility(View.GONE);

				} else {
					btnNewCars.setEnabled(true);
					recyclerView.setVisibility(View.GONE);
					tvMessage.setText("لايوجد سيارات مستعملة مضافة لقائمة المفضلة");
					tvMessage.setVisibility(View.VISIBLE);

				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<List<Car>> call, Throwable t) {
				progressBar.setVisibility(View.GONE);
				btnNewCars.setEnabled(true);
				btnUsedCars.setEnabled(true);
				tvMessage.setText(R.string.no_connection);
				tvMessage.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		activity.btnBack.setVisibility(View.GONE);
	}
}
