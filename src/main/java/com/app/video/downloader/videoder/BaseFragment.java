package com.app.video.downloader.videoder;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Keeps the activity the fragment is attached to, null while detached.
 */
public class BaseFragment extends Fragment {

	protected AppCompatActivity mActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (AppCompatActivity) context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}
}
