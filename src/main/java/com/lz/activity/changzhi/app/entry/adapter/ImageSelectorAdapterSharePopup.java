/*
 * Grid adapter for a share popup: each cell stacks an icon over a white, centred label and is
 * built fresh on every getView or getItem call.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.util.Resolution;

// 该适配器继承自BaseAdapter

public class ImageSelectorAdapterSharePopup extends BaseAdapter {

	private int[] resID; // 图片资源的ID
	private String[] stringName; // 图表下面对应的string
	private Context mContext;

	public ImageSelectorAdapterSharePopup(Context context, int[] menuImageIds, String[] stringName) {
		mContext = context;
		this.stringName = stringName;
		this.resID = menuImageIds;
	}

	@Override
	public int getCount() {
		// The count comes from resID, so stringName must hold at least as many labels.
		return resID.length;
	}

	@Override
	public Object getItem(int position) {
		return makeMenyBody(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private LinearLayout makeMenyBody(int position) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// setPadding takes raw pixels, so this spacing is not scaled by screen density.
		layout.setPadding(10, 10, 10, 10);
		// 添加对应的string
		TextView tv = new TextView(mContext);
		tv.setText(stringName[position]);
		// getDimension returns pixels, so the size is set in pixels and is scaled by density once.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(
				R.dimen.gridviewitem_textSize));
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(5, 5, 5, 5);
		// 添加图片
		ImageView img = new ImageView(mContext);
		// The icon is sized as a quarter of screen width by a tenth of screen height, e.g. 270 by
		// 192 pixels on a 1080 by 1920 screen.
		img.setImageResource(resID[position]);
		// 图片在上，文字在下
		layout.addView(
				img,
				new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
						Resolution.getInstance().getScreenWidth() / 4,
						(int) (Resolution.getInstance().getScreenHeight() * .1))));
		layout.addView(tv);
		return layout;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		// The recyclable view passed in is ignored.
		return makeMenyBody(position);
	}

}
