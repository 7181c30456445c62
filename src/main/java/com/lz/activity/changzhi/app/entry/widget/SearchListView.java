/*
 * Builds a vertical list by hand with no adapter: one row per local Paper, then one row per
 * SearchArticle, followed by a "load more" row when a full page was returned. Tapping "more"
 * fetches the next page on a worker thread through task, and the result goes back to the UI thread
 * through a Handler, where the rows are appended. Row clicks go to SearchItemClickListener as (1,
 * paperList index) or (2, searchList index). start keeps net row tags in step with searchList, and
 * hasLocal and hasMore decide where separator lines go. setSearchListener must be called before
 * any row is clicked, and setTask before "more" is tapped.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.handler.RssHandler;
import com.lz.activity.changzhi.app.entry.task.AbstractTask;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Area;
import com.lz.activity.changzhi.core.db.bean.Paper;
import com.lz.activity.changzhi.core.db.bean.Rss;
import com.lz.activity.changzhi.core.db.bean.SearchArticle;
import com.lz.activity.changzhi.core.util.AsyncImageLoader;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.List;

public class SearchListView extends LinearLayout {
	public final static int LOCAL_GROUP = 1;
	public final static int NET_GROUP = 2;

	private List<Paper> paperList;
	private List<SearchArticle> searchList;
	/**
	 * Count of net results already shown when another page is expected; used as the tag base for
	 * the next page and as the request offset.
	 */
	private int start;
	private Context context;
	private SearchItemClickListener searchListener;
	private AsyncImageLoader imageLoader;
	/**
	 * True once at least one local paper row was built; makes the first net row get a separator.
	 */
	public boolean hasLocal;
	/**
	 * True when the last page filled requestCount, so a "more" row was shown.
	 */
	public boolean hasMore;
	public int type;
	AbstractTask task;

	public AbstractTask getTask() {
		return task;
	}

	public void setTask(AbstractTask task) {
		this.task = task;
	}

	public SearchListView(Context context, List<Paper> paperList, List<SearchArticle> searchList) {
		super(context);
		this.context = context;
		this.paperList = paperList;
		this.searchList = searchList;
		this.imageLoader = AsyncImageLoader.getInstance();
		init();
	}

	/**
	 * Returns null for an unknown group or an empty or null list; an out-of-range position throws
	 * from List.get. Net indexes match row tags because each page is appended to searchList: a
	 * first page of 20 gets tags 0..19, start becomes 20, the next page gets tags 20..39 and
	 * searchList grows to 40.
	 */
	public Object getItem(int groupId, int position) {
		switch (groupId) {
		case LOCAL_GROUP:
			if (paperList != null && paperList.size() > 0) {
				return paperList.get(position);
			}
			break;
		case NET_GROUP:
			if (searchList != null && searchList.size() > 0) {
				return searchList.get(position);
			}
			break;
		default:
			return null;
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	private void init() {
		this.setOrientation(VERTICAL);

		if (paperList != null && paperList.size() > 0) {
			hasLocal = true;
			for (int i = 0; i < paperList.size(); i++) {
				final Paper paper = paperList.get(i);
				final LinearLayout item = new LinearLayout(context);
				item.setOrientation(LinearLayout.HORIZONTAL);
				item.setPadding(8, 10, 8, 10);

				ImageView img = new ImageView(context);
				Logger.debug("set image view");
				// Width is a third of the screen minus 16, height about 1.42 times that third
				// minus 16; on a 720-pixel screen 720/3 is 240, giving 224 by (int) 324.8 = 324.
				img.setLayoutParams(new LinearLayout.LayoutParams(Resolution.getInstance().getScreenWidth() / 3 - 16,
						(int) (Resolution.getInstance().getScreenWidth() / 3 * 1.42 - 16)));
				String imgUrl = paper.getLogoPath();
				// The URL tag lets the loader callback find this ImageView with findViewWithTag
				// after the load completes.
				img.setTag(imgUrl);
				Drawable cacheImage = imageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							if (imageDrawable != null) {
								imageViewByTag.setBackgroundDrawable(imageDrawable);
							} else {
								imageViewByTag.setBackgroundResource(R.drawable.bg_logo);
							}
						}
					}
				});
				// A non-null drawable returned right away is used; otherwise the placeholder stays
				// until the callback sets the image, or sets the placeholder again if loading
				// failed.
				if (cacheImage != null) {
					img.setBackgroundDrawable(cacheImage);
				} else {
					img.setBackgroundResource(R.drawable.bg_logo);
				}
				item.addView(img);

				LinearLayout itemRight = new LinearLayout(context);
				itemRight.setOrientation(LinearLayout.VERTICAL);
				itemRight.setGravity(Gravity.CENTER_VERTICAL);
				itemRight.setPadding(10, 6, 10, 6);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 16, 0, 0);

				TextView paperName = new TextView(context);
				paperName.setTextColor(Color.BLACK);
				paperName.setTextSize(18);
				paperName.setText(paper.getName());

				itemRight.addView(paperName, lp);

				TextView paperWhere = new TextView(context);
				paperWhere.setTextSize(16);
				paperWhere.setTextColor(context.getResources().getColor(R.color.text_gray));
				List<Area> areas = paper.getAreas();
				String areaName = "";
				// Area names are joined with no separator; a null area list throws here.
				for (Area area : areas) {
					areaName += area.getName();
				}
				paperWhere.setText(areaName);

				itemRight.addView(paperWhere, lp);

				TextView volumeName = new TextView(context);
				volumeName.setTextSize(16);
				volumeName.setTextColor(context.getResources().getColor(R.color.text_gray));

				volumeName.setText("更新至" + paper.getVersionName() + "期");

				itemRight.addView(volumeName, lp);

				item.addView(itemRight, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
						1.0f));

				ImageButton addBtn = new ImageButton(context);
				addBtn.setPadding(5, 5, 5, 5);
				addBtn.setBackgroundResource(R.drawable.ic_add);

				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				llp.gravity = Gravity.CENTER_VERTICAL;
				llp.rightMargin = 6;

				item.addView(addBtn, llp);
				addBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The lookup and insert run off the UI thread. Looper.prepare is needed on
						// this thread so Toast can show. The looper is quit before loop, so loop
						// returns and the thread ends.
						Helpers.showProgress();
						new Thread() {
							public void run() {
								Rss rss = new Rss();
								rss.setId(paper.getId());
								// Only the id is set, both for the lookup and for the record that
								// is added.
								Rss temp = RssHandler.getInstance().query(rss);

								// An existing record only shows the "already followed" toast;
								// otherwise the record is added, an Action carrying the paper id
								// and name is saved, and the success toast is shown.
								if (temp != null) {
									Looper.prepare();
									Helpers.closeProgress();
									Toast.makeText(context, "《" + paper.getName() + "》已关注!", Toast.LENGTH_SHORT).show();
									Looper.myLooper().quit();
									Looper.loop();
								} else {
									RssHandler.getInstance().add(rss);

									Looper.prepare();
									Helpers.closeProgress();
									Action attentionAciton = new Action();
									attentionAciton.setActionId("1001");
									attentionAciton.setProductId(paper.getId() + "");
									attentionAciton.setProduct(paper.getName());
									ActionHandler.getInstance().save(attentionAciton);
									Toast.makeText(context, "关注《" + paper.getName() + "》成功！", Toast.LENGTH_SHORT).show();
									Looper.myLooper().quit();
									Looper.loop();
								}
							};
						}.start();
					}
				});

				// The tag is the index into paperList and is reported with group 1.
				item.setTag(i);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						searchListener.onItemClick(1, (Integer) item.getTag());

					}
				});

				// A 1-pixel gray separator goes before every paper row except the first.
				if (i > 0) {
					TextView line = new TextView(context);
					line.setBackgroundColor(Color.rgb(153, 153, 153));
					addView(line, LayoutParams.FILL_PARENT, 1);
				}
				addView(item, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			}
		}

		// Net results come in pages of 20; a page of exactly 20 is what shows the "more" row.
		this.addSearchItem(searchList, 20);
	}

	private void addSearchItem(List<SearchArticle> searchList, final int requestCount) {

		if (searchList != null && searchList.size() > 0) {

			for (int i = 0; i < searchList.size(); i++) {

				final SearchArticle searchArt = searchList.get(i);
				// The type must be non-null; only type "1" with a non-empty image path gets a
				// picture.
				String type = searchArt.getType();

				final LinearLayout item = new LinearLayout(context);
				item.setOrientation(LinearLayout.HORIZONTAL);
				item.setPadding(10, 8, 10, 8);

				RelativeLayout itemLeft = new RelativeLayout(context);
				TextView title = new TextView(context);
				title.setTextSize(18);
				title.setTextColor(Color.BLACK);
				title.setText(searchArt.getTitle());
				// The ids only need to be unique within itemLeft, where the RelativeLayout rules
				// resolve them: the product name sits under the title, and the date sits to its
				// right, aligned to its top.
				title.setId(1);
				itemLeft.addView(title, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

				TextView searchWhere = new TextView(context);
				searchWhere.setTextSize(14);
				searchWhere.setTextColor(Color.BLACK);
				searchWhere.setPadding(6, 0, 0, 0);
				searchWhere.setText(searchArt.getProductName());
				searchWhere.setId(2);
				searchWhere.setTextColor(context.getResources().getColor(R.color.text_gray));
				RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				rlp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				rlp1.addRule(RelativeLayout.BELOW, title.getId());
				rlp1.addRule(RelativeLayout.ALIGN_LEFT, title.getId());
				rlp1.topMargin = 8;
				itemLeft.addView(searchWhere, rlp1);

				TextView date = new TextView(context);
				date.setTextSize(14);
				date.setTextColor(context.getResources().getColor(R.color.text_gray));
				date.setPadding(6, 0, 0, 0);
				date.setText(searchArt.getData());

				date.setTextColor(context.getResources().getColor(R.color.text_gray));
				RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				rlp2.addRule(RelativeLayout.RIGHT_OF, searchWhere.getId());
				rlp2.addRule(RelativeLayout.ALIGN_TOP, searchWhere.getId());
				rlp2.leftMargin = 8;
				itemLeft.addView(date, rlp2);

				// Weight 3 lets the text block take the space the optional image leaves.
				item.addView(itemLeft, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, 3));
				
				if (type.equals("1") && searchArt.getImage() != null && !"".equals(searchArt.getImage())) {
					// The file server is CDMA unless the linked network name contains "cuc", which
					// selects the EVDO server; the image path is appended to it.
					String downloadFileServer = ServerURLProvider.CDMA_FILE_SERVER;
					String activeNet = AppNet.getLinkedNet();
					if (activeNet.contains("ctc")) {
						downloadFileServer = ServerURLProvider.CDMA_FILE_SERVER;
					} else {
						if (activeNet.contains("cuc")) {
							downloadFileServer = ServerURLProvider.EVDO_FILE_SERVER;
						}
					}
					final String imageUrl = downloadFileServer + searchArt.getImage();
					ImageView image = new ImageView(context);
					image.setScaleType(ImageView.ScaleType.FIT_CENTER);
					image.setTag(imageUrl);
					image.setLayoutParams(new LinearLayout.LayoutParams(Resolution.getInstance().getScreenWidth() / 3
							- 16, (int) (Resolution.getInstance().getScreenWidth() / 3 * 1.42 - 16)));
					Drawable cacheDrawable = imageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imageWithTag = (ImageView) findViewWithTag(imageUrl);
							if (imageWithTag != null) {
								if (imageDrawable != null) {
									imageWithTag.setBackgroundDrawable(imageDrawable);
								} else {
									// A failed load hides the image instead of showing a
									// placeholder, so the text fills the row.
									imageWithTag.setVisibility(View.GONE);
								}
							}
						}
					});
					if (cacheDrawable != null) {
						image.setBackgroundDrawable(cacheDrawable);
					}
					item.addView(image);
				}
				
				// start + i continues numbering across pages, so the tag stays a valid searchList
				// index.
				item.setTag(start + i);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						searchListener.onItemClick(2, (Integer) item.getTag());
					}
				});

				// A separator goes before every net row except the first, which still gets one
				// when local rows precede it or when this page follows a "more" row.
				if (i > 0 || hasLocal || hasMore) {
					TextView line = new TextView(context);
					line.setBackgroundColor(Color.rgb(153, 153, 153));
					addView(line, LayoutParams.FILL_PARENT, 1);
				}
				addView(item, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
			// Example: 20 of 20 results means more may exist, so a "more" row is added; 13 of 20
			// means the list ends here. An empty or null page adds nothing and leaves hasMore and
			// start as they were.
			if (searchList.size() == requestCount) {
				hasMore = true;
			} else {
				hasMore = false;
			}

			if (hasMore) {
				// start moves forward only when another page will be requested.
				start += searchList.size();
				final TextView line = new TextView(context);
				line.setBackgroundColor(Color.rgb(153, 153, 153));
				addView(line, LayoutParams.FILL_PARENT, 1);

				final LinearLayout itemMore = new LinearLayout(context);
				final TextView moreText = new TextView(context);
				moreText.setText("查看更多");
				moreText.setTextSize(22);
				moreText.setTextColor(Color.rgb(192, 192, 192));
				moreText.setTextColor(context.getResources().getColor(R.color.text_gray));

				moreText.setGravity(Gravity.CENTER);
				moreText.setPadding(0, 15, 0, 15);
				moreText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The "more" text is swapped for a spinner and a "loading" label in the
						// same container until the page arrives.
						itemMore.removeView(moreText);
						LinearLayout itemLoading = new LinearLayout(context);
						itemLoading.setOrientation(LinearLayout.HORIZONTAL);
						itemLoading.setGravity(Gravity.CENTER);
						ProgressBar progress = new ProgressBar(context);
						progress.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progressbar));
						itemLoading.addView(progress, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

						TextView loadingText = new TextView(context);
						loadingText.setText("正在加载");
						loadingText.setTextSize(20);
						loadingText.setTextColor(context.getResources().getColor(R.color.text_gray));
						loadingText.setPadding(10, 10, 10, 10);
						itemLoading.addView(loadingText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

						itemMore.addView(itemLoading, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

						// The Handler is created on the UI thread inside the click, so
						// handleMessage runs there and can change views. The separator and "more"
						// row are removed first so the new rows are appended after the existing
						// ones, and the page is added to searchList so getItem matches the new
						// tags.
						final Handler callback = new Handler() {
							@SuppressWarnings("unchecked")
							@Override
							public void handleMessage(Message msg) {
								removeView(line);
								removeView(itemMore);
								List<SearchArticle> searchArticles = (List<SearchArticle>) msg.obj;
								if (SearchListView.this.searchList != null) {
									SearchListView.this.searchList.addAll(searchArticles);
								}
								addSearchItem(searchArticles, requestCount);
							}
						};
						new Thread() {
							public void run() {
								List<SearchArticle> list;
								// The offset is one-based: with start at 20 the request asks for
								// 20 items from "21".
								if (type == 1) {
									list = task.requestSearchResult(
											"5", String.valueOf(start + 1), String.valueOf(requestCount));
								} else {
									list = task.requestSearchResult(
											"5", String.valueOf(start + 1), String.valueOf(requestCount));
								}
								// The result list goes to the UI thread as the message object.
								Message msg = callback.obtainMessage();
								msg.obj = list;
								callback.sendMessage(msg);
							};
						}.start();
					}
				});

				itemMore.addView(moreText, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				this.addView(itemMore, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			}
		}

	}

	public SearchItemClickListener getSearchListener() {
		return searchListener;
	}

	public void setSearchListener(SearchItemClickListener searchListener) {
		this.searchListener = searchListener;
	}

	/**
	 * groupId 1 carries a paperList index and 2 a searchList index, the same pair getItem takes.
	 */
	public interface SearchItemClickListener {

		public void onItemClick(int groupId, int position);
	}
}
