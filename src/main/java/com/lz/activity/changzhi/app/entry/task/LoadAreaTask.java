/*
 * Fetches the area list in the background, then fills the selector with one clickable TextView per
 * area. Views arrive through execute() and are kept in fields for onPostExecute and the click
 * listeners. The selector's tag and selectedPosition track the highlighted child, so a click can
 * whiten the old entry before marking the new one and starting LoadHomePageTopicsTask.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.task.xyyb.LoadHomePageTopicsTask;
import com.lz.activity.changzhi.app.entry.widget.CoverFlow;
import com.lz.activity.changzhi.app.service.logic.AreaDataServiceLogic;
import com.lz.activity.changzhi.core.util.Helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加载地区列表
 * 
 */
public class LoadAreaTask extends AsyncTask<Object, Integer, List<Map<String, Object>>> {

	private LinearLayout areaSelector;
	@SuppressWarnings("unused")
	private int limit = 0;
	private Context context;
	private RelativeLayout areaPapersShow;
	private CoverFlow homePageGallery;
	private int selectedPosition=0;
	private String selectedAreaName;

	@Override
	protected List<Map<String, Object>> doInBackground(Object... params) {
		// Parameter order is fixed: Context, LinearLayout selector, RelativeLayout container,
		// CoverFlow gallery; any other order fails at these casts.
		context = (Context) params[0];
		areaSelector = (LinearLayout) params[1];
		areaPapersShow=(RelativeLayout) params[2];
		homePageGallery=(CoverFlow) params[3];
		// Returns an empty list rather than null when the service gives nothing, so onPostExecute
		// takes its retry branch.
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		List<Object> param=new ArrayList<Object>();
		List<Map<String,Object>> data=(List<Map<String, Object>>) AreaDataServiceLogic.getInstance().logic(context, param);
		if (data != null && data.size() > 0) {
			datas.addAll(data);
		}
		return datas;
	}

	@Override
	protected void onPostExecute(List<Map<String, Object>> result) {
		super.onPostExecute(result);
		if (result != null && result.size()!=0) {
			// Clearing first keeps each child's index equal to its list index, which the click
			// handler relies on through getChildAt.
			if (areaSelector.getChildCount()>0) {
				areaSelector.removeAllViews();
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(20, 0, 20, 0);
			if (areaSelector.getTag() == null) {
				areaSelector.setTag(selectedPosition);
			}
			for (int i = 0; i < result.size(); i++) {
				TextView areaText=new TextView(context);
				areaText.setGravity(Gravity.CENTER);
				areaText.setTextColor(Color.WHITE);
				areaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.local_off));
				areaText.setText(result.get(i).get("name").toString());
				areaText.setTag(result.get(i).get("id")+"");
				// The id doubles as the child index; for three areas the ids are 0, 1 and 2.
				areaText.setId(i);
			// Only an entry whose text is exactly "全    部" starts highlighted and becomes the
			// selected index.
			if (areaText.getText().equals("全    部")) {
				areaText.setTextColor(Color.YELLOW);
				selectedPosition=areaText.getId();
				areaSelector.setTag(selectedPosition);
			}
				areaText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Example: with entry 0 highlighted and entry 2 clicked, entry 0 turns
						// white, the tag becomes 2 and entry 2 turns yellow.
						TextView selectedArea = (TextView)areaSelector.getChildAt(selectedPosition);
						selectedArea.setTextColor(Color.WHITE);
						if (Integer.parseInt(String.valueOf(areaSelector.getTag()))!=selectedPosition) {
							TextView d=(TextView) areaSelector.getChildAt(Integer.parseInt(String.valueOf(areaSelector.getTag())));
							d.setTextColor(Color.WHITE);
						}
						selectedPosition=Integer.valueOf(areaText.getId());
						areaSelector.setTag(selectedPosition);
						selectedAreaName=areaText.getText().toString();
						areaText.setTextColor(Color.YELLOW);
						Object[] objs=new Object[]{context,areaPapersShow,areaText.getTag()+"",homePageGallery};
						// Position 0 sends a null area id instead of the entry's id tag.
						if (selectedPosition==0) {
							objs=new Object[]{context,areaPapersShow,null,homePageGallery};
						}
						new LoadHomePageTopicsTask().execute(objs);
					}
				});
				areaSelector.addView(areaText, lp);
			}
		}else{
			// Retries with a fresh task, since an AsyncTask instance runs only once, and only when
			// Helpers.isWireStateNoTip returns true.
			if (Helpers.isWireStateNoTip(context)) {
				new LoadAreaTask().execute(context,areaSelector,areaPapersShow,homePageGallery);
			}
		}
	}
}
