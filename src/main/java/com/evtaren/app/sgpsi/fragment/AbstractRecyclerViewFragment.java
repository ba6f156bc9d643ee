/*
 * Base for fragments that show a list in a RecyclerView or else an empty-state text. onAttach
 * keeps the host as SgAirActivity. onCreateView inflates the subclass layout from getViewInt,
 * finds the android.R.id.empty view, then calls initView, which must assign recyclerView because
 * the next step uses it. hasData then chooses between showing only the empty view and calling
 * showData, which builds the linear list, divider, adapter and row-click handling.
 */
package com.evtaren.app.sgpsi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractRecyclerViewFragment extends Fragment implements Refreshable {

	public RecyclerView recyclerView;

	public TextView emptyView;

	public SgAirActivity activity;

	public RecyclerView.LayoutManager layoutManager;

	public abstract RecyclerView.Adapter createAdapter();

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is any other activity type.
		this.activity = (SgAirActivity) activity;
	}

	public abstract void onRowClicked(View view, int position);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No container means no UI is wanted here, so no view is created.
		if (container == null) {
			return null;
		}

		ViewGroup root = (ViewGroup) inflater.inflate(getViewInt(), container, false);
		emptyView = root.findViewById(android.R.id.empty);

		initView();

		if (!hasData()) {
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			showData();
		}

		return root;
	}

	public abstract void initView();

	public abstract boolean hasData();

	public abstract int getViewInt();

	/**
	 * The layout manager, decoration and click listener are built against the stored activity, so
	 * this only works after onAttach. createAdapter is asked for a new adapter on every call.
	 */
	public void showData() {
		emptyView.setVisibility(View.GONE);

		recyclerView.setVisibility(View.VISIBLE);

		// use a linear layout manager
		layoutManager = new LinearLayoutManager(activity);
		layoutManager.scrollToPosition(0);
		recyclerView.setLayoutManager(layoutManager);

		recyclerView.setItemAnimator(new DefaultItemAnimator());

		RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL_LIST);
		recyclerView.addItemDecoration(itemDecoration);

		recyclerView.setAdapter(createAdapter());

		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, this::onRowClicked));
	}

}
