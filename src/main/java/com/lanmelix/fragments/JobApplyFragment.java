/*
 * Shows one job's title, department and description, plus an apply button that opens the job's
 * apply URL. The "departmentName" and "job" arguments are read in onCreateView. onActivityCreated
 * then finds the views, fills them, and wires the button. A "job" argument must be present,
 * because assignViews and the click handler read from it without a null check.
 */
package com.lanmelix.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmelix.R;
import com.lanmelix.activities.MainActivity;
import com.lanmelix.customui.BoldTextView;
import com.lanmelix.helper.FragmentUtil;
import com.lanmelix.model.Job;

public class JobApplyFragment extends Fragment {

	private View view;
	BoldTextView btnApply;
	TextView tvName, tvDepartmentName, tvDescription;
	Job job;
	String departmentName;
	private MainActivity activity;

	public JobApplyFragment() {
		// Required empty public constructor
	}

	/**
	 * A view kept from an earlier call is detached from its parent first; if inflation throws
	 * InflateException, that earlier view is returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		try {
			view = inflater
					.inflate(R.layout.fragment_job_apply, container, false);
		} catch (InflateException e) {

		}

		if (getArguments() != null) {
			departmentName = getArguments().getString("departmentName");
			job = (Job) getArguments().getSerializable("job");
		}

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		MainActivity.container = R.id.container;
		// initViews must run first, because assignViews writes into the fields it sets.
		initViews();
		assignViews();

		btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                 // On Lollipop and later the URL opens in a WebViewFragment that replaces the
                 // container. Older versions hand it to an external ACTION_VIEW activity instead.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					 WebViewFragment webViewFragment = new WebViewFragment();
					 Bundle bundle1 = new Bundle();
					 bundle1.putString("url", job.getApplayURL());
					 webViewFragment.setArguments(bundle1);
					 FragmentUtil.replaceCurrentFragment(activity, R.id.container,
							 webViewFragment, "WebViewFragment", true, true);

				 }
				else {
					 Intent i=new Intent(Intent.ACTION_VIEW);
					 i.setData(Uri.parse(job.getApplayURL()));
					 startActivity(i);
				 }
			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	private void assignViews() {
		tvName.setText(job.getJobTitle());
		tvDepartmentName.setText(departmentName);
		tvDescription.setText(job.getDescription());
	}

	private void initViews() {
		tvName = (TextView) view.findViewById(R.id.tv_carrer_name);
		tvDepartmentName = (TextView) view
				.findViewById(R.id.tv_department_name);
		tvDescription = (TextView) view.findViewById(R.id.tv_description);
		btnApply = (BoldTextView) view.findViewById(R.id.btn_apply);
	}
}
