/*
 * Shows a bottom-sliding TransitionDialog that offers password recovery by phone or by email. The
 * dialog is built on the first show and reused after that. A choice goes to the ItemSelectListener
 * given to the constructor. Tapping the dimmed background, tapping cancel or pressing back hides
 * the dialog with its slide-out animation.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.views.base.TransitionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ForgetPasswordDialog implements View.OnClickListener, TransitionDialog.DialogCallback {
	public static enum ItemType{
		Email,
		Phone
	}
	
	
	public static interface ItemSelectListener{
		public void onItemSelected(ItemType type);
	}
	private Context mContext;
	private TransitionDialog dialog;
	private ItemSelectListener listener;
	
	public ForgetPasswordDialog(Context context, ItemSelectListener itemSelectListener){
		mContext = context;
		listener = itemSelectListener;
	}
	
	public boolean isOpen(){
		return dialog != null && dialog.isShowing();
	}
	
	public void show(){
		// Built only once; later calls reuse the same dialog and its listeners.
		if(dialog == null){
			dialog = new TransitionDialog(mContext, R.style.LoginSDK_Theme_Dialog_Generic);
			Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.loginsdk_slide_in_bottom);
			Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.loginsdk_slide_out_bottom);
			dialog.setAnimations(animIn, animOut);
			dialog.setDialogListener(this);
			dialog.setContentView(R.layout.loginsdk_forget_password_view);
			// Background taps close the dialog, and the empty handler on content_layout keeps taps
			// on the content from doing the same.
			View underView = dialog.findViewById(R.id.TransitionDialogBackground);
			underView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					WmdaAgent.onViewClick(v);
					dialog.hideWithAnimation();
				}
			});
			dialog.findViewById(R.id.retrieve_by_phone).setOnClickListener(this);
			dialog.findViewById(R.id.retrieve_by_email).setOnClickListener(this);
			dialog.findViewById(R.id.retrieve_cancel).setOnClickListener(this);
			// Clicks on the content are consumed here
			dialog.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					WmdaAgent.onViewClick(v);
				}
			});
		}
		dialog.show();
	}
	
	/**
	 * dismiss and onBack use the dialog directly, so show must have been called first.
	 */
	public void dismiss(){
		dialog.dismiss();
	}

	@Override
	public boolean onBackPressed() {
		return onBack();
	}

	/**
	 * Always returns true, so the back press is consumed after the hide animation starts.
	 */
	private boolean onBack() {
		dialog.hideWithAnimation();
		return true;
	}
	
	@Override
	public void onDismiss() {
	}

	@Override
	public void onClick(View v) {
		WmdaAgent.onViewClick(v);
		// Choosing phone only notifies the listener and leaves the dialog open, while choosing
		// email notifies and then hides it.
		if(v.getId() == R.id.retrieve_by_phone){
			listener.onItemSelected(ItemType.Phone);
		}else if(v.getId() == R.id.retrieve_by_email){
			listener.onItemSelected(ItemType.Email);
			dialog.hideWithAnimation();
		}else if(v.getId() == R.id.retrieve_cancel){
			dialog.hideWithAnimation();
		}
	}

}
