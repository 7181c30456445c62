/*
 * Builds a popup grid of six share targets for one news item, creating it on the first call and
 * reusing it afterwards. A click on an item stores its position and acts on it. It either launches
 * WeiBoActivity or ShareActivity with the title, shared HTML and thumbnail URL, or passes
 * positional arguments to WmGetPicturePath for the two IWXAPI items. The email item runs
 * SharePictureTask, whose callback builds a mail intent. The popup is then dismissed. The click
 * handlers cast the context to FragmentContentActivity, while addListenerWx casts it to
 * ContentActivity and reads the stored position to decide whether to finish that activity.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.adapter.ImageSelectorAdapterSharePopup;
import com.lz.activity.changzhi.app.entry.fragment.FragmentContentActivity;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.task.GetNewsSharePicture;
import com.lz.activity.changzhi.app.entry.task.SharePictureTask;
import com.lz.activity.changzhi.app.service.NewsChannelNewsDetail;
import com.lz.activity.changzhi.core.ServerURLProvider;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.ToastTools;
import com.lz.activity.changzhi.core.weibo.sina.ui.ShareActivity;
import com.lz.activity.changzhi.core.weibo.tengxun.ui.WeiBoActivity;
import com.lz.activity.changzhi.core.weibo.wxmm.CheckWxMMUtil;
import com.lz.activity.changzhi.core.weibo.wxmm.WmGetPicturePath;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;

public class SharePopupWindowCms {
	GridView share_view;
	private PopupWindow popupWindow = null;
	private int positonSelect=0;
	private Context context;
	View parent;
	private Drawable flashBitmap;
    private IWXAPI api;
    private Action shareAction;
    private 	NewsChannelNewsDetail detail;
    /**
     * Only stores references, and no view is built until getSharePopupWindow runs. The click cases
     * read detail.title, sharedHtml, thumbnailAddress and contentAbstract, so detail must be set
     * before any item is tapped.
     */
    public SharePopupWindowCms(Context context,
    		Drawable flashBitmap,
    		IWXAPI api,
    		Action shareAction,
    		NewsChannelNewsDetail detail,
    		View parent) {
		this.context = context;
		this.flashBitmap = flashBitmap;
		this.api = api;
		this.shareAction = shareAction;
		this.detail = detail;
		this.parent = parent; 
	}
    public void getSharePopupWindow() {
		
		// The grid, adapter, listener and PopupWindow are created once. Later calls skip straight
		// to showAtLocation and reuse them.
		if (popupWindow == null) {

			share_view = (GridView) View.inflate(context, R.layout.share_button_girdview,
							null);

			// The icons and the labels are parallel arrays. Index N in both becomes grid position
			// N, which the switch below handles as cases 0 to 5, so adding an entry needs a
			// matching case.
			int[] pictures = { R.drawable.sharegirdview_tx_share,
					R.drawable.sharegirdview_xl_share,
					R.drawable.sharegirdview_py_share,
					R.drawable.sharegirdview_wx_share,
					R.drawable.sharegirdview_yx_share,
					R.drawable.sharegirdview_share_close };

			String[] strs = { "腾讯", "新浪", "朋友圈", "微信", "邮箱", "退出" };

			share_view.setAdapter(new ImageSelectorAdapterSharePopup(context, pictures,
					strs));

			share_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v,
						int position, long arg3) {
					// Kept after the popup closes so that addListenerWx can tell later whether one
					// of the two IWXAPI items was chosen.
					positonSelect  = position;
					switch (position) {
					case 0: {
						((FragmentContentActivity) context).handler.sendEmptyMessage(1);
						// 腾讯微博
						Intent intent = new Intent(context,WeiBoActivity.class);
						intent.putExtra("content", detail.title + detail.sharedHtml);
						// A null or empty thumbnail sends plateid as "". Otherwise the relative
						// path is prefixed with the server address, so "a.jpg" becomes
						// CHANNELNEWS_SERVER + "a.jpg".
						if (detail.thumbnailAddress!=null&& detail.thumbnailAddress.length()>0) {

							intent.putExtra("plateid", ServerURLProvider.CHANNELNEWS_SERVER + detail.thumbnailAddress);
						} else {
							intent.putExtra("plateid","");
						}
        				context.startActivity(intent);
        				// The share action is saved with id 103 right after the activity is
        				// started.
        				shareAction.setShareId("103");
        				ActionHandler.getInstance().save(shareAction);
						break;
					}
					case 1:
						// ShareActivity is launched only when isWireStateNoTip returns true, and
						// otherwise a toast is shown. Share id 102 is saved in both branches.
						if(Helpers.isWireStateNoTip(context)){
	        				((FragmentContentActivity) context).handler.sendEmptyMessage(1);
	            			// 新浪微博
	            			Intent i = new Intent(context,ShareActivity.class);
	            			i.putExtra("com.weibo.android.content", detail.title + detail.sharedHtml);
	    					if (detail.thumbnailAddress!=null&& detail.thumbnailAddress.length()>0) {

	    						i.putExtra("plateid", ServerURLProvider.CHANNELNEWS_SERVER + detail.thumbnailAddress);
	    					} else {
	    						i.putExtra("plateid","");
	    					}
	            			context.startActivity(i);
	            		}else{
	            			ToastTools.showToast(context, R.string.loadServiceDatasError);
	            		}
						shareAction.setShareId("102");
						ActionHandler.getInstance().save(shareAction);
						
						break;
					case 2: {
						// This break leaves the switch only when both checks return false. Control
						// still reaches the dismiss call at the end of onItemClick.
						if (!CheckWxMMUtil
								.checkAppIsExists(context)
								&&!api.isWXAppInstalled()) {
							break;
						}

						boolean isSupport = false;
						// Compares the version reported by IWXAPI against a fixed minimum. A lower
						// value shows a toast instead of sharing.
						if (api.getWXAppSupportAPI() >= 0x21020001) {
							isSupport = true;
						} else {
							isSupport = false;
						}
						if (isSupport) {
							// WmGetPicturePath reads these by position: context, image URL, text,
							// api, a flag, and the abstract. The flag is true here and false for
							// the other IWXAPI item. Literal <p> and </p> tags are removed from
							// the abstract first.
							Object[] obj = {
									context,
									ServerURLProvider.CHANNELNEWS_SERVER
											+ detail.thumbnailAddress,
									detail.title + detail.sharedHtml, api,
									true, detail.contentAbstract.replace("<p>", "").replace("</p>", "") };
							((FragmentContentActivity) context).handler.sendEmptyMessage(0);
							new WmGetPicturePath().execute(obj);
						} else {
							Toast.makeText(
									context,
									"已安装的微信版本不支持分享到朋友圈，请更新",
									Toast.LENGTH_LONG).show();
						}
					}
						break;
					case 3: {
						if (!CheckWxMMUtil
								.checkAppIsExists(context)
								&&!api.isWXAppInstalled()) {
							break;
						}
						// Registers the app with the given id before every send. The result is
						// only logged and does not stop the share.
						boolean isReWX = api
								.registerApp("YOUR_WECHAT_APP_ID");
						Log.i("微信注册：", isReWX + "");
						Object[] obj = {
								context,
								ServerURLProvider.CHANNELNEWS_SERVER
										+ detail.thumbnailAddress,
								detail.title + detail.sharedHtml, api,
								false, detail.contentAbstract.replace("<p>", "").replace("</p>", "") };
						((FragmentContentActivity) context).handler.sendEmptyMessage(1);
						new WmGetPicturePath().execute(obj);
					}
						break;
					case 4: {
						// SharePictureTask receives the context, the image URL and a callback.
						// deal gets a local picture path, or null when no picture is available.
						final Object[] objects = {
								context,
								ServerURLProvider.CHANNELNEWS_SERVER
										+ detail.thumbnailAddress,
								new GetNewsSharePicture.AfterGetNewsSharePicture() {

									@Override
									public void deal(String picString) {
										Intent email = new Intent(
												android.content.Intent.ACTION_SEND);
										// The picture is attached only for a non-null path. Each
										// later setType call replaces the MIME type, so the intent
										// goes out as "plain/text".
										if(picString != null){
											email.setType("image/jpeg");
											File file = new File(
													picString);
											Uri uri = Uri.fromFile(file);
											email.putExtra(
													android.content.Intent.EXTRA_STREAM,
													uri);
										}
										email.setType("text/html");
										email.putExtra(
												android.content.Intent.EXTRA_SUBJECT,
												detail.title
														+ "--来自i长治");
										// startActivity throws when no app can handle the intent.
										// The catch turns that into a toast instead of a crash.
										try {
											String urlString = "点击查看更多:"
													+ detail.sharedHtml;
											email.putExtra(
													android.content.Intent.EXTRA_TEXT,
													Html.fromHtml(detail.contentAbstract + "<br><br>"
													+ urlString));
											email.setType("plain/text");
											context.startActivity(email);// 跳出来的邮箱选择列表
										} catch (Exception e) {
											e.printStackTrace();
											ToastTools.showToast(context,
													"系统内找不到邮件程序  ，请下载");
										}
									}

								} };
						// Without a network connection the email item does nothing, but the popup
						// is still dismissed below.
						if (Helpers.isWireStateNoTip(context)) {
							new SharePictureTask().execute(objects);
						}
					}
						break;
					case 5: // 退出
						break;
					default:
						break;
					}
					// Runs after every case, including the close item and the early breaks for the
					// IWXAPI items.
					popupWindow.dismiss();
				}

			});

			// The width wraps the grid, and the height comes from a dimension resource in pixels.
			popupWindow = new PopupWindow(share_view,
					WindowManager.LayoutParams.WRAP_CONTENT, (int) context.getResources()
							.getDimension(R.dimen.sharegrid_popupHeight));

			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.sharegrid_choose_bg));

			// Together with the background drawable, these settings let a touch outside the popup
			// close it.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

		}
		// 设置popupWindow 显示的位置
		popupWindow.showAtLocation(parent, Gravity.CENTER,
				0, 100);
	
	}

	/**
	 * getSharePopupWindow must have run first, because otherwise popupWindow is null and this call
	 * throws.
	 */
	public void showNotCreate(){
		popupWindow.showAtLocation(parent, Gravity.CENTER,
				0, 100);
	}
	
	/**
	 * Acts only when the last item chosen was position 2 or 3. Because positonSelect starts at 0,
	 * nothing happens before such a click.
	 */
	public void addListenerWx(){
    	if(positonSelect ==2||positonSelect ==3){
    		((ContentActivity)context).handler.sendEmptyMessage(1);
    		((ContentActivity)context).finish();
    	}
    }
}
