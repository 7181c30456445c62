/*
 * Shows the user's prize records on two tabs, one for prizes not yet exchanged and one for
 * exchanged prizes. When the screen starts, LoadPrizeRecordDatasTask fetches all records for the
 * user through DataService. It splits them by the isexchanged flag and shows the unexchanged list
 * first. Each tab click restyles both tabs, flips isExchanged and replaces the ScrollView's
 * content with a new PrizeRecordListView over the matching list. Tapping any item opens
 * PrizeRecordDetailActivity with that Prize under the "PrizeItem" extra.
 */
package com.lz.activity.changzhi.app.entry;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.widget.PrizeRecordListView;
import com.lz.activity.changzhi.app.service.Prize;
import com.lz.activity.changzhi.component.module.DefaultModuleManager;
import com.lz.activity.changzhi.core.service.data.DataService;
import com.lz.activity.changzhi.core.util.InstanceFactory;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrizeRecordActivity extends BaseActivity{
	private Button backBtn;
	private RelativeLayout prizeRecordParentTop;
	/**
	 * Tracks which tab is showing: false means the unexchanged tab (the initial view), true the
	 * exchanged one; each click handler acts only when it would switch tabs.
	 */
	private boolean isExchanged = false;
	/**
	 * Exchanged prizes; both lists stay null until the load task's onPostExecute builds them from
	 * a non-empty result.
	 */
	private List<Prize> getPrizes;
	private List<Prize> noPrizes;

	private TextView noPrize;
	private TextView getPrize;
	private ScrollView childScrollViewParent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that findViewById in the init hooks below has
		// views to find.
		setContentView(R.layout.prize_record);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initComponents() {
		prizeRecordParentTop = (RelativeLayout)findViewById(R.id.prizeRecordParentTop);
		// The header bar is sized to 9.3% of the screen height, truncated to int; on a 1280px-high
		// screen that is (int)119.04 = 119px.
		prizeRecordParentTop.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight()*0.093)));
		backBtn = (Button)findViewById(R.id.backBtn);
		noPrize = (TextView)findViewById(R.id.no_prize_tv);
		getPrize = (TextView)findViewById(R.id.prized_tv);
		childScrollViewParent = (ScrollView) findViewById(R.id.childScrollViewParent);
	}

	@Override
	protected void initDatas() {
		// Loading runs off the UI thread; the lists are filled and the first list is shown only
		// when the task finishes.
		new LoadPrizeRecordDatasTask().execute();
	}
	
	@Override
	protected void setComponentListeners() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrizeRecordActivity.this.finish();
			}
		});
		
		noPrize.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking the tab that is already active does nothing, so the list is not rebuilt
				// needlessly.
				if (isExchanged) {
					noPrize.setBackgroundResource(R.drawable.searchtab1);
					getPrize.setBackgroundResource(R.drawable.searchtab2);
					noPrize.setTextColor(Color.BLACK);
					getPrize.setTextColor(Color.rgb(194, 194, 194));
					isExchanged = false;
					PrizeRecordListView prizeRecordListView = new PrizeRecordListView(context, noPrizes);
					PrizeRecordListView.PrizeRecordViewDelegate itemClickListener = new PrizeRecordListView.PrizeRecordViewDelegate() {
						
						@Override
						public void onItemClick(LinearLayout parent) {
							// The row's tag holds its Prize, which is passed as a Parcelable so
							// the detail screen can read it back under the same "PrizeItem" key.
							Bundle bundle = new Bundle();
							bundle.putParcelable("PrizeItem", (Prize)parent.getTag());
				            Intent intent = new Intent();
				            intent.putExtras(bundle);
				            intent.setClass(PrizeRecordActivity.this, PrizeRecordDetailActivity.class);
				            startActivity(intent);
						}
						
					};
					prizeRecordListView.setPrizeRecordListViewDelegate(itemClickListener);
					// A ScrollView accepts only one direct child, so the old list must be removed
					// before the new one is added or addView throws IllegalStateException.
					if(childScrollViewParent.getChildCount()!=0)
						childScrollViewParent.removeAllViews();
					childScrollViewParent.addView(prizeRecordListView);
				}
			}
		});
		
		getPrize.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the unexchanged-tab handler with the other drawables and list.
				if (!isExchanged) {
					getPrize.setBackgroundResource(R.drawable.history2);
					noPrize.setBackgroundResource(R.drawable.history1);
					getPrize.setTextColor(Color.BLACK);
					noPrize.setTextColor(Color.rgb(194, 194, 194));
					isExchanged = true;
					PrizeRecordListView prizeRecordListView = new PrizeRecordListView(context, getPrizes);
					PrizeRecordListView.PrizeRecordViewDelegate itemClickListener = new PrizeRecordListView.PrizeRecordViewDelegate() {
						
						@Override
						public void onItemClick(LinearLayout parent) {
							Bundle bundle = new Bundle();
							bundle.putParcelable("PrizeItem", (Prize)parent.getTag());
				            Intent intent = new Intent();
				            intent.putExtras(bundle);
				            intent.setClass(PrizeRecordActivity.this, PrizeRecordDetailActivity.class);
				            startActivity(intent);
						}
						
					};
					prizeRecordListView.setPrizeRecordListViewDelegate(itemClickListener);
					if(childScrollViewParent.getChildCount()!=0)
						childScrollViewParent.removeAllViews();
					childScrollViewParent.addView(prizeRecordListView);
				}
			}
		});
		
	}
	
	/**
	 * Before the load starts, uiHandler is sent message 1; on every outcome (error, empty, success
	 * or cancel), message 2 is sent.
	 */
	private class LoadPrizeRecordDatasTask extends AsyncTask<Void, Void, Map<String, Object>> {
		private static final String TAG = "LoadPrizeRecordDatasTask";
		
		@Override
		protected void onPreExecute() {
			Logger.debug(TAG+"-onPreExecute()");
			uiHandler.sendEmptyMessage(1);
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Logger.debug(TAG+"-doInBackground()");
			// The user id comes from a JVM system property; if it is not set, System.getProperty
			// returns null and that null is sent as the single request parameter.
			String id = System.getProperty("userId");
			List<String> netParams = new ArrayList<String>();
			netParams.add(id);
			DefaultModuleManager moduleManager = (DefaultModuleManager)InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
			DataService dataService = (DataService)moduleManager.getServiceManager().getService(DataService.class);
			Map<String, Object> result = dataService.loadPrizeRecordDatas(PrizeRecordActivity.this, netParams);
	        return result;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug(TAG+"-onPostExecute()");
			// A null result and an empty map get different toasts: null maps to the load error,
			// while an empty map means no data.
			if(result==null){
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(PrizeRecordActivity.this, getString(R.string.loadServiceDatasError), Toast.LENGTH_SHORT).show();
			}
			else if(result.size()==0){
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(PrizeRecordActivity.this, getString(R.string.noDatasError), Toast.LENGTH_SHORT).show();
			}
			else{
				// A non-empty result is expected to hold the record list under "prizeItems".
				List<Prize> prizeItems = (List<Prize>)result.get("prizeItems");
				getPrizes = new ArrayList();
				noPrizes = new ArrayList();
				for (int i = 0; i < prizeItems.size(); i++) {
					Prize prize = prizeItems.get(i);
					// The literal is on the left, so a null flag is safe; only the exact string
					// "true" counts as exchanged, so "false", "TRUE" or null all go to noPrizes.
					if ("true".equals(prize.isexchanged)) {
						getPrizes.add(prize);
					} else {
						noPrizes.add(prize);
					}
				}
				// The unexchanged list is shown first, matching isExchanged's initial false.
				PrizeRecordListView prizeRecordListView = new PrizeRecordListView(context, noPrizes);
				PrizeRecordListView.PrizeRecordViewDelegate itemClickListener = new PrizeRecordListView.PrizeRecordViewDelegate() {
					
					@Override
					public void onItemClick(LinearLayout parent) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("PrizeItem", (Prize)parent.getTag());
			            Intent intent = new Intent();
			            intent.putExtras(bundle);
			            intent.setClass(PrizeRecordActivity.this, PrizeRecordDetailActivity.class);
			            startActivity(intent);
					}
					
				};
				prizeRecordListView.setPrizeRecordListViewDelegate(itemClickListener);
				if(childScrollViewParent.getChildCount()!=0)
					childScrollViewParent.removeAllViews();
				childScrollViewParent.addView(prizeRecordListView);
				uiHandler.sendEmptyMessage(2);
			}
		}
		
		@Override
		protected void onCancelled(){
			// Sends message 2 so the state begun in onPreExecute is closed even when the task is
			// cancelled.
			uiHandler.sendEmptyMessage(2);
		}
	}
}
