/*
 * Reusable title bar. It inflates its layout into itself, then reads TitleBar XML attributes to
 * set the title texts, show or hide the back, done, user and main-title parts, and optionally
 * clear the background. The back area finishes the hosting activity, while the user and done areas
 * get their click handlers from the owner. The avatar is loaded from the stored profile thumbnail
 * at construction and again on setUserImage. Setters change the texts, the done label, the logo
 * and the unread dot afterwards.
 */
package com.dorvovan.tiantian.ui.home.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.youji.TianTianTeacher.R;

/**
 * 상단 타이틀 뷰
 */
public class TopTitleBarView extends LinearLayout {

	View inflateView;

	View llTopBar;

	TextView tvTitle;
	TextView tvSubTitle;
	TextView ivMainTitle;

	View llUser;
	ImageView ivUser , am_img;

	View llDone;
	TextView tvDone;

	View llBack;
	ImageView ivBack;

	public TopTitleBarView(Context context) {
		super(context);
		if(!isInEditMode()) {
			// The no-argument init must run first, because the attribute pass writes to the fields
			// it assigns.
			init();
			// Called here with null attrs, so any flag left unset reads false and its part starts
			// hidden.
			init(context, null);
		}
	}

	public TopTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode()) {
			init();
			init(context, attrs);
		}
	}

	/**
	 * TargetApi only silences the lint check for this constructor's API level.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TopTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if(!isInEditMode()) {
			init();
			init(context, attrs);
		}
	}

	private void init() {
		LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflateView = li.inflate(R.layout.view_toptitlebar, this, true);

		llTopBar = inflateView.findViewById(R.id.llTopBar);

		tvTitle = inflateView.findViewById(R.id.tvTitle);
		tvSubTitle = inflateView.findViewById(R.id.tvSubTitle);
		am_img = (ImageView) inflateView.findViewById(R.id.am_img);
		ivMainTitle= inflateView.findViewById(R.id.ivMainTitle);

		llUser = inflateView.findViewById(R.id.llUser);
		ivUser = inflateView.findViewById(R.id.ivUser);

		llDone = inflateView.findViewById(R.id.llDone);
		tvDone = inflateView.findViewById(R.id.tvDone);

		llBack = inflateView.findViewById(R.id.llBack);
		ivBack = inflateView.findViewById(R.id.ivBack);

		// Loads a round avatar from the profile thumbnail, with avatar1 as the placeholder.
		ImageLoaderMgr.getInstance(getContext()).DisplayImageRound(PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile).getString("usProfileImg_thumb"), ivUser , R.drawable.avatar1);
	}

	private void init(Context context, AttributeSet attrs) {
		// TitleBar attribute indices: 0 transparent, 1 back, 2 done, 3 user, 4 main title, 5 sub title, 6 title
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		// A title attribute that is absent gives a null string here.
		tvTitle.setText(ta.getString(6));
		tvSubTitle.setText(ta.getString(5));
		setVisibility(ivMainTitle, ta, 4);
		setVisibility(llUser, ta, 3);
		setVisibility(llBack, ta, 1);
		setVisibility(llDone, ta, 2);
		// The bar color is replaced with transparent only when index 0 is true; otherwise the
		// layout's background stays.
		if(ta.getBoolean(0, false)){
			llTopBar.setBackgroundColor(this.getResources().getColor(R.color.transparent));
		}
		// Back always finishes the host, so this view must sit in an Activity context or the cast
		// throws.
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)getContext()).finish();
			}
		});
		// Returns the TypedArray to the shared pool; it must not be read after this.
		ta.recycle();
	}

	/**
	 * An absent or false attribute gives GONE, so each optional part takes no space unless it is
	 * turned on in XML.
	 */
	private void setVisibility(View view, TypedArray ta, int styleableId) {
		if(ta.getBoolean(styleableId, false)) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	public void setUserOnClickListener(OnClickListener clickListener) {
		llUser.setOnClickListener(clickListener);
	}

	/**
	 * Call this after the profile image changes, because the constructor loads it only once.
	 */
	public void setUserImage(){
		ImageLoaderMgr bitmapMgr = ImageLoaderMgr.getInstance(getContext());
		bitmapMgr.DisplayImageRound(PreferenceMgr.getInstance(getContext(), PreferenceMgr.PrefName.MyProfile).getString("usProfileImg_thumb"), ivUser, R.drawable.avatar1);
	}

	public void setBtnDoneOnClickListener(OnClickListener clickListener) {
		llDone.setOnClickListener(clickListener);
	}

	/**
	 * Takes a View visibility constant and applies it to the label only. llDone and its click
	 * handler stay as they are.
	 */
	public void setBtnDoneShow(int visible) {
		tvDone.setVisibility(visible);
	}

	public void setBtnDoneText(String text) {
		tvDone.setText(text);
	}

	public void setTitle(String text) {
		tvTitle.setText(text);
	}

	public void setIvMainTitle(String ivText) {
		// Zero alpha makes the background fully transparent before the text is set.
		ivMainTitle.setBackgroundColor(Color.argb(0, 0, 0, 0));
		ivMainTitle.setText(ivText);
	}

	public void setSubTitle(String text) {
		tvSubTitle.setText(text);
	}
	public void showAmLogo(boolean isShow) {
		am_img.setVisibility(isShow ? VISIBLE : GONE);
	}

	/**
	 * Shows the logo URL rounded, with ic_launcher as the placeholder. Its visibility is
	 * controlled separately by showAmLogo.
	 */
	public void setAmLogo(String amLogo){ImageLoaderMgr.getInstance(getContext()).DisplayImageRound(amLogo,am_img , R.drawable.ic_launcher);}

	public void setRedDot(boolean isUnread){
		// Looks up the dot on every call instead of caching it.
		inflateView.findViewById(R.id.iv_dot).setVisibility(isUnread?VISIBLE:GONE);
	}
}
