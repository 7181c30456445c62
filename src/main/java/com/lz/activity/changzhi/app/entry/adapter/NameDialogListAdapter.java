/*
 * Lists names for a selection dialog. The row at the given highlight position is painted yellow,
 * and a marker icon appears on rows whose magics entry equals 1.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;

import java.util.ArrayList;
import java.util.List;

public class NameDialogListAdapter extends BaseAdapter  {
	private List<String> names;
	private Context context;

	private List<Integer> magics ;

	// 用来显示高亮位置
	private int intHightLightPosition=0;

	/**
	 * Holder of the row being bound, reassigned on each getView call.
	 */
	private ViewHolder viewHolder;

	public NameDialogListAdapter(Context context, List<String> names,List<Integer> magics, Object currentPosition) {
		this.context = context;
		// Null lists become empty ones, so getCount and the magics lookup never work on null.
		this.names = names == null ? new ArrayList<String>() : names;
		this.magics =  magics == null? new ArrayList<Integer>() : magics ;
		if (currentPosition != null) {
			// The position is parsed from the object's text, so the Integer 3 and the string "3"
			// both give 3; null picks the first row.
			intHightLightPosition = Integer.parseInt(currentPosition.toString());
		} else {
			intHightLightPosition = 0;
		}
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.plate_name_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.plateName);
			holder.isMagic = (ImageView) convertView.findViewById(R.id.isMagic) ;
			convertView.setTag(holder);
			viewHolder = holder;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset to transparent before the highlight check, because a recycled row may still carry
		// the previous yellow.
		convertView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		if (intHightLightPosition == position) {

			convertView.setBackgroundColor(android.graphics.Color.YELLOW);
		}
		viewHolder.name.setText(names.get(position));
		
		// Positions beyond the magics list, and entries other than 1, hide the icon.
		if(magics.size() > 0 && position < magics.size() && magics.get(position).intValue() == 1){
			viewHolder.isMagic.setVisibility(View.VISIBLE);
		}else{
			viewHolder.isMagic.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView isMagic;
	}

}
