/*
 * Shows a centered, dimmed dialog holding a single image view that plays the api_loading GIF
 * through the shared ImageLoaderMgr instance. The loader is fetched in the constructor before
 * initComponent, which needs it to start the animation once the popup_loading layout is inflated.
 */
package com.dorvovan.tiantian.ui.common.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.youji.TianTianTeacher.R;

public class PopupLoading extends Dialog {
    private Context context;
    private ImageLoaderMgr imageLoaderMgr;
    private ImageView imageView;

    public PopupLoading(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.imageLoaderMgr = ImageLoaderMgr.getInstance(context);
        initComponent();
    }

    private void initComponent() {
        // background setup
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;

        getWindow().setAttributes(lpWindow);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.popup_loading);

        imageView = ((ImageView) findViewById(R.id.imageView));
        // This runs once per dialog instance, at construction, not each time the dialog is shown.
        imageLoaderMgr.DisplayGif(R.drawable.api_loading, imageView);
    }
}
