/*
 * Backs a list of saved favourites with checkbox rows, so the user can mark several entries and
 * delete them together. getView binds each Favourite's title, paper name and summary. Clicking a
 * row's icon toggles that favourite's id in the static delList and swaps the checked and unchecked
 * drawables. multipleDelete then walks delList: it removes each record through FavouriteHandler,
 * deletes its file under the favourites folder and drops it from the shown list, then refreshes
 * the view and clears the selection. The static delList and articleIds are shared by every
 * instance of the class.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.handler.FavouriteHandler;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.db.bean.Favourite;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavouriteAdapter extends BaseAdapter {

	private Context context;
	private List<Favourite> favourites;
	private ListView favouriteLV;

	/**
	 * Singleton used by multipleDelete to remove the database row of each marked favourite.
	 */
	private FavouriteHandler favouriteHandler = FavouriteHandler.getInstance();

	public FavouriteAdapter(Context context, List<Favourite> favourites,
			ListView favouriteLV) {
		this.favourites = favourites;
		this.context = context;
		this.favouriteLV = favouriteLV;
		// Replaces the static selection list, so each new adapter starts with nothing marked and
		// drops any marks left by an earlier instance.
		delList = new ArrayList<String>();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<Favourite> getFavourites() {
		return favourites;
	}

	public void setFavourites(List<Favourite> favourites) {
		this.favourites = favourites;
	}

	public static class ViewHolder {
		public TextView articleIdTextView;
		public TextView titleView;
		public TextView timeView;
		public TextView paperNameView;
		public TextView summaryView;
		public ImageView delView;
		/**
		 * Mirrors whether this row's favourite id is currently in delList; the click listener
		 * reads it to choose between adding and removing.
		 */
		boolean isdel;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return favourites != null && favourites.size() > 0 ? favourites.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// Gives null for a missing list or a position past the end; getView then skips binding and
		// the row keeps whatever it showed before.
		return favourites != null && favourites.size() > position ? favourites.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only for newly inflated rows; recycled rows reuse the
		// ViewHolder kept in the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.favourites_listview_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.favourites_item_title);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.favourites_item_date);
			holder.paperNameView = (TextView) convertView
					.findViewById(R.id.favourites_item_paper_name);
			holder.summaryView = (TextView) convertView
					.findViewById(R.id.favourites_item_paper_summary);
			holder.delView = (ImageView) convertView.findViewById(R.id.delimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Favourite favourite = (Favourite) getItem(position);
		if (favourite != null) {
			Logger.debug("favourite id :" + favourite.getId());
			holder.titleView.setText(favourite.getTitle());
			holder.paperNameView.setText(favourite.getPaperName());
			// 摘要去掉换行
			String summary = favourite.getSummary();
			// A null or blank summary leaves tempSummary null so the view is cleared; otherwise
			// every newline is removed before display.
			String tempSummary = null;
			if (summary != null && !summary.trim().equals("")) {
				tempSummary = summary.replaceAll("\n", "");
			}
			holder.summaryView.setText(tempSummary);

			// Reset state and icon first, because a recycled row may still show the previous
			// item's checkmark.
			holder.isdel = false;

			holder.delView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.checkbox_unselected));

			// Linear search of delList by id; a match marks this row as selected.
			for (int i = 0; i < delList.size(); i++) {
				if (favourite.getId().equals(delList.get(i))) {
					holder.isdel = true;
					holder.delView.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.checkbox_selected));
					break;
				}
			}

			// Final copy so the anonymous listener can reach this row's holder.
			final ViewHolder holder1 = holder;

			// The listener is replaced on every bind, so it always acts on the favourite the row
			// now shows.
			holder.delView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A selected row removes its id from delList and an unselected one adds it;
					// the icon and isdel follow the new state.
					if (holder1.isdel) {
						delList.remove(favourite.getId());
						holder1.delView.setImageDrawable(context
								.getResources().getDrawable(
										R.drawable.checkbox_unselected));
						holder1.isdel = false;
					} else {
						delList.add(favourite.getId());
						holder1.delView.setImageDrawable(context
								.getResources().getDrawable(
										R.drawable.checkbox_selected));
						holder1.isdel = true;
					}
				}

			});

		}
		return convertView;
	}

	/**
	 * Scratch fields overwritten by each getFormatDateStr call.
	 */
	String yearTime;
	String mouthTime;
	String dayTime;
	String currentDate;

	/**
	 * 格式化日期格式
	 * 
	 * @param datetime
	 * @return
	 */
	private String getFormatDateStr(String datetime) {
		// Reads fixed positions of a yyyy-MM-dd hh:mm:ss string: year at 0-4, month 5-7, day 8-10,
		// hour 11-13, minutes through 16; a shorter string throws StringIndexOutOfBoundsException.
		String result = null;
		// 发布时间: yyyy-MM-dd hh:mm:ss --> 13:36 或者 昨天 或者 4月10日

		yearTime = datetime.substring(0, 4);
		mouthTime = datetime.substring(5, 7);
		dayTime = datetime.substring(8, 10);

		currentDate = Helpers.getFixFormatDate(); // yyyy-MM-dd
		Log.i("favourite",
				"dayTime: " + dayTime + "           "
						+ currentDate.substring(8, 10));
		Log.i("favourite",
				"mouthTime: " + mouthTime + "         "
						+ currentDate.substring(5, 7));

		// 如果是当天则只显示时间
		if ((yearTime + "-" + mouthTime + "-" + dayTime).equals(currentDate)) {
			// Same day: hours up to 12 keep the raw hh:mm plus AM, later hours subtract 12, so
			// hour 15 with minutes 36 gives 3:36 PM.
			int hourTime = Integer.parseInt(datetime.substring(11, 13));
			Log.i("favourite", "hourTime: " + hourTime);
			// 如果为上午
			if (hourTime <= 12) {
				result = datetime.substring(11, 16) + " AM";
			} else {
				result = (hourTime - 12) + datetime.substring(13, 16) + " PM";
			}
		} else {
			// Another day in the same month shows 昨天 only when the current day is exactly one
			// greater, e.g. day 09 against current day 10; every other case shows month and day.
			if (mouthTime.equals(currentDate.substring(5, 7))) {
					if (Integer.parseInt(currentDate.substring(8, 10))
						- Integer.parseInt(dayTime) == 1) {
					result = "昨天";
				}else{
					result = mouthTime + "月" + dayTime + "日";
				}
			} else {
				result = mouthTime + "月" + dayTime + "日";
			}
		}

		return result;
	}

	/**
	 * Shared by all instances; isContains and removeArticleId match entries by string equality.
	 */
	public static List<String> articleIds = new ArrayList<String>();

	private boolean isContains(String articleId) {
		boolean result = false;
		for (String id : articleIds) {
			if (id.equals(articleId)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean removeArticleId(String articleId) {
		boolean result = false;
		for (String id : articleIds) {
			if (id.equals(articleId)) {
				// Breaking right after the removal keeps the for-each loop from stepping on the
				// changed list, which would throw ConcurrentModificationException.
				articleIds.remove(id);
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Ids of favourites marked for deletion, filled by the row click listeners and consumed by
	 * multipleDelete.
	 */
	public static List<String> delList;

	/**
	 * 解析刪除列表進行刪除
	 */
	public int multipleDelete() {

		int result = 0;

		// Returns 0 when nothing is marked, leaving data and view untouched; otherwise it returns
		// 1 after processing.
		if (delList == null || delList.size() == 0)
			return 0;

		for (int i = 0; i < delList.size(); i++) {
			String id = delList.get(i);

			// Each marked id is deleted from the database, then its file named by the id under the
			// favourites folder, then from the adapter's list.
			favouriteHandler.deleteById(id);

			String filePath = FileDirProvider.FAVOURITE + "/"
					+ delList.get(i);

			Helpers.deleteFile(new File(filePath));

			// Only the first favourite with a matching id is removed.
			for (int j = 0; j < favourites.size(); j++) {
				if (favourites.get(j).getId().equals(delList.get(i))) {
					favourites.remove(j);
					break;
				}
			}

		}

		// One refresh after all removals; delList is cleared afterwards so every row binds as
		// unchecked next time.
		this.notifyDataSetChanged();

		delList.clear();

		result = 1;

		return result;

	}

	private boolean removeData(String articleId) {
		boolean result = false;

		for (Favourite f : favourites) {
			if (f.getId().equals(articleId)) {
				// Break right after the removal so the iterator is not used again on the changed
				// list.
				favourites.remove(f);
				result = true;
				break;
			}
		}

		return result;
	}
}
