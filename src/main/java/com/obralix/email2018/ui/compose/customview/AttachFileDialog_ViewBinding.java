/*
 * Binds the five attachment buttons of AttachFileDialog's layout to its onClick handler and undoes
 * that binding. The constructor looks up each required view, gives it a debouncing click listener
 * that forwards to target.onClick, and keeps the view in a field. unbind clears the target and
 * every listener, so the buttons no longer hold the dialog. unbind may run only once.
 */
package com.obralix.email2018.ui.compose.customview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;

public class AttachFileDialog_ViewBinding implements Unbinder {

	private AttachFileDialog target;

	private View viewImageVideo;

	private View viewFromCloud;

	private View viewFile;

	private View viewTakePhoto;

	private View viewFromOtherApp;

	public AttachFileDialog_ViewBinding(final AttachFileDialog target, View source) {
		this.target = target;

		View view;
		// findRequiredView fails when the id is missing from the layout; the text names the bound
		// method in that error.
		view = Utils.findRequiredView(source, R.id.btn_image_video, "method 'onClick'");
		viewImageVideo = view;
		// DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap runs onClick
		// once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_take_photo, "method 'onClick'");
		viewTakePhoto = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_from_cloud, "method 'onClick'");
		viewFromCloud = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_file, "method 'onClick'");
		viewFile = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_from_other_app, "method 'onClick'");
		viewFromOtherApp = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		// A second call throws, because the first call already cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;

		// Removing the listeners breaks the reference from each button to the dialog held by its
		// anonymous listener.
		viewImageVideo.setOnClickListener(null);
		viewImageVideo = null;
		viewTakePhoto.setOnClickListener(null);
		viewTakePhoto = null;
		viewFromCloud.setOnClickListener(null);
		viewFromCloud = null;
		viewFile.setOnClickListener(null);
		viewFile = null;
		viewFromOtherApp.setOnClickListener(null);
		viewFromOtherApp = null;
	}
}
