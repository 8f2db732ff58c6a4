/*
 * A compound view that wraps a RecyclerView with a loading overlay, an empty-state message and an
 * optional banner ad container. The constructor reads XML attributes, inflates the layout and
 * starts in EMPTY. setState decides which pane is visible and notifies an optional
 * OnStateChangeListener. setAdapter registers a data observer, so each onChanged notification
 * picks NORMAL or EMPTY again from the item count. Range-specific notifications are not handled,
 * and LOADING is only entered through an explicit setState call.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.util.AdsUtils;
import com.obralix.email2018.util.LogUtils2;

public class CustomRecyclerView extends RelativeLayout {
	public enum State {
		LOADING, NORMAL, EMPTY
	}

	@BindView(R.id.recyclerView) RecyclerView recyclerView;
	@BindView(R.id.fl_loading_view) ViewGroup flLoadingView;
	@BindView(R.id.tv_empty_text) TextView tvEmptyText;
	@BindView(R.id.ll_empty_view_container) View llEmptyViewContainer;
	@BindView(R.id.fl_ads_container) ViewGroup flAdsContainer;
	@BindView(R.id.llEmpty) LinearLayout llEmpty;

	/**
	 * Replaced by the showAds attribute when the view is inflated from XML. The attribute's own
	 * default is also true.
	 */
	private boolean showAds = true;

	public interface OnStateChangeListener {
		void onStateChanged(State state);
	}

	private OnStateChangeListener stateListener;
	private RecyclerView.AdapterDataObserver dataObserver;
	/**
	 * typedArray.getString returns null when the attribute is absent. initView checks it with
	 * TextUtils.isEmpty, which accepts null.
	 */
	private String emptyText = "";

	public CustomRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes must be read first, because initView uses emptyText and showAds.
		readAttributes(attrs);
		initView();
	}

	private void readAttributes(AttributeSet attrs) {
		// The ads flag defaults to true.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView, 0, 0);
		try {
			emptyText = typedArray.getString(R.styleable.CustomRecyclerView_emptyText);
			showAds = typedArray.getBoolean(R.styleable.CustomRecyclerView_showAds, true);
		} finally {
			typedArray.recycle();
		}
	}

	private void initView() {
		LogUtils2.logMessage("CustomRecyclerView initView");

		LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_recycler_view, this);
		// Binding against this view works only because inflate has just attached the layout's
		// children to it.
		ButterKnife.bind(this);
		if (!TextUtils.isEmpty(emptyText)) {
			tvEmptyText.setText(emptyText);
		}
		// No listener is set during construction, so this first state change reports to no one.
		setState(State.EMPTY);
		if (showAds) {
			LogUtils2.logValues("CustomRecyclerView initView", "show ads");
			flAdsContainer.setVisibility(VISIBLE);
			AdsUtils.showBannerAd(flAdsContainer);
		}
	}

	/**
	 * The recycler and the empty container are shown only for their own state. LOADING hides both
	 * and fades the overlay in.
	 */
	public void setState(State state) {
		LogUtils2.logValues("CustomRecyclerView setState", state, stateListener);
		setLoadingVisibility(state.equals(State.LOADING));
		setVisible(recyclerView, state.equals(State.NORMAL));
		setVisible(llEmptyViewContainer, state.equals(State.EMPTY));
		if (null != stateListener) {
			stateListener.onStateChanged(state);
		}

	}

	private void setLoadingVisibility(boolean loading) {
		if (loading) {
			flLoadingView.setVisibility(VISIBLE);
			flLoadingView.animate().alpha(1f).start();
		} else {
			// Leaving LOADING only fades the overlay to transparent. Its visibility stays as it
			// was.
			flLoadingView.animate().alpha(0f).start();
		}
	}

	private void setVisible(View view, boolean visible) {
		view.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		recyclerView.setLayoutManager(layoutManager);
	}

	public RecyclerView.LayoutManager getLayoutManager() {
		return recyclerView.getLayoutManager();
	}

	public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
		recyclerView.addOnScrollListener(onScrollListener);
	}

	public void setAdapter(RecyclerView.Adapter<?> adapter) {
		LogUtils2.logMessage("CustomRecyclerView setAdapter");

		// The observer of the adapter set before goes, so observers do not pile up on it.
		if (recyclerView.getAdapter() != null && dataObserver != null) recyclerView.getAdapter().unregisterAdapterDataObserver(dataObserver);
		recyclerView.setAdapter(adapter);

		// A null adapter empties the RecyclerView and returns before a new observer is made or the
		// state is updated.
		if (adapter == null) return;
		// The state is computed right away so it matches the new adapter's current count, before
		// any notification arrives.
		updateState();

		dataObserver = new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				LogUtils2.logMessage("CustomRecyclerView onChanged");
				updateState();
				super.onChanged();
			}
		};
		adapter.registerAdapterDataObserver(dataObserver);
	}

	public void updateState() {
		LogUtils2.logMessage("CustomRecyclerView updateState");

		// This assumes an adapter is set. For example, 0 items gives EMPTY and 5 items gives
		// NORMAL.
		if (recyclerView.getAdapter().getItemCount() > 0) {
			setState(State.NORMAL);
		} else {
			setState(State.EMPTY);
		}
	}

	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
		tvEmptyText.setText(emptyText);
	}

	public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
		this.stateListener = onStateChangeListener;
	}

	public void refreshAds() {
		// This loads a banner no matter what the showAds flag says.
		AdsUtils.showBannerAd(flAdsContainer);
	}

	public void scrollToPosition(int position) {
		recyclerView.scrollToPosition(position);
	}

	public void setEmptyPadding(boolean isMailDetailClose) {
		if (!isMailDetailClose) {
			// Padding is in raw pixels: 50 on top and 20 at the bottom when the detail is not
			// closed, and none otherwise.
			llEmpty.setPadding(0, 50, 0, 20);
		} else {
			llEmpty.setPadding(0, 0, 0, 0);
		}
	}
}
