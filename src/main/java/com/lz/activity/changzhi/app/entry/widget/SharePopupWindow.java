/*
 * Builds a grid popup of six share targets and, when one is tapped, sends the shared item's fields
 * down that target's path before closing the popup. The constructor only stores the context,
 * drawable, IWXAPI handle, Action record, string array and anchor view. getSharePopupWindow
 * creates the grid and PopupWindow on its first call and then shows it, while showNotCreate only
 * shows it and so needs that earlier call. The click listener stores the tapped index in
 * positonSelect, which addListenerWx reads later. The context is cast to ContentActivity for its
 * handler, so it must be one.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.adapter.ImageSelectorAdapterSharePopup;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.task.GetNewsSharePicture;
import com.lz.activity.changzhi.app.entry.task.GetNewsSharePicture.AfterGetNewsSharePicture;
import com.lz.activity.changzhi.app.entry.task.SharePictureTask;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.ToastTools;
import com.lz.activity.changzhi.core.weibo.sina.ui.ShareActivity;
import com.lz.activity.changzhi.core.weibo.tengxun.ui.WeiBoActivity;
import com.lz.activity.changzhi.core.weibo.wxmm.CheckWxMMUtil;
import com.lz.activity.changzhi.core.weibo.wxmm.WmGetPicturePath;
import com.lz.activity.changzhi.core.weibo.wxmm.WxMMUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;

public class SharePopupWindow{
	/**
	 * Inflated from share_button_girdview and created only once, together with the popup.
	 */
	GridView share_view;  
	private PopupWindow popupWindow = null;//分享弹出窗口  
	private Context context;
	private IWXAPI api;
	private Action shareAction;
	/**
	 * Index of the last tapped grid cell, 0 before any tap; read by addListenerWx after the popup
	 * is gone.
	 */
	private int positonSelect = 0;
	private Drawable flashBitmap;
	/**
	 * Read by position: 2 is text, 3 feeds the picture tasks and mail body, 4 is appended to the
	 * text, 5 picks the "news" branch, 8 is passed on (as "plateid" in intents), 9 names a cached
	 * image. Indexes up to 9 are read, so it needs at least ten elements.
	 */
	private String [] datas;
	View parent;
	/**
	 * Stores the arguments only; no view or window exists until getSharePopupWindow runs.
	 */
	public SharePopupWindow(Context context,Drawable flashBitmap,IWXAPI api,Action shareAction,String[] datas,View parent){
		this.context = context;
		this.flashBitmap=flashBitmap;
		this.api = api;
		this.shareAction = shareAction;
		this.datas=datas;
		this.parent=parent;
	}
	/**
	 * The null check keeps the grid and window from being rebuilt, so a later call just shows the
	 * same window again.
	 */
	public void getSharePopupWindow(){
		if(popupWindow==null){
			 share_view=(GridView)View.inflate(context, R.layout.share_button_girdview,null);
				//图片数组  
				int [] pictures = new int[]  
				{  
					R.drawable.sharegirdview_tx_share,
					R.drawable.sharegirdview_xl_share,
					R.drawable.sharegirdview_py_share,
					R.drawable.sharegirdview_wx_share,
					R.drawable.sharegirdview_yx_share,
					R.drawable.sharegirdview_share_close,
				};  
				String [] strs = new String[]  
				{  
					"腾讯","新浪","朋友圈","微信","邮箱","退出"
				};  
				
				// Icons and labels pair by position, and the tapped position is the switch key
				// below; the sixth cell matches no case and only reaches dismiss.
				share_view.setAdapter(new ImageSelectorAdapterSharePopup (context,pictures,strs));  
				share_view.setOnItemClickListener(new OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int i,long arg3){
							// Set before the switch so the choice is still known after the popup
							// closes.
							positonSelect = i;
							switch(i){
								case 0://腾讯微博
									// For "news" items GetNewsSharePicture runs on datas[3], the
									// drawable and the context; handler message 0 is sent before
									// it starts and message 1 in deal() before the activity opens.
									// Other items open at once with datas[2]+datas[4].
									if(datas[5]!=null&&datas[5].equals("news")){
										Object[] objects=new Object[]{datas[3],flashBitmap,context};
										((ContentActivity)context).handler.sendEmptyMessage(0);
										new GetNewsSharePicture(new AfterGetNewsSharePicture() {
											
											@Override
											public void deal(String str) {
												((ContentActivity)context).handler.sendEmptyMessage(1);
												Intent weiboIntent = new Intent(context, WeiBoActivity.class);
											    weiboIntent.putExtra("content", datas[2]);
							        			weiboIntent.putExtra("pic", str);
							        			context.startActivity(weiboIntent);
											}
										}).execute(objects);
									}else{
										((ContentActivity)context).handler.sendEmptyMessage(1);
										Intent weiboIntent = new Intent(context, WeiBoActivity.class);
					        			 weiboIntent.putExtra("content", datas[2]+datas[4]);
					        			 weiboIntent.putExtra("plateid", datas[8]);
					        			 context.startActivity(weiboIntent);
									}
									// Saved straight after the launch or task start, so it does
									// not wait for the share to finish.
									shareAction.setShareId("103");//表示腾讯微博分享
									ActionHandler.getInstance().save(shareAction);
									break;
								case 1://新浪微博
									// Only this target checks the connection first; when offline a
									// toast shows, and the share id below is still saved.
									if(Helpers.isWireStateNoTip(context)){
										if(datas[5]!=null&&datas[5].equals("news")){
											Object[] objects=new Object[4];
											objects[0]=datas[3];
											objects[1]=flashBitmap;
											objects[2]=context;
											((ContentActivity)context).handler.sendEmptyMessage(0);
											new GetNewsSharePicture(new AfterGetNewsSharePicture() {
												
												@Override
												public void deal(String str) {
													((ContentActivity)context).handler.sendEmptyMessage(1);
													 Intent weiboIntent=new Intent(context, ShareActivity.class);
													 weiboIntent.putExtra("com.weibo.android.content", datas[2]);
													 weiboIntent.putExtra("com.weibo.android.pic.uri",str);
													 context.startActivity(weiboIntent); 
												}
											}).execute(objects);
										}else{
											((ContentActivity)context).handler.sendEmptyMessage(1);
											 Intent weiboIntent=new Intent(context, ShareActivity.class);
											 weiboIntent.putExtra("com.weibo.android.content", datas[2]+datas[4]);
											 weiboIntent.putExtra("plateid", datas[8]);
											 context.startActivity(weiboIntent); 
										}
									}else{
										ToastTools.showToast(context, R.string.loadServiceDatasError);
									}
									shareAction.setShareId("102");//表示新浪微博分享
									ActionHandler.getInstance().save(shareAction);
									break;
								case 2://朋友圈分享		
									// Either install check is enough; then the reported support
									// level must be at least 0x21020001 or a toast asks for an
									// update. If both checks fail nothing happens and nothing is
									// saved for this case.
									if(CheckWxMMUtil.checkAppIsExists(context)||api.isWXAppInstalled()){
										boolean supportApi = false;
										if(api.getWXAppSupportAPI() >= 0x21020001){
								        	supportApi = true;
										}
										if(supportApi){
												if(datas[5]!=null&&datas[5].equals("news")){
													Object[] objects=new Object[]{datas[3],flashBitmap,context};
													((ContentActivity)context).handler.sendEmptyMessage(0);
													new GetNewsSharePicture(new AfterGetNewsSharePicture() {
														
														@Override
														public void deal(String str) {
															// Passes true as the last flag, where case 3 passes
															// false.
															WxMMUtil.sendWxFriendFlash(str, datas[2]+datas[4], context, api, true);
														}
													}).execute(objects);
												}else{
											    	String content = datas[2]+datas[4];
											    	// WmGetPicturePath gets context, datas[8], text,
											    	// api, a flag and datas[3] with <p> and </p>
											    	// removed; this element order must match what that
											    	// task reads.
											    	Object[] obj = new Object[]{context,datas[8],(String)content, api,true,datas[3].replace("<p>","").replace("</p>","")};
								        			((ContentActivity)context).handler.sendEmptyMessage(0);
										        	new WmGetPicturePath().execute(obj);
												}
										}else{
											Toast.makeText(context, "已安装的微信版本不支持分享到朋友圈，请更新", Toast.LENGTH_LONG).show();
										}
									}
									break;
								case 3://微信
									if(CheckWxMMUtil.checkAppIsExists(context)||api.isWXAppInstalled()){ 
										boolean result = api.registerApp("YOUR_WX_APP_ID");
										Log.i("微信注册：",result+"");
											if(datas[5]!=null&&datas[5].equals("news")){
												Object[] objects=new Object[]{datas[3],flashBitmap,context};
												((ContentActivity)context).handler.sendEmptyMessage(0);
												new GetNewsSharePicture(new AfterGetNewsSharePicture() {
													
													@Override
													public void deal(String str) {
														String text = datas[2];
														// Here the link is appended only when datas[4] is
														// non-null.
														if(datas[4]!=null){//内容+链接地址
									 		    			text+=datas[4];
									 		    		}
														 WxMMUtil.sendWxFlash(str, text, context, api, false);
													}
												}).execute(objects);
											}else{
												String content = datas[2]+datas[4];
										    	Object[] obj = new Object[]{context,datas[8],(String)content,api,false,datas[3].replace("<p>","").replace("</p>","")};
							        			((ContentActivity)context).handler.sendEmptyMessage(1);
									        	new WmGetPicturePath().execute(obj);
											}
									}
									break;
								case 4://邮箱
									if(datas[5]!=null&&datas[5].equals("news")){
										Intent email =new Intent(android.content.Intent.ACTION_SEND);
							 		    if(datas[9]!=null){
							 		    	// Keeps the last path segment, e.g. "a/b/c.jpg" gives
							 		    	// "c.jpg", and looks it up in PAPER_LOGO_CACHE; with
							 		    	// no slash lastIndexOf gives -1 and the whole value is
							 		    	// used.
							 		    	String path=datas[9].substring(datas[9].lastIndexOf("/")+1,datas[9].length());
							 		    	email.setType("image/jpeg");	
							 		    	File file = new File(FileDirProvider.PAPER_LOGO_CACHE, path);
							 		    	Uri u2 = Uri.fromFile(file);
							 		    	email.putExtra(Intent.EXTRA_STREAM, u2);
							 		    }
										// startActivity throws when no app handles ACTION_SEND,
										// and the catch turns that into a toast.
										try {
										email.setType( "plain/text");
										email.putExtra(android.content.Intent.EXTRA_SUBJECT, datas[2]+"--来自i长治");
										email.putExtra(Intent.EXTRA_TEXT, datas[3]);	
										context.startActivity(email );
										} catch (Exception e) {
										ToastTools.showToast(context, "系统内找不到邮件程序  ，请下载");
										e.printStackTrace();
										}
									}else{
										// SharePictureTask gets the context, datas[8] and this
										// callback; the callback attaches the file at str when it
										// is non-null and builds the body from datas[3] and the
										// link as HTML.
										Object[] objects=new Object[]{context,datas[8],new AfterGetNewsSharePicture() {
											
											@Override
											public void deal(String str) {
												Intent email =new Intent(android.content.Intent.ACTION_SEND);
										 		 if(str!=null){
										 			 email.setType("image/jpeg");	
										 			 File file = new File(str);
											 		 Uri u2 = Uri.fromFile(file);
											 		 email.putExtra(Intent.EXTRA_STREAM, u2);
										 		 }
										 		 email.setType("text/html");	
										 		 email.putExtra(android.content.Intent.EXTRA_SUBJECT, datas[2]+"--来自i长治");//邮件主题
										 		 try {
										 			 String urlString="点击查看更多:"+datas[4];
										 			 email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(datas[3]+"<br><br>"+urlString));
										 			 email.setType( "plain/text");
										 			 context.startActivity(email );
										 		 } catch (Exception e) {
											 		 e.printStackTrace();
											 		 ToastTools.showToast(context, "系统内找不到邮件程序  ，请下载");
										 		 }
									 		  }
										}};
										// With no connection the task never runs, so no mail app
										// opens and no message is shown.
										if(Helpers.isWireStateNoTip(context)){
					        	   			new SharePictureTask().execute(objects);
					        	   		}
									}
									break;
							}
							// Runs after every case, the close cell included, so any tap closes
							// the popup while started tasks go on.
							popupWindow.dismiss();	
						}
					}
				);
				// Width wraps the grid; height comes from a dimension resource.
				popupWindow = new PopupWindow(share_view, LayoutParams.WRAP_CONTENT, (int) context.getResources().getDimension(R.dimen.sharegrid_popupHeight));
				popupWindow.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.sharegrid_choose_bg));
				popupWindow.setOutsideTouchable(true);// 点击窗口外部时popu消失
				// With a background drawable and focus set, a touch outside the window or Back
				// closes it.
				popupWindow.setFocusable(true);
			}
		// Centred in the parent's window and moved down by 100 pixels.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 100);
	}
	/**
	 * Needs getSharePopupWindow to have run first, since popupWindow is null until then.
	 */
	public void showNotCreate(){
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 100); 
	}

	/**
	 * Sends handler message 1 only when the latest tap was cell 2 or 3, the two WxMMUtil targets;
	 * the value stays from the most recent tap.
	 */
	public void addListenerWx() {
		if(positonSelect==2||positonSelect==3){
			((ContentActivity) context).handler.sendEmptyMessage(1);
		}
	}
	
}
