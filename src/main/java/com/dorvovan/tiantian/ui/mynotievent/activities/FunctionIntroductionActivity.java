/*
 * Opens a zoomable view of the bundled function_introduction drawable, starting at 0.7 scale.
 */
package com.dorvovan.tiantian.ui.mynotievent.activities;

import android.graphics.PointF;
import android.os.Bundle;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.youji.TianTianTeacher.R;

public class FunctionIntroductionActivity extends BaseActivity {
    private SubsamplingScaleImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_introduction);
        imageView = findViewById(R.id.imageView);
        imageView.setImage(ImageSource.resource(R.drawable.function_introduction));
        // Centres the view on source point (0,0), the image's top-left corner, at 0.7 scale.
        imageView.setScaleAndCenter(0.7f, new PointF(0,0));
    }

}
