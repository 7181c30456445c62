/*
 * A list adapter that shows the entries of a QQUserTimeLineData, one row per entry, each row built
 * from the shared item layout. The adapter starts out using the same list object as the data
 * passed in. setMore adds a page of entries to the end of that list. setRefresh puts the incoming
 * entries in front of the current ones and adopts the incoming list. Both then call
 * notifyDataSetChanged. getView reuses rows through a ViewHolder kept in the row's tag, and fills
 * the avatar, text, nick, source, relative time from QQUtil.converTime and the VIP badge.
 */
package com.lz.activity.changzhi.core.weibo.tengxun.util;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.weibo.sina.logic.TextViewAuto;
import com.lz.activity.changzhi.core.weibo.sina.logic.WeiboImageLoader;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.QQUserTimeLineData;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.QQUserTimeLineInfo;

import java.util.List;

public class QQCommentAdapter extends BaseAdapter {

	/** 上下文 **/
	private Context context;

	/** 微博数据 **/
	private QQUserTimeLineData datas;

	/** 图片加载类 **/
	WeiboImageLoader mImageLoader;

	/** 微博List **/
	private List<QQUserTimeLineInfo> infoList;

	/** 加载更多方法 **/
	public void setMore(QQUserTimeLineData datasMore) {
		// datasMore.info must not be null or this throws; its entries are appended in order after
		// the current ones, so the list held by the original data object grows too.
		for (int i = 0; i < datasMore.info.size(); i++) {
			this.infoList.add(datasMore.info.get(i));
		}
		notifyDataSetChanged();
	}

	/** 刷新方法 **/
	public void setRefresh(QQUserTimeLineData datasRefresh) {
		// The current entries go after the incoming ones: refreshing [c,d] onto existing [a,b]
		// gives [c,d,a,b]. The incoming list is modified in place and becomes the adapter's list.
		for (int i = 0; i < this.infoList.size(); i++) {
			datasRefresh.info.add(this.infoList.get(i));
		}
		this.infoList = datasRefresh.info;
		notifyDataSetChanged();
	}

	public QQCommentAdapter(Context context, QQUserTimeLineData datas) {
		this.context = context;
		this.datas = datas;
		// This is the same list object, not a copy, until setRefresh replaces it.
		this.infoList = datas.info;
		mImageLoader = new WeiboImageLoader();
	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when setRefresh puts entries in front.
		return position;
	}

	/**
	 * This field is overwritten on every getView call and only refers to the holder of the row
	 * being bound.
	 */
	private ViewHolder mHolder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获得view
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sina_list_itemview, null);
			// 实例到控件
			mHolder = new ViewHolder();
			// 微博头像
			mHolder.touxiang = (ImageView) convertView
					.findViewById(R.id.ivItemPortrait);
			// 原微博照片
			mHolder.contentPic = (ImageView) convertView
					.findViewById(R.id.contentPic);
			// 是否是V
			mHolder.ivItemV = (ImageView) convertView
					.findViewById(R.id.ivItemV);
			// 转发微博照片
			mHolder.subContentPic = (ImageView) convertView
					.findViewById(R.id.subContentPic);
			// 转发的内容
			mHolder.tvItemSubContent = (TextView) convertView
					.findViewById(R.id.tvItemSubContent);
			// 昵称
			mHolder.tvItemName = (TextView) convertView
					.findViewById(R.id.tvItemName);
			// 评论时间
			mHolder.tvItemDate = (TextView) convertView
					.findViewById(R.id.tvItemDate);
			// 原微博内容
			mHolder.tvItemContent = (TextViewAuto) convertView
					.findViewById(R.id.tvItemContent);
			// 评论数
			mHolder.pingCount = (TextView) convertView
					.findViewById(R.id.subCount);
			// 评论来源
			mHolder.source = (TextView) convertView.findViewById(R.id.source);
			mHolder.zhuangfaCount = (TextView) convertView
					.findViewById(R.id.zhuanfaCount);
			mHolder.ivItemPic = (ImageView) convertView
					.findViewById(R.id.ivItemPic);
			// The holder is stored in the tag so recycled rows skip the findViewById lookups in
			// the else branch.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		QQUserTimeLineInfo comment = infoList.get(position);

		/** 微博头像图片加载 **/
		if (comment.head != null && !comment.head.toString().trim().equals("")) {
			// The URL handed to the loader is head with "/100" appended; this adapter and the
			// target view are passed along with it.
			mImageLoader.loadImage(comment.head + "/100", QQCommentAdapter.this, mHolder.touxiang);
		} else {
			// A null or blank head falls back to the default portrait, which also clears an avatar
			// left on a recycled row.
			mHolder.touxiang.setImageResource(R.drawable.sina_portrait);
		}

		// 评论内容
		mHolder.tvItemContent.setText(comment.origtext);
		// 评论人
		mHolder.tvItemName.setText(comment.nick);
		// 评论来源
		mHolder.source.setText(context.getResources().getString(R.string.souce)
				+ Html.fromHtml(comment.from));
		// 评论时间
		mHolder.tvItemDate.setText(QQUtil.converTime(comment.timestamp));
		// 是否是V
		mHolder.ivItemV.setVisibility(View.INVISIBLE);
		// Visibility is first reset to INVISIBLE, which keeps the space, so a recycled row never
		// keeps an earlier badge; only isvip equal to 1 shows it.
		if (comment.isvip == 1) {
			mHolder.ivItemV.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * ViewHolder控件集
	 * 
	 */
	private class ViewHolder {
		public ImageView touxiang;
		public ImageView contentPic;
		public ImageView ivItemV;
		public TextView tvItemName;
		public TextView tvItemDate;
		public TextViewAuto tvItemContent;
		public ImageView subContentPic;
		public TextView tvItemSubContent;
		public TextView pingCount;
		public TextView source;
		public TextView zhuangfaCount;
		public ImageView ivItemPic;
	}

}
