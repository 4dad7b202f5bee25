/*
 * Fragment shown when no network is available. Its refresh button re-checks connectivity; if the
 * device is online it starts MainActivity with a left-push animation, and otherwise it shows a
 * retry toast.
 */
package com.app.bfb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.bfb.R;
import com.app.bfb.util.ToastUtil;
import com.app.bfb.util.Util;

/**
 * 没有网络显示界面
 */

public class NoNetwork extends Fragment {

	/**
	 * Nothing in this class reads or assigns this field.
	 */
	private MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.no_network, container, false);

		view.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is checked again on every tap, so the user can retry as many times as
				// needed.
				if (Util.detectionNetworkState(getActivity())) {
					// The fragment is not removed here; it only starts MainActivity on top of the
					// current activity.
					Intent intent = new Intent(getContext(), MainActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					ToastUtil.showToast(getContext(), "请重试");
				}
			}
		});
		return view;
	}

	/**
	 * Only delegates to the superclass; no extra setup happens once the activity is created.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


}
