/*
 * Gives screens a shared base that switches the action bar to a custom view and builds bottom tab
 * indicators from resource arrays. onCreate must run first, since it loads the tab labels, both
 * icon arrays and the active and inactive text colors that tab building reads. Each setUp method
 * inflates its own action bar layout, binds the backbutton, middletext and userprofile fields to
 * views inside it, installs that view and sets its text or image. The getters only return those
 * fields, so they give whatever the most recent setUp call bound, or null before any call.
 */
package com.application.sportscapping.views;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.sportscapping.R;

public class BaseTabActivity extends Activity {
	/**
	 * Indexed in parallel with tabLABEL: position i holds the unselected icon here and the
	 * selected icon in tabSelectedICONS for label i.
	 */
	public TypedArray tabICONS;
	public TypedArray tabSelectedICONS;
	public String[] tabLABEL;
	/**
	 * Shared by every setUp method; each call replaces these references, so views from an earlier
	 * action bar layout are no longer reachable through them.
	 */
	TextView backbutton, middletext;
	ImageView userprofile;
	LinearLayout bottomTabWidget;
	int activeTabColor, inactivetabColor;

	private int currentSelectedTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hiding home, logo and title leaves only the custom view, which a later setUp call
		// supplies.
		android.app.ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		Resources mResource = getResources();
		// Subclasses loop over this array's length and read both icon arrays at the same index, so
		// the three resource arrays are used as one table.
		tabLABEL = mResource.getStringArray(R.array.bottomtabindicator_label);
		tabICONS = mResource
				.obtainTypedArray(R.array.bottomtabindicator_icons);
		tabSelectedICONS = mResource
				.obtainTypedArray(R.array.bottomtabindicator_selected_icons);
		
		// get colors from resource folder for active and inactive tabs 
		activeTabColor = mResource.getColor(R.color.tab_active_text_color);
		inactivetabColor = mResource.getColor(R.color.tab_inactive_text_color);
	}

	public void setUpActionbarWithbackAnduserprofile(String backbuttontext,
			String middletext, int userprofileimage) {
		// With a null root the attach flag has no effect and the layout's root params are dropped,
		// which is why MATCH_PARENT params are set explicitly below.
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_homemodule, null, true);
		ActionBar.LayoutParams layoutparams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		mCustomView.setLayoutParams(layoutparams);
		backbutton = (TextView) mCustomView
				.findViewById(R.id.actionbar_homemodule_tv_backbutton);
		userprofile = (ImageView) mCustomView
				.findViewById(R.id.actionbar_homemodule_iv_userprofile);
		// The parameter shadows the field, so this. is needed to bind the view instead of touching
		// the string.
		this.middletext = (TextView) mCustomView
				.findViewById(R.id.actionbar_homemodule_tv_middletext);
		getActionBar().setCustomView(mCustomView);
		backbutton.setText(backbuttontext);
		this.middletext.setText(middletext);
		userprofile.setImageResource(userprofileimage);
	}

	/**
	 * Returns the same field as the other back-button getters, so the getter name does not matter,
	 * only which setUp ran last.
	 */
	public TextView getbackbuttonActionbarWithbackAnduserprofile() {
		return backbutton;
	}

	public TextView getMiddleTextActionbarWithbackAnduserprofile() {
		return middletext;
	}

	public ImageView getUserProfileActionbarWithbackAnduserprofile() {
		return userprofile;
	}

	/**
	 * Binds no profile image, so userprofile keeps whatever an earlier setUp bound, or stays null.
	 */
	public void setUpActionbarWithback(String backbuttontext, String middletext) {
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_loginmodule, null, true);
		ActionBar.LayoutParams layoutparams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		mCustomView.setLayoutParams(layoutparams);
		backbutton = (TextView) mCustomView
				.findViewById(R.id.actionbar_loginmodule_tv_backbutton);
		this.middletext = (TextView) mCustomView
				.findViewById(R.id.actionbar_loginmodule_tv_middletext);
		getActionBar().setCustomView(mCustomView);
		backbutton.setText(backbuttontext);
		this.middletext.setText(middletext);

	}

	public TextView getbackbuttonActionbarWithback() {
		return backbutton;
	}

	public TextView getmiddletextActionbarWithback() {
		return middletext;
	}

	public void setUpActionbarWithbackmiddle(String backbutton,
			String middletext) {

		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_login, null, true);
		ActionBar.LayoutParams layoutparams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		mCustomView.setLayoutParams(layoutparams);
		// The parameter named backbutton shadows the field here, so this. separates the bound view
		// from the text passed in.
		this.backbutton = (TextView) mCustomView
				.findViewById(R.id.actionbar_login_tv_cancel);
		this.middletext = (TextView) mCustomView
				.findViewById(R.id.actionbar_login_tv_login);
		getActionBar().setCustomView(mCustomView);
		this.backbutton.setText(backbutton);
		this.middletext.setText(middletext);
	}

	public TextView getbackbuttonActionbarWithbackmiddle() {
		return backbutton;
	}

	public TextView getmiddletextActionbarWithbackmiddle() {
		return middletext;
	}

	/**
	 * Binds no back button, so backbutton keeps any view an earlier setUp bound.
	 */
	public void setUpActionbarAnduserprofilehome(String middletext,
			int userprofileimage) {
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_layout1, null, true);
		ActionBar.LayoutParams layoutparams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		mCustomView.setLayoutParams(layoutparams);
		this.userprofile = (ImageView) mCustomView
				.findViewById(R.id.actionbar_layout1_iv_userprofile);
		this.middletext = (TextView) mCustomView
				.findViewById(R.id.actionbar_layout1_tv_middletext);
		getActionBar().setCustomView(mCustomView);
		this.middletext.setText(middletext);
		userprofile.setImageResource(userprofileimage);

	}

	public TextView getMiddleTextActionbarAnduserprofilehome() {
		return middletext;
	}

	public ImageView getUserProfileActionbarAnduserprofilehome() {
		return userprofile;
	}

	/**
	 * textColor is a color value, not a resource id, since it goes to setTextColor. icon is a
	 * drawable resource id.
	 */
	public View createTabIndicator(String text, int icon, int textColor) {
		// Inflated without a parent, so the view is unattached and has no layout params; the
		// caller must set params and add it to a container.
		View v = getLayoutInflater().inflate(R.layout.tab_indicator, null,
				false);
		TextView tvTab = (TextView) v.findViewById(R.id.title);
		tvTab.setText(text);
		tvTab.setTextColor(textColor);
		ImageView ivIcon = (ImageView) v.findViewById(R.id.icon);
		ivIcon.setImageResource(icon);
		return v;
	}
}
