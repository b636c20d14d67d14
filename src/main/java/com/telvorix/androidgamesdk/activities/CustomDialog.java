/*
 * A Dialog that loads a layout, cannot be cancelled by outside touches, and reports its lifecycle
 * to an optional CustomDialogManager. A Back key press passes the dialog's id to the manager as
 * cancelled and then dismisses the dialog. The manager is told the dialog is shown when setManager
 * is called, and told it stopped from onStop.
 */
package com.telvorix.androidgamesdk.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialog extends Dialog {

	private CustomDialogManager manager;
	private int dialogId;
	/**
	 * Sentinel meaning no default layout; it is compared with getDefaultId and is the base return
	 * value.
	 */
	private static int noId = -1;

	public CustomDialog(Context ctx, int theme) {
		super(ctx, theme);
		// the content view is only set up here when a derived class
		// supplies a default id through getDefaultId
		int defaultId = getDefaultId();
		if (defaultId != noId){
			initView(defaultId);
		}
	}

	public CustomDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		initView(layoutId);
	}

	private void initView(int layoutId) {
		setContentView(layoutId);
		setCancelable(false);
		// Stays -1 until setId runs, and this is the id passed to onDialogCancelled.
		dialogId = -1;
		OnKeyListener onKeyListener = new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					cancelDialog();
				}
				// Returns true for every key, so all key events are consumed, not only Back.
				return true;
			}
		};
		this.setOnKeyListener(onKeyListener);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	protected int getDefaultId(){
		return noId;
	}
	
	private void cancelDialog() {
		if (manager != null) {
			manager.onDialogCancelled(dialogId);
		}
		this.dismiss();
	}

	public void setButton(int buttonId, String buttonLabel,
			View.OnClickListener onClickListener) {
		// Unlike the text and visibility setters, there is no null check on the looked-up view.
		Button button = this.findViewById(buttonId);
		if (buttonLabel != null){
			button.setText(buttonLabel);
		}
		if (onClickListener != null){
			button.setOnClickListener(onClickListener);
		}
	}

	/**
	 * set the text of a dialog. The dialog can have HTML text.
	 * 
	 * @param viewId  the view id of the ViewText
	 * @param text the new text
	 */
	public void setHtmlText(int viewId, String text){
		TextView view = findViewById(viewId);
		if (view != null){
			view.setText(Html.fromHtml(text));
		}
	}
	
	public void setViewVisibility(int viewId, int newVisibility){
		View view = findViewById(viewId);
		if (view != null){
			view.setVisibility(newVisibility);
		}
	}
	
	@Override
	public void show() {
		try {
			// Any exception from showing is dropped, so a failed show leaves the dialog hidden
			// without a report.
			super.show();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		if (manager != null) {
			manager.onDialogStopped(this);
		}
		super.onStop();
	}

	public int getId() {
		return dialogId;
	}

	public void setId(int dialogId) {
		this.dialogId = dialogId;
	}

	public void setManager(CustomDialogManager manager) {
		// A null manager is ignored and leaves any earlier manager in place.
		if (manager != null) {
			this.manager = manager;
			manager.onDialogShown(this);
		}
	}

	public interface CustomDialogManager {
		public void onDialogShown(CustomDialog thisDialog);

		public void onDialogStopped(CustomDialog thisDialog);
		
		public void onDialogCancelled(int id);
	}
}
