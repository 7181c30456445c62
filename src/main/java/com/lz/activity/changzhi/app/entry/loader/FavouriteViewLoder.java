/*
 * Shows the saved-articles list on top of the parent. loader inflates the layout, binds a
 * FavouriteAdapter and wires item taps, multi-delete and back. onResume runs after both a fresh
 * load and a cache hit and reloads all favourites from FavouriteHandler into the adapter. A tap
 * reads the saved article body from a file named by its id and opens ContentActivity with it.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.adapter.FavouriteAdapter;
import com.lz.activity.changzhi.app.entry.handler.FavouriteHandler;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.db.bean.Favourite;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.List;

public class FavouriteViewLoder extends AbstractViewLoader {
	private static FavouriteViewLoder instance = new FavouriteViewLoder();
	private Button backBtn;
	private Button delBtn;
	private FavouriteAdapter adapter;
	private FavouriteHandler favouriteHandler; 
	private List<Favourite> favourites;
	private ListView favouriteLV;
	private View contentView;
	private FavouriteViewLoder(){
		favouriteHandler  = FavouriteHandler.getInstance();
	}
	
	public static FavouriteViewLoder getInstance(){
		if (FavouriteViewLoder.instance != null ){
			return instance;
		}else{
			FavouriteViewLoder.instance = new FavouriteViewLoder();
			return instance;
		}
	}
	
	@Override
	public void loader() {
		contentView = View.inflate(this.context, R.layout.favourite, null);
		favouriteLV = (ListView) contentView.findViewById(R.id.favourite_lv);
		if (this.cacheManager != null){
			// Cached under the fixed key "favourite", so startLoader's cache check reuses this
			// view only when given that key.
			this.cacheManager.getCachePool().put("favourite", contentView);
		}
		RelativeLayout favouriteTop = (RelativeLayout)contentView.findViewById(R.id.favorTop);
		favouriteTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int)(Resolution.getInstance().getScreenHeight()*0.093)));
		// favourites is still null on the first load, because onResume fills it only after loader
		// returns; the adapter gets the real list there.
		adapter = new FavouriteAdapter(this.context, favourites, favouriteLV);
		favouriteLV.setAdapter(adapter);
		this.cacheManager.getCachePool().put("favAdapter",adapter);
		favouriteLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Favourite favourite = (Favourite) favouriteLV.getAdapter().getItem(position);
				// The body is read from FAVOURITE/<id>; the intent also carries the article's
				// metadata, with "whichpage" set to "favourite".
				String content = Helpers.readFileGetStr(FileDirProvider.FAVOURITE+"/"+favourite.getId());
				
				Intent intent = new Intent(context,ContentActivity.class);
				intent.putExtra("whichpage", "favourite");
				intent.putExtra("content", content);
				intent.putExtra("id", favourite.getId());
				intent.putExtra("paperName", favourite.getPaperName());
				intent.putExtra("title", favourite.getTitle());
				intent.putExtra("url", favourite.getInternetpath());
				intent.putExtra("plateId", favourite.getPlateId());
				context.startActivity(intent);
			}
		});
		
		
		delBtn=(Button)contentView.findViewById(R.id.delbtn);
		delBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
				.setTitle("温馨提示")
				.setMessage("确认删除所选收藏？")
				.setPositiveButton("确定",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(adapter != null){
							// multipleDelete returns 0 when no entry is selected and 1 on success;
							// any other code shows no message.
							int resCode = adapter.multipleDelete();
							if(resCode == 0){
								Toast.makeText(context, "没有选中任何条目，请选择后再进行删除！", 200).show();
							}else if(resCode == 1){
								Toast.makeText(context, "删除成功！", 200).show();
							}
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
			}
		});
		backBtn = (Button) contentView.findViewById(R.id.backbtn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Back only detaches the view, which stays in the cache pool, so a later start
				// with the same key can re-add it.
				parent.removeView(contentView);
			}
		});
		parent.addView(contentView);
		// Unlike the download center loader, this one does not clear the parent first, so the list
		// is drawn in front of the existing children.
		parent.bringChildToFront(contentView);
	}
	
	@Override
	protected void onResume() {
		favourites = favouriteHandler.queryAll();
		// An empty but non-null list still goes to the adapter; the toast appears only when the
		// query returns null or no adapter exists yet.
		if (favourites != null && favourites.size() >= 0 && adapter != null ){
			adapter.setFavourites(favourites);
			adapter.notifyDataSetChanged();
		}else{
			Toast.makeText(context, "您目前还没有收藏任何文章", 200).show();
		}
	}
	
}
