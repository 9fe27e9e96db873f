/*
 * Shows a full-screen guide image over an activity's content view and removes it on request,
 * through one shared instance. initGuide builds the ImageView and posts a message to a main-looper
 * handler, and that handler adds the image sized to the screen. The caller's click listener
 * decides when to call removeView.
 */
package com.dorvovan.tiantian.ui.home.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class GuideUtil {
	private static GuideUtil instance;
	private Context context;
	private ImageView imgView;
	private ViewGroup content;
	/**
	 * While this is true initGuide goes ahead; when it is false initGuide returns at once and
	 * shows nothing.
	 */
	private boolean isFirst = true;
	private int index = 0;
	private GuideUtil() {
		
	}
	public static GuideUtil getInstance() {
		synchronized (GuideUtil.class) {
			if (instance == null) {
				instance = new GuideUtil();
			}
		}
		return instance;
	}
	
	/**
	 * 
	 * @param context 上下文对象
	 * @param resId 需要显示引导的图片资源Id
	 */
	public void initGuide(Activity context, int resId, int mask, View.OnClickListener onClickListener) {
		if (!isFirst) {
			return;
		}
		this.context = context;
		
		content = context.findViewById(android.R.id.content);
		imgView = new ImageView(context);
		imgView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		
		imgView.setScaleType(ScaleType.FIT_XY);
		imgView.setImageResource(resId);
		handler.sendEmptyMessage(1);
		
		imgView.setOnClickListener(onClickListener);
		
	}
	
	/**
	 * content and imgView are set only by initGuide, so this must follow a call to it.
	 */
	public void removeView() {
		content.removeView(imgView);
	}
	
	/**
	 * The view is added from this main-looper handler, after initGuide has returned.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				LayoutParams params = new LayoutParams();
				params.type = LayoutParams.TYPE_PHONE;
				params.format = PixelFormat.RGBA_8888;
				 params.gravity = Gravity.LEFT | Gravity.BOTTOM;
				// Width and height come from the display metrics, so the image covers the whole
				// screen in pixels.
				params.width = context.getResources().getDisplayMetrics().widthPixels;
				params.height = context.getResources().getDisplayMetrics().heightPixels;
		
				 content.addView(imgView, params);
				break;
			default:
				break;
			}
		}
	};
	
}
