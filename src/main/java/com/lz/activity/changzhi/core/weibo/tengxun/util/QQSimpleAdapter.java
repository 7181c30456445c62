/*
 * A list adapter that shows full timeline entries. Each row carries the author, text, source,
 * comment and repost counts and the time, plus an image marker and a block for the reposted
 * original when there is one. Entries come from a QQUserTimeLineData, whose info list the adapter
 * starts out using directly. setMore adds entries to the end. setRefresh puts the incoming entries
 * in front of the current ones and adopts the incoming list. Rows are reused through a ViewHolder
 * kept in the view's tag.
 */
package com.lz.activity.changzhi.core.weibo.tengxun.util;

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
import com.lz.activity.changzhi.core.weibo.sina.logic.TextViewAuto;
import com.lz.activity.changzhi.core.weibo.sina.logic.WeiboImageLoader;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.QQUserTimeLineData;
import com.lz.activity.changzhi.core.weibo.tengxun.sdk.model.QQUserTimeLineInfo;

import java.util.List;

/**
 * 显示模式
 *
 */
public class QQSimpleAdapter extends BaseAdapter {
	/** 上下文 **/
	private Context context;
	/** 微博数据 **/
	private QQUserTimeLineData datas;
	/** 图片加载类 **/
	WeiboImageLoader mImageLoader;
	/** 微博数据List **/
	private List<QQUserTimeLineInfo> infoList;
	/** 加载更多方法**/
	public void setMore(QQUserTimeLineData datasMore) {
		// Appends in order; datasMore.info must not be null, and the original data object's list
		// grows as well.
		for (int i=0;i<datasMore.info.size();i++) {
			this.infoList.add(datasMore.info.get(i));
		}
		notifyDataSetChanged();
	}
	/** 刷新方法 **/
	public void setRefresh(QQUserTimeLineData datasRefresh){
		// Refreshing [c,d] onto [a,b] gives [c,d,a,b]; the incoming list is modified in place and
		// kept.
		for (int i=0;i<this.infoList.size();i++) {
			datasRefresh.info.add(this.infoList.get(i));
		}
		this.infoList = datasRefresh.info;
		notifyDataSetChanged();
	}
	public QQSimpleAdapter(Context context, QQUserTimeLineData datas) {
		this.context = context;
		this.datas = datas;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		QQUserTimeLineInfo statuse = infoList.get(position);
		// Unlike QQCommentAdapter, the holder here is a local variable.
		ViewHolder mHolder;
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
			// subLayout is the container for the reposted original; it is shown or hidden along
			// with tvItemSubContent.
			mHolder.subLayout = (LinearLayout) convertView
					.findViewById(R.id.subLayout);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		/** 微博头像图片加载 **/
		mImageLoader.loadImage(statuse.head + "/100", QQSimpleAdapter.this,
				mHolder.touxiang);
		/** 微博内容 **/
		mHolder.tvItemContent.setText(statuse.origtext);
		// The source line is the string resource followed by the from field rendered as HTML.
		mHolder.tvItemName.setText(statuse.nick);
		mHolder.source.setText(context.getResources().getString(R.string.souce)
				+ Html.fromHtml(statuse.from));
		/** 评论数 **/
		mHolder.pingCount.setText(context.getResources().getString(
				R.string.pinglun)
				+ statuse.mcount);
		/** 转发数 **/
		mHolder.zhuangfaCount.setText(context.getResources().getString(
				R.string.zhuangfa)
				+ statuse.count);
		/**微博发布时间**/
		mHolder.tvItemDate.setText(QQUtil.converTime(statuse.timestamp));
		// This is reset on every bind so a recycled row never keeps a VIP badge from an earlier
		// entry.
		mHolder.ivItemV.setVisibility(View.INVISIBLE);
		if (statuse.isvip == 1) {
			mHolder.ivItemV.setVisibility(View.VISIBLE);
		}
		// This is only a first setting. When there is no reposted source, the else branch below
		// hides ivItemPic anyway. With a source, it ends up visible if either this entry or the
		// source has an image.
		if (statuse.image!= null) {
			mHolder.ivItemPic.setVisibility(View.VISIBLE);
		}else{
			mHolder.ivItemPic.setVisibility(View.GONE);
		}
		/** 转发的原微博内容和评论数 **/
		if (statuse.source != null) {
			// A null or empty original text is replaced by a notice shown in red through an HTML
			// font tag.
			String oriString =  statuse.source.origtext;
					
			if (oriString == null || oriString.equals("")) {
				oriString = "对不起，原文已经被作者删除。";
				mHolder.tvItemSubContent.setText(Html.fromHtml("<font color='red'>"
						+ oriString + "</font>"));
			} else {
				mHolder.tvItemSubContent.setText(oriString);
			}
			mHolder.tvItemSubContent.setVisibility(View.VISIBLE);
			// For reposts this replaces the comment count set above with the original entry's
			// mcount.
			mHolder.pingCount.setText(context.getResources().getString(
					R.string.pinglun)
					+ statuse.source.mcount);
			mHolder.subLayout.setVisibility(View.VISIBLE);
			/** 图片显示 **/
			if (statuse.source.image != null) {
				mHolder.ivItemPic.setVisibility(View.VISIBLE);
				
			}
		} else {
			// Hiding the repost views and the image marker for plain entries clears anything left
			// on a recycled row.
			mHolder.tvItemSubContent.setVisibility(View.GONE);
			mHolder.subLayout.setVisibility(View.GONE);
			mHolder.ivItemPic.setVisibility(View.GONE);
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
		public LinearLayout subLayout;
		public TextView pingCount;
		public TextView source;
		public TextView zhuangfaCount;
		public ImageView ivItemPic;
	}
}
