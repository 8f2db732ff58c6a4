/*
 * Shows the attachment source menu as a title-less dialog at the right edge and passes the tapped
 * choice to an AttachListener before dismissing itself. The listener comes from the host context
 * in onAttach or from setListener, and onDetach clears it. Buttons are wired through ButterKnife
 * in onCreateView, and the Unbinder from that call is released in onDestroyView, so the bindings
 * live only as long as the views.
 */
package com.obralix.email2018.ui.compose.customview;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.base.DelayedTaskFragment;

public class AttachFileDialog extends DelayedTaskFragment {

	public interface AttachListener {
		void pickImageVideo();
		void pickFile();
		void pickFromCloud();
		void takePhoto();
		void pickFromOtherApp();
	}

	/**
	 * Set by onAttach or setListener, whichever runs last.
	 */
	private AttachListener listener;

	//region ----------------------------Override Functions----------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			// A missing activity, dialog or window throws here and is only logged, which leaves
			// the default size and gravity.
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			Window window = getDialog().getWindow();
			window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			// Wrap-content size with right gravity shows the menu as a compact panel at the right
			// of the screen.
			window.setGravity(Gravity.RIGHT);
		} catch (NullPointerException e) {
			Log.d("AttachFileDialog", "onResume NullPointerException");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The no-title feature must be requested before the content is set, which is why it comes
		// before inflating.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		View view = inflater.inflate(R.layout.attach_file_dialog, container, false);
		// Binding stores the Unbinder that onDestroyView needs, so it must have run before
		// onDestroyView.
		bindViews(view);
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement AttachListener leaves listener null until setListener is
		// called. Clicks then only reach dismiss().
		if (context instanceof AttachListener) {
			listener = (AttachListener) context;
		}
	}

	/**
	 * One handler for all five buttons; the view id selects which listener method runs.
	 */
	@OnClick({R.id.btn_image_video, R.id.btn_take_photo, R.id.btn_from_cloud, R.id.btn_file, R.id.btn_from_other_app})
	void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_image_video:
				if (listener != null) {
					listener.pickImageVideo();
				}
				break;
			case R.id.btn_take_photo:
				if (listener != null) {
					listener.takePhoto();
				}
				break;
			case R.id.btn_from_cloud:
				if (listener != null) {
					listener.pickFromCloud();
				}
				break;
			case R.id.btn_file:
				if (listener != null) {
					listener.pickFile();
				}
				break;
			case R.id.btn_from_other_app:
				if (listener != null) {
					listener.pickFromOtherApp();
				}
				break;
			default:
				break;
		}
		// dismiss() runs after every click, whether or not a listener handled it.
		dismiss();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the host reference so a detached fragment holds no activity. A listener given
		// through setListener is dropped too, and on re-attach it comes back only if the host
		// itself implements AttachListener.
		listener = null;
	}

	//endregion

	//region ----------------------------Methods----------------------------

	public void setListener(AttachListener listener) {
		// A listener set before onAttach is overwritten when the host context implements
		// AttachListener.
		this.listener = listener;
	}
	private Unbinder unbinder;

	public static AttachFileDialog newInstance() {
		AttachFileDialog fragment = new AttachFileDialog();
		// The arguments bundle is empty.
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	private void bindViews(View view) {
		unbinder = ButterKnife.bind(this, view);
	}
	//endregion

}
