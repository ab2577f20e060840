/*
 * Settings screen whose handlers are all wired in initView, with the exit confirmation built on
 * demand in showDialog. Only the dialog's yes button ends the session; the back arrow closes this
 * screen, the two rows open other screens on top of it, and the dialog's cancel button just closes
 * the dialog.
 */
package com.evrinia.gold.overseer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinia.gold.R;
import com.evrinia.gold.base.AppBaseActivity;
import com.evrinia.gold.utils.HttpUtils;
import com.evrinia.gold.utils.UserUtils;

/**
 * Settings screen: opens the device and about screens, and asks for confirmation on the exit
 * button before logging out.
 */
public class SetActivity extends AppBaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initView();
	}

	private void initView() {
		TextView txtTitle = findViewById(R.id.lh_txtTitle);
		txtTitle.setText("设置");
		ImageButton imageButton = this.findViewById(R.id.lh_btn_back);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout layoutDevice = findViewById(R.id.as_layoutDevice);
		layoutDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen stays on the back stack under the opened one, so pressing back
				// returns here.
				Intent intent = new Intent(SetActivity.this, DeviceActivity.class);
				startActivity(intent);
			}
		});
		LinearLayout layoutAbout = findViewById(R.id.as_layoutAbout);
		layoutAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});

		Button btnSubmit = this.findViewById(R.id.afb_btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

	}

	private void showDialog() {
		// A new Dialog is built on each press of the submit button, using the app's dialog style.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		// A touch outside does not close it; the back key still can, since a Dialog is cancelable
		// by default.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dialog_set_exit);
		dialog.show();
		// These lookups must follow setContentView, because the buttons exist only in
		// dialog_set_exit.
		Button btnYes = dialog.findViewById(R.id.dse_btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("MissingPermission")
			@Override
			public void onClick(View v) {
				// Dismissed first so the dialog window is not left attached when this activity
				// finishes below.
				dialog.dismiss();
				// Logs this device out of the console, forgets the console user and leaves for
				// the login screen with the console screens closed.
				HttpUtils.getInstance().logout();
				// Called after logout, so the stored user data is still present while logout runs.
				UserUtils.clsUserData();
				Intent intent = new Intent(SetActivity.this, MainActivity.class);
				// NEW_TASK with CLEAR_TASK removes every activity already in the task, this one
				// included, so back cannot return to the settings or console screens.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
		Button btnCancel = dialog.findViewById(R.id.dse_btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
