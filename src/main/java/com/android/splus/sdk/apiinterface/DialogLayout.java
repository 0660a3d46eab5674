/*
 * Builds a splash view: a RelativeLayout painted with a configured colour, holding one bitmap
 * centred at its own size.
 */
package com.android.splus.sdk.apiinterface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 闪屏logo: 图片居中, 背景为配置的颜色
 */
public class DialogLayout extends RelativeLayout {

	public DialogLayout(Activity activity, Bitmap bitmap, String backcolor) {
		super(activity);
		// Color.parseColor throws IllegalArgumentException on a string it does not recognise, so a
		// bad colour in the config makes the constructor fail.
		setBackgroundColor(Color.parseColor(backcolor));
		ImageView imageView = new ImageView(activity);
		imageView.setImageBitmap(bitmap);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(imageView, params);
	}
}
