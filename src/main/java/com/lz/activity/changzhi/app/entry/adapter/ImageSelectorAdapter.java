/*
 * Grid adapter that draws each cell as a centred image sized from the screen, building a fresh
 * layout for every getView and getItem call.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.core.util.Resolution;

public class ImageSelectorAdapter extends BaseAdapter {
	private int[] resID;
	private String[] texts;
	private int fontSize;
	private int fontColor;
	private Context mContext;

	public ImageSelectorAdapter(Context context, String[] contentStrings,
			int[] menuImageIds, int fontSize, int fontColor) {
		mContext = context;
		this.fontColor = fontColor;
		this.texts = contentStrings;
		this.fontSize = fontSize;
		this.resID = menuImageIds;
	}

	@Override
	public int getCount() {
		// The count follows texts while images are read from resID at the same position, so resID
		// needs at least texts.length entries.
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return makeMenyBody(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The image gets a quarter of the screen width and a tenth of its height; on a 1080 by 1920
	 * screen that is 270 by 192 pixels.
	 */
	private LinearLayout makeMenyBody(int position) {
		LinearLayout result = new LinearLayout(mContext);
		result.setOrientation(LinearLayout.VERTICAL);
		result.setGravity(Gravity.CENTER);

		ImageView img = new ImageView(mContext);
		img.setImageResource(resID[position]);
		result.addView(img, new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(
						Resolution.getInstance().getScreenWidth() / 4,
						(int) (Resolution.getInstance().getScreenHeight() * .1))));

		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new view.
		return makeMenyBody(position);
	}
}
