/*
 * Lists the volumes of one paper as rows from which the user picks volumes to download. Rows whose
 * paper and volume ids appear in the cached "downloads" list are drawn grey and ignore taps.
 * Tapping any other row toggles its selection: selecting it first checks the payment permission,
 * then turns the title blue and adds a map of paperId, volumelId and volumelName to the static
 * collect list and the title view to downloadVolumelCache; tapping it again turns it black and
 * removes both. The two static lists are shared by every instance, and DownloadExtListView also
 * adds to collect.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.app.entry.factory.FunctionFactory;
import com.lz.activity.changzhi.app.entry.handler.PaperHandler;
import com.lz.activity.changzhi.core.cache.CacheManager;
import com.lz.activity.changzhi.core.cache.DefaultCacheManager;
import com.lz.activity.changzhi.core.db.bean.Download;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.pay.Permission;
import com.lz.activity.changzhi.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExtChildListView extends LinearLayout{
	enum CheckStatus{
		unavaliable,unchecked,checked
	}
	/**
	 * Selections are maps compared by their entries, so a new map holding the same three values
	 * finds an earlier selection; shared across all instances.
	 */
	public static List<Map<String, String>> collect = new ArrayList<Map<String, String>>();
	/**
	 * Title views of the selected rows, kept in step with collect.
	 */
	public static List<TextView> downloadVolumelCache = new ArrayList<TextView>();

	private ExtChildListViewDelegate delegate;
	private String paperId;
	private List<Volumel> dataSource;
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
	            DefaultCacheManager.class);
	
	public ExtChildListView(Context context) {
		super(context);
	}
	
	/**
	 * paperId must parse as an int, because init and the permission check call Integer.parseInt on
	 * it.
	 */
	public ExtChildListView(Context context, String paperId, List<Volumel> dataSource) {
		super(context);
		this.paperId = paperId;
		this.dataSource = dataSource;

		init();
	}

	public ExtChildListViewDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(ExtChildListViewDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 初始化view
	 */
	private void init() {
		// A null or empty list builds no rows.
		if (this.dataSource != null && this.dataSource.size() != 0) {
			// 初始化Gravity
			this.setGravity(Gravity.CENTER_HORIZONTAL);
			// 设置方向
			this.setOrientation(LinearLayout.VERTICAL);

			this.setBackgroundColor(Color.rgb(232, 242, 254));
			
			// A null cache list makes every row selectable.
			List<Download> downloads = (List<Download>) cacheManager.getCachePool().get("downloads");
			
			for (int i = 0; i < this.dataSource.size(); i++) {
				final Volumel item = this.dataSource.get(i);
				CheckStatus cs = initCheckStatus(downloads, Integer.parseInt(paperId), item.getId());
				LinearLayout l = new LinearLayout(this.getContext());
				l.setGravity(Gravity.CENTER);
				l.setOrientation(LinearLayout.VERTICAL);
				
				TextView line = new TextView(this.getContext());
				line.setBackgroundColor(Color.GRAY);
				l.addView(line, LayoutParams.MATCH_PARENT, 2);

				final TextView t = new TextView(this.getContext());
				t.setGravity(Gravity.LEFT);
				t.setTag(Integer.valueOf(t.getId()));
				t.setTextSize(20);
				t.getPaint().setFakeBoldText(true);
				
				// The click handler reads this grey colour to reject taps on volumes already
				// downloaded.
				if (cs == CheckStatus.unavaliable) {
					t.setTextColor(Color.GRAY);
				} else {
					t.setTextColor(Color.BLACK);
				}
				
				t.setText(item.getName());
				t.setPadding(20, 20, 0, 20);
				l.addView(t, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				
				l.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Grey rows are ignored, so only black (unselected) and blue (selected)
						// rows toggle.
						if (t.getPaint().getColor() != Color.GRAY) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("paperId", paperId);
							map.put("volumelId", "" + item.getId());
							map.put("volumelName", item.getName());
							
							// contains and remove compare map contents, so a map built on this tap
							// matches the one added on an earlier tap of the same row.
							if (collect.contains(map)) {
								t.setTextColor(Color.BLACK);
								collect.remove(map);
								downloadVolumelCache.remove(t);
							} else {
								
								//判断是否含有付费权限
								Paper paperInstance = new Paper();
								paperInstance.setId(Integer.parseInt(paperId));
								paperInstance = PaperHandler.getInstance().query(paperInstance);
								// Selection is allowed by default; only a paper whose trimmed name
								// equals one fixed name is checked through FunctionFactory.
								Permission permission = Permission.loginHasPermission;
								if (paperInstance != null && paperInstance.getName().trim().equals("大众证券报")) {
									permission = FunctionFactory.getInstance().checkDzzqbUserPermission(ExtChildListView.this.getContext());
								}
								
								// No payment and not logged in both block the selection with a
								// toast; any other result lets it continue.
								if (permission == Permission.loginNoPermission) {
									Toast.makeText(ExtChildListView.this.getContext(), "您需要在付费后继续操作！", 500).show();
									return;
								} else if (permission == Permission.none) {
									Toast.makeText(ExtChildListView.this.getContext(), "请在登录后继续操作!", 500).show();
									return;
								}
								
								t.setTextColor(Color.BLUE);
								collect.add(map);
								downloadVolumelCache.add(t);
								
							}
						}
					}
				});
				
				l.setBackgroundColor(Color.WHITE);
				this.addView(l, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
		}
	}

	/**
	 * A null list gives unchecked; otherwise any cached download matching both ids gives
	 * unavaliable, so paper 3 with a cached entry for volume 12 greys out volume 12 only.
	 */
	private CheckStatus initCheckStatus(List<Download> downloads, int paperId, int volumelId) {
		if (downloads == null) return CheckStatus.unchecked;
		
		for (Iterator<Download> iterator = downloads.iterator(); iterator.hasNext();) {
            Download d = iterator.next();
            if (d.getPaperId() == paperId && d.getVolumelId() == volumelId) {
            	return CheckStatus.unavaliable;
            }
        }
		
		return CheckStatus.unchecked;
	}

	public interface ExtChildListViewDelegate {
		void onItemClick(String paperId, String volumelId);
	}
}
