/*
 * Feeds a list of Statuses objects into rows built from the sina_list_itemview layout. setMore
 * appends incoming entries after the current ones, and setRefresh places the incoming list ahead
 * of the old entries it keeps; both then call notifyDataSetChanged so the list re-queries getCount
 * and getView. getView reuses a recycled row through the ViewHolder kept in its tag, fills name,
 * text, source, counts and time, and hands the portrait to one WeiboImageLoader shared by all
 * rows. Each visibility is set in both branches because a recycled row still carries the previous
 * status's state.
 */
package com.lz.activity.changzhi.core.weibo.sina.logic;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.weibo.sina.keep.NetUtil;
import com.lz.activity.changzhi.core.weibo.sina.webkit.Statuses;

import java.util.List;

public class SimpleListAdapter extends BaseAdapter {
	/**
	 * One loader serves the whole adapter; each call passes the adapter itself along with the
	 * target ImageView.
	 */
	WeiboImageLoader mImageLoader;
	private List<Statuses> datas;
	private Context context;
	/**
	 * Set once in the constructor; it only decides whether the portrait view is shown, not whether
	 * the portrait is requested.
	 */
	private boolean isImage;
	public SimpleListAdapter(Context context, List<Statuses> datas,boolean isImage) {
		this.context = context;
		this.datas = datas;
		this.isImage = isImage;
		mImageLoader = new WeiboImageLoader();
	}
	
	/**
	 * Walks datasMore in order and appends each item for which NetUtil.isConpareToContent(datas,
	 * item) returns false, so existing order is kept and added items go to the end. datas must
	 * accept add, or List.add throws UnsupportedOperationException.
	 */
	public void setMore(List<Statuses> datasMore){
		for (int i = 0; i < datasMore.size(); i++) {
			if (!NetUtil.isConpareToContent(datas, datasMore.get(i))) {
				datas.add(datasMore.get(i));
				}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Builds the result inside datasRefresh: old items not matched by isConpareToContent are
	 * appended after the fresh ones, then datas is replaced by that same list object, so later
	 * setMore calls add to the caller's list. Example: datas [A, B], datasRefresh [C, A], with the
	 * check true only for A, gives [C, A, B].
	 */
	public void setRefresh(List<Statuses> datasRefresh){
		for (int i = 0; i < datas.size(); i++) {
			if (!NetUtil.isConpareToContent(datasRefresh, datas.get(i))) {
				datasRefresh.add(datas.get(i));
				}
		}
		datas = datasRefresh;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever setRefresh puts new items in front.
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder mHolder;
		Statuses statuse = datas.get(position);
		if (v == null) {
			v = LayoutInflater.from(this.context).inflate(R.layout.sina_list_itemview, null);
			mHolder = new ViewHolder();
			mHolder.touxiang = (ImageView) v.findViewById(R.id.ivItemPortrait);
			mHolder.contentPic = (ImageView) v.findViewById(R.id.contentPic);
			mHolder.ivItemV = (ImageView) v.findViewById(R.id.ivItemV);
			mHolder.subContentPic = (ImageView) v.findViewById(R.id.subContentPic);
			mHolder.tvItemSubContent = (TextView) v.findViewById(R.id.tvItemSubContent);
			mHolder.tvItemName = (TextView) v.findViewById(R.id.tvItemName);
			mHolder.tvItemDate = (TextView) v.findViewById(R.id.tvItemDate);
			mHolder.tvItemContent = (TextViewAuto) v.findViewById(R.id.tvItemContent);
			mHolder.pingCount = (TextView) v.findViewById(R.id.subCount);
			mHolder.source = (TextView) v.findViewById(R.id.source);
			mHolder.zhuangfaCount = (TextView) v.findViewById(R.id.zhuanfaCount);
			mHolder.ivItemPic = (ImageView) v.findViewById(R.id.ivItemPic);
			mHolder.subLayout = (LinearLayout) v.findViewById(R.id.subLayout);
			v.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) v.getTag();
		}
		
		 if (isImage) {
			 mHolder.touxiang.setVisibility(View.VISIBLE);
			}else {
				mHolder.touxiang.setVisibility(View.GONE);
			}
		 
		mImageLoader.loadImage(statuse.getUser().getProfile_image_url(), this, mHolder.touxiang);

		mHolder.tvItemContent.setText(statuse.getText());
		mHolder.tvItemName.setText(statuse.getUser().getName());
		
		// Concatenating the Spanned from Html.fromHtml with a String calls its toString, so the
		// source shows as plain text with the markup stripped.
		mHolder.source.setText(context.getResources().getString(R.string.souce)+Html.fromHtml(statuse.getSource()));
		mHolder.pingCount.setText(context.getResources().getString(R.string.pinglun)+ statuse.getComments_count());
		mHolder.zhuangfaCount.setText(context.getResources().getString(R.string.zhuangfa)+ statuse.getReposts_count());
		mHolder.tvItemDate.setText(NetUtil.getTimeDiff(statuse.getCreated_at()));

		// The status's own thumbnail sets ivItemPic first; the retweet check below may switch it
		// back to VISIBLE, so this must run before that check.
		if (statuse.getThumbnail_pic() != null) {
			mHolder.ivItemPic.setVisibility(View.VISIBLE);
		} else {
			mHolder.ivItemPic.setVisibility(View.GONE);
		}
		// A retweeted status fills the nested block; without one, both the text and subLayout are
		// hidden so a recycled row does not show an old retweet.
		if (statuse.getRetweeted_status() != null) {
			mHolder.tvItemSubContent.setText("");
			mHolder.tvItemSubContent.setText(statuse.getRetweeted_status().getText());
			mHolder.tvItemSubContent.setVisibility(View.VISIBLE);
			mHolder.subLayout.setVisibility(View.VISIBLE);
			if (statuse.getRetweeted_status().getThumbnail_pic() != null) {
				mHolder.ivItemPic.setVisibility(View.VISIBLE);
			}
		} else {
			mHolder.tvItemSubContent.setVisibility(View.GONE);
			mHolder.subLayout.setVisibility(View.GONE);
		}
		return v;
	}

	private class ViewHolder {
		public ImageView ivItemV, touxiang, contentPic, subContentPic,ivItemPic;
		public TextView tvItemName, tvItemDate, pingCount, zhuangfaCount,source;
		public LinearLayout subLayout;
		public TextView tvItemSubContent;
		public TextViewAuto tvItemContent;
	}
}
