/*
 * Shows the details of a single prize: name, validity dates, code, how to redeem it and a picture.
 * initDatas picks one of two paths from the intent extras. A complete Prize under "lottery" is
 * shown at once. Otherwise the "PrizeItem" Prize from the record list provides only the id, and
 * LoadPrizeRecordDetailDatasTask fetches the full record through DataService before
 * setComponentDatas fills the views. The picture starts as the topic drawable and is replaced once
 * the image loader delivers the big_pic image.
 */
package com.lz.activity.changzhi.app.entry;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.service.Prize;
import com.lz.activity.changzhi.component.module.DefaultModuleManager;
import com.lz.activity.changzhi.core.service.data.DataService;
import com.lz.activity.changzhi.core.util.AsyncImageLoaderWithOutCache;
import com.lz.activity.changzhi.core.util.ImageCallback;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrizeRecordDetailActivity extends BaseActivity{
	private RelativeLayout prize_top;
	private RelativeLayout prize_detail_parent;
	private Button prize_cancel;
	private ImageView prize_pic;
	private TextView prize_name;
	private TextView start_prize_data;
	private TextView end_prize_data;
	private TextView prize_code;
	private TextView prize_way;
	private Prize prizeItem;
	private AsyncImageLoaderWithOutCache imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.prize_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initComponents() {
		prize_top = (RelativeLayout)findViewById(R.id.prize_top);
		// The header is 9.3% of the screen height, like the record list screen, but uses
		// RelativeLayout params to match this layout's parent.
		prize_top.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight()*0.093)));
		prize_cancel = (Button)findViewById(R.id.prize_cancel);
		prize_pic = (ImageView)findViewById(R.id.prize_pic);
		prize_name = (TextView)findViewById(R.id.prize_name);
		start_prize_data = (TextView)findViewById(R.id.start_prize_data);
		end_prize_data = (TextView)findViewById(R.id.end_prize_data);
		prize_code = (TextView)findViewById(R.id.prize_code);
		prize_way = (TextView)findViewById(R.id.prize_way);
		prize_detail_parent = (RelativeLayout)findViewById(R.id.prize_detail_parent);
		// AsyncImageLoaderWithOutCache is obtained once here and reused for the picture load in
		// setComponentDatas.
		imageLoader = AsyncImageLoaderWithOutCache.getInstance();
	}

	@Override
	protected void initDatas() {
		Bundle mBundle = getIntent().getExtras();
		prizeItem = mBundle.getParcelable("lottery");
		if(prizeItem != null) {//full prize passed in, show it directly
			setComponentDatas();
		} else {//otherwise load the details from the server
			// prizeItem must be assigned before the task starts, because doInBackground reads
			// prizeItem.id.
			prizeItem = mBundle.getParcelable("PrizeItem");
			new LoadPrizeRecordDetailDatasTask().execute();
		}
	}
	
	@Override
	protected void setComponentListeners() {
		prize_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PrizeRecordDetailActivity.this.finish();
			}
		});
	}

	/**
	 * Must run on the UI thread with prizeItem non-null; it is called both directly from initDatas
	 * and from the task's onPostExecute.
	 */
	private void setComponentDatas() {
		prize_name.setText(prizeItem.name);
		start_prize_data.setText(prizeItem.beginTime);
		end_prize_data.setText(prizeItem.expireTime);
		prize_code.setText(prizeItem.cdKey);
		prize_way.setText(prizeItem.way);
		// Shows the placeholder first so the view is never blank while the picture loads.
		prize_pic.setBackgroundResource(R.drawable.topic);
		String image = prizeItem.big_pic;
		if (image != null) {
			// Tagging the view with the URL lets the callback find it again through
			// findViewWithTag; if the tag no longer matches, the lookup returns null and the
			// drawable is dropped.
			prize_pic.setTag(image);
			Drawable cachedImage = imageLoader.loadDrawable(image,new ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,	String imageUrl) {
						ImageView imageViewByTag = (ImageView) prize_detail_parent.findViewWithTag(imageUrl);
						if (imageDrawable != null) {
							if (imageViewByTag != null) {
								imageViewByTag.setBackgroundDrawable(imageDrawable);
							}
						} else {
							prize_pic.setBackgroundResource(R.drawable.topic);
						}
					}
				});
			// A non-null return is applied at once; otherwise the placeholder stays until the
			// callback delivers the image.
			if (cachedImage == null) {
				prize_pic.setBackgroundResource(R.drawable.topic);
			} else {
				prize_pic.setBackgroundDrawable(cachedImage);
			}
		} else {
			prize_pic.setBackgroundResource(R.drawable.topic);
		}
	}
	
	private class LoadPrizeRecordDetailDatasTask extends AsyncTask<Void, Void, Map<String, Object>> {
		private static final String TAG = "LoadPrizeRecordDetailDatasTask";
		
		@Override
		protected void onPreExecute() {
			Logger.debug(TAG+"-onPreExecute()");
			uiHandler.sendEmptyMessage(1);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Logger.debug(TAG+"-doInBackground()");
			List<String> netParams = new ArrayList<String>();
			// The numeric id is turned into a string by concatenation, so an id of 42 becomes the
			// parameter "42".
			netParams.add(""+PrizeRecordDetailActivity.this.prizeItem.id);
			DefaultModuleManager moduleManager = (DefaultModuleManager)InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
			DataService dataService = (DataService)moduleManager.getServiceManager().getService(DataService.class);
			Map<String, Object> result = dataService.loadPrizeRecordDetailDatas(PrizeRecordDetailActivity.this, netParams);
	        return result;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug(TAG+"-onPostExecute()");
			if(result==null){
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(PrizeRecordDetailActivity.this, getString(R.string.loadServiceDatasError), Toast.LENGTH_SHORT).show();
			}
			else if(result.size()==0){
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(PrizeRecordDetailActivity.this, getString(R.string.noDatasError), Toast.LENGTH_SHORT).show();
			}
			else{
				// Replaces the partial item from the intent with the full record returned under
				// "prizeItem".
				prizeItem = (Prize)result.get("prizeItem");
				setComponentDatas();
				uiHandler.sendEmptyMessage(2);
			}
		}
		
		@Override
		protected void onCancelled(){
			// Sends message 2 so the state begun in onPreExecute ends when the task is cancelled.
			uiHandler.sendEmptyMessage(2);
		}
	}
}
