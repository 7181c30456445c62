/*
 * Hosts the settings/"more" screen: onCreate inflates setting_center and hands its container to
 * MoreViewLoader under the key "more" to build the entries. On each resume, if a view is stored
 * under "favourite" in the shared cache pool, the favourites list inside it is refreshed with
 * every Favourite row from FavouriteHandler. getDatas gathers the login fields held in Global into
 * a fixed-position array.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.adapter.FavouriteAdapter;
import com.lz.activity.changzhi.app.entry.factory.MenuFactory;
import com.lz.activity.changzhi.app.entry.handler.FavouriteHandler;
import com.lz.activity.changzhi.app.entry.loader.MoreViewLoader;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Favourite;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.List;

public class SettingCenterActivity extends Activity {
	/**
	 * Obtained from InstanceFactory when the activity is constructed; its cache pool is where
	 * another screen's "favourite" view is looked up in onResume.
	 */
	protected CacheManager cacheManager = (CacheManager)InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
	private Context context;
	private LinearLayout personalCenterContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous click listeners can build intents and views with this activity as
		// the context.
		context = this;
		setContentView(R.layout.setting_center);
		personalCenterContainer = (LinearLayout)findViewById(R.id.personalCenterContainer);
		// MoreViewLoader fills the container; this activity adds no views of its own here.
		MoreViewLoader.getInstance().startLoader(context, (LinearLayout)personalCenterContainer , "more");
	}
	
	private void check(){
		Object[] objs = getDatas(getIntent());
		if(objs[0]==null || objs[0].toString().equals(""))
		{
			//登录
			MenuFactory.getInstance().menuAction(this, 8);
		}
		else
		{
			//我的中心
			setContentView(R.layout.personal_center);
			personalCenterContainer = (LinearLayout)findViewById(R.id.personalCenterContainer);
			
			if("1".equals(objs[2].toString()))
			{
				Button previewBtn = new Button(context);
				previewBtn.setGravity(Gravity.LEFT);
				previewBtn.setText(R.string.preview);
				previewBtn.setTextSize(24);
				previewBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				previewBtn.setBackgroundResource(R.drawable.list_top);
				personalCenterContainer.addView(previewBtn);
				
				previewBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PreviewActivity.class);
						context.startActivity(intent);
					}
				});
			}
			
			TextView line = new TextView(context);
			line.setBackgroundColor(Color.GRAY);
			personalCenterContainer.addView(line, ViewGroup.LayoutParams.FILL_PARENT, 2);
			
			Button backBtn = new Button(context);
			backBtn.setGravity(Gravity.LEFT);
			backBtn.setText(R.string.back);
			backBtn.setTextSize(24);
			backBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			backBtn.setBackgroundResource(R.drawable.list_bottom);
			personalCenterContainer.addView(backBtn);
			
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingCenterActivity.this.finish();
				}
			});
			
			
		}
	}
	
	/**
	 * Slot order is fixed and read by index: 0 username, 1 password, 2 status, 3 suc, 4 IP.
	 */
	private Object[] getDatas(Intent intent){
		Object[] objs = new Object[5]; 
		
		objs[0] = Global.WENDAO_CUSTOMER_USERNAME;
		objs[1] = Global.WENDAO_CUSTOMER_PASSWORD;
		objs[2] = Global.WENDAO_CUSTOMER_STATUS;
		objs[3] = Global.WENDAO_CUSTOMER_SUC;
		objs[4] = Global.WENDAO_CUSTOMER_IP;
		return objs;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from another screen shows favourites added or removed
		// there.
		if(cacheManager.getCachePool().get("favourite")!=null){
			ListView lv = (ListView)((View)cacheManager.getCachePool().get("favourite")).findViewById(R.id.favourite_lv);
			List<Favourite> favourites = FavouriteHandler.getInstance().queryAll();
			if (favourites != null && favourites.size() >= 0) {
				// The list is refreshed only when an adapter is already set; the new rows are
				// swapped into the existing FavouriteAdapter, and notifyDataSetChanged makes the
				// ListView redraw them.
				if(lv.getAdapter()!=null){
					((FavouriteAdapter)lv.getAdapter()).setFavourites(favourites);
					((FavouriteAdapter)lv.getAdapter()).notifyDataSetChanged();
				}
			}
		}
	}
}
