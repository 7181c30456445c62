/*
 * Shows SinaComment entries in the same row layout used for statuses, merging lists in setMore and
 * setRefresh the same way the status adapter does, but with NetUtil.isConpareToComment as the
 * match test. getView reuses rows through a ViewHolder tag. It falls back to a bundled portrait
 * when the user's image address is blank and toggles the verified badge on each row.
 */
package com.lz.activity.changzhi.core.weibo.sina.logic;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.weibo.sina.keep.NetUtil;
import com.lz.activity.changzhi.core.weibo.sina.webkit.SinaComment;

import java.util.List;

public class SinaCommentAdapter extends BaseAdapter {
	WeiboImageLoader mImageLoader;
	private List<SinaComment> datas;
	private Context context;

	public SinaCommentAdapter(Context context, List<SinaComment> datas) {
		this.context = context;
		this.datas = datas;
		mImageLoader = new WeiboImageLoader();
	}
	
	/**
	 * Appends, in order, each incoming comment for which isConpareToComment(datas, comment)
	 * returns false; datas must be a modifiable list.
	 */
	public void setMore(List<SinaComment> datasMore){
		for (int i = 0; i < datasMore.size(); i++) {
			if (!NetUtil.isConpareToComment(datas, datasMore.get(i))) {
				datas.add(datasMore.get(i));
				}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Old comments not matched in datasRefresh are appended after the fresh ones, and that list
	 * object becomes datas. Example: datas [X, Y] and datasRefresh [Z] with no match give [Z, X,
	 * Y].
	 */
	public void setRefresh(List<SinaComment> datasRefresh){
		for (int i = 0; i < datas.size(); i++) {
			if (!NetUtil.isConpareToComment(datasRefresh, datas.get(i))) {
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
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder mHolder;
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
			v.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) v.getTag();
		}
		
		SinaComment comment = datas.get(position);
		// A blank address after trimming gets the sina_portrait drawable directly; anything else
		// goes to the shared loader. Setting the drawable here also replaces a portrait left on a
		// recycled row.
		if (comment.getUser().getProfile_image_url().toString().trim().equals("")) {
			mHolder.touxiang.setImageResource(R.drawable.sina_portrait);
		}else {
			mImageLoader.loadImage(comment.getUser().getProfile_image_url(), this, mHolder.touxiang);
		}
		mHolder.tvItemContent.setText(comment.getText());
		mHolder.tvItemName.setText(comment.getUser().getName());
		
		mHolder.source.setText(context.getResources().getString(R.string.souce)+Html.fromHtml(comment.getSource()));
		mHolder.tvItemDate.setText(NetUtil.getTimeDiff(comment.getCreated_at()));
		// Reset to INVISIBLE on every bind so a recycled row loses a previous user's badge;
		// INVISIBLE keeps the badge's space, so the row layout does not shift between verified and
		// unverified users.
		mHolder.ivItemV.setVisibility(View.INVISIBLE);
		if (comment.getUser().isVerified()) {
			mHolder.ivItemV.setVisibility(View.VISIBLE);
		}
		
		
		return v;
	}
	
	/**
	 * Holds only the views looked up in getView; unlike the status adapter's holder it has no
	 * subLayout, which this adapter never toggles.
	 */
	private class ViewHolder {
		public ImageView ivItemV, touxiang, contentPic, subContentPic,ivItemPic;
		public TextView tvItemName, tvItemDate, pingCount, zhuangfaCount,source,tvItemSubContent;
		public TextViewAuto tvItemContent;
	}
}
