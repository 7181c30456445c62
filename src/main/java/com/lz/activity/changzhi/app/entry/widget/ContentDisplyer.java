/*
 * A newspaper page reader built as one RelativeLayout: a title bar on top, a WebView between, a
 * footer with minus, seek bar and plus at the bottom, and a popup summary window. The seek bar
 * position is the index of the current plate in plateNames. The buttons, seek drags and the plate
 * picker all move it and report to the ContentDelegate, while the back button and back key go to
 * the UIDelegate. Script in the loaded page calls the "demo" interface to open an article in
 * ContentActivity or to start a hot-region task. State is shared with other code through Global
 * static fields and app preferences.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.Global;
import com.lz.activity.changzhi.app.entry.LauncherApplication;
import com.lz.activity.changzhi.app.entry.adapter.NameDialogListAdapter;
import com.lz.activity.changzhi.app.entry.handler.ActionHandler;
import com.lz.activity.changzhi.app.entry.task.LinkHotRegionTask;
import com.lz.activity.changzhi.app.entry.task.LoadHotRegionTask;
import com.lz.activity.changzhi.app.entry.view.MyWebView;
import com.lz.activity.changzhi.component.connection.AppNet;
import com.lz.activity.changzhi.core.RequestURLProvider;
import com.lz.activity.changzhi.core.db.bean.Action;
import com.lz.activity.changzhi.core.db.bean.Plate;
import com.lz.activity.changzhi.core.db.bean.Volumel;
import com.lz.activity.changzhi.core.util.Helpers;
import com.lz.activity.changzhi.core.util.Logger;
import com.lz.activity.changzhi.core.util.Resolution;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Children are placed by id: the title (id 1) at the top, the footer (id 3) at the bottom, and the
 * display layout between them through BELOW/ABOVE rules.
 */
@SuppressLint("NewApi")
public class ContentDisplyer extends RelativeLayout {

	/* 返回时需要的代理方法 */
	public interface UIDelegate {
		/**
		 * Called by the title bar's close button and by the back key, with this view's context.
		 */
		public void onBackClick(Context context);
		public void onScaleClick();
	}
	
	/* 内容操作的代理函数 */
	public interface ContentDelegate{
		/**
		 * Called by nextPage after the seek bar has moved one step forward.
		 */
		public void onPlusClick();
		/**
		 * Called by prePage after the seek bar has moved one step back.
		 */
		public void onMinusClick();
		/**
		 * Called by the volume dialog with the chosen row, before the plate tag and seek bar are
		 * reset to 0.
		 */
		public void onVersionClick(int position);
		/**
		 * Called by the plate dialog with the chosen row, after the seek bar has moved to that
		 * row.
		 */
		public void onNameClick(int position);
		public void onRssClick();
		/**
		 * Fired when a finger starts dragging the seek bar.
		 */
		public void onStartSeekDrag();
		/**
		 * Fired when a drag ends on a position different from currentProgress.
		 */
		public void onStopSeekDrag();
		/**
		 * Fired on every progress change, including those made by setProgress from buttons and
		 * dialogs, since fromUser is not checked.
		 */
		public void onSeekDraging(final int progress);
	}
	
	/**
	 * Set only by the two-argument constructor; the back button and back key call it without a
	 * null check, so it must be non-null there.
	 */
	private UIDelegate uiDelegate;
	/**
	 * nextPage and the seek listener check it for null, but prePage and both dialogs call it
	 * directly, so it must be set before those run.
	 */
	private ContentDelegate contentDelegate;
	
	private PopupWindow summaryWindow;
	
	private View titleLayout;
	private LayoutInflater inflater;
	
	private Button back;
	private TextView summaryTitle;
	private TextView name;
	
	private TextView version;
	private TextView currentPage;
	private TextView totalPage;
	
	private ImageButton scale;
	private MyWebView displayer;

	private RelativeLayout displayLayout;
	private LinearLayout footLayout;
	private ImageButton minus;
	private SeekBar seekBar;
	private ImageButton plus;
	private Dialog plateDialog;
	private Dialog volumeDialog;
	
	/**
	 * Mirrors whether the footer is visible; getBarImage picks the scale button icon from it.
	 */
	private boolean isShowing=true;
	
	/**
	 * Extra views drawn by hand in onDraw after the layout's own drawing.
	 */
	private List<View> childrens=new ArrayList<View>();
	
	/**
	 * x and y hold values given through the overridden setX/setY instead of moving the view;
	 * clickGetHotId passes them to LoadHotRegionTask.
	 */
	private float x;
	private float y;
	
	/**
	 * Last seek position that was acted on; onStopTrackingTouch compares against it, so a drag
	 * that ends where it began calls no delegate.
	 */
	private int currentProgress=0;
	private int currentVersion=0;
	
	/**
	 * Indexed by seek progress: entry i is the plate name shown when the bar sits at i.
	 */
	private List<String> plateNames;
	/**
	 * Kept in step with plateNames and handed to the plate dialog's adapter.
	 */
	private List<Integer> magics;
	/**
	 * Indexed by the row picked in the volume dialog.
	 */
	private List<String> volumeNames;
	
	private String paperId;
	private String paperName=null;
	
	private LinearLayout summaryContent;
	/**
	 * Six rows created in initializeSummaryWindow and shown in the summary popup.
	 */
	private TextView[] summary;
	
	private Plate plate;
	private Volumel volumel;
	
	private ActionHandler actionHandler=ActionHandler.getInstance();
	private String url =null;
	private boolean isLocked=true;
	private ImageButton lock;
	/**
	 * 快讯查看
	 * */
	private TextView alert;
	/**
	 * Field initializers run after super(context), so getContext() is already available here.
	 */
	private ImageView helpImage=new ImageView(this.getContext());  //新手指导图片提示，
	private boolean isHelpShow;
	/**
	 * Forwarded to ContentActivity as the "isfrompreview" extra.
	 */
	public boolean isfrompreview=false;
	
	/**
	 * Builds no children, so all view fields stay null; only the delegate constructor produces a
	 * working widget.
	 */
	public ContentDisplyer(Context context) {
		super(context);
	}
	
	public ContentDisplyer(Context context,UIDelegate delegate){
		super(context);
		uiDelegate=delegate;
		initialize();
		
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public Plate getPlate() {
		return plate;
	}

	/**
	 * Copies id and name into Global; plate must be non-null because getId is called at once.
	 */
	public void setPlate(Plate plate) {
		this.plate = plate;
		Global.plateId=plate.getId();
		Global.plateName=plate.getName();
		Logger.debug("content displayer widget set plate :"+plate.getId());
	}

	public Volumel getVolumel() {
		return volumel;
	}

	public void setVolumel(Volumel volumel) {
		this.volumel = volumel;
	}
	/**
	 * Position must be below plateNames.size(); with a null or empty list nothing changes. The tag
	 * keeps the index that the plate dialog hands to its adapter.
	 */
	public void setNameSelection(int position){
		if(plateNames!=null&&plateNames.size()>0){
		name.setText(plateNames.get(position));
		name.setTag(position);
		Global.plateName=plateNames.get(position);
		}
	}
	/**
	 * Also moves the seek bar back to 0, which fires onSeekDraging(0) when it was not already
	 * there.
	 */
	public void setVolumeSelection(int position){
		if(volumeNames!=null&&volumeNames.size()>0){
			version.setText(volumeNames.get(position));
			version.setTag(position);
			Global.volumeName=volumeNames.get(position);
			seekBar.setProgress(0);
		}
	}
	
	public List<String> getPlateNames() {
		return plateNames;
	}

	/**
	 * Sets paperId and the magics list that runs parallel to plateNames in one call.
	 */
	public void setPlateNames(String paperId,List<String> plateNames,List<Integer> magics) {
		setPaperId(paperId);
		this.plateNames = plateNames;
		setMagics(magics);
	}

	public List<Integer> getMagics() {
		return magics;
	}

	public void setMagics(List<Integer> magics) {
		this.magics = magics;
	}

	public List<String> getVolumeNames() {
		return volumeNames;
	}

	public void setVolumeNames(List<String> volumeNames) {
		this.volumeNames = volumeNames;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
		Logger.debug("set paper name:"+paperName);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContentDelegate(ContentDelegate contentDelegate) {
		this.contentDelegate = contentDelegate;
	}
	
	

	public TextView[] getSummary() {
		return summary;
	}

	public TextView getName() {
		return name;
	}

	public TextView getVersion() {
		return version;
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	public LinearLayout getSummaryContent() {
		return summaryContent;
	}

	public TextView getSummaryTitle() {
		return summaryTitle;
	}

	public TextView getCurrentPage() {
		return currentPage;
	}

	public TextView getTotalPage() {
		return totalPage;
	}

	/**
	 * Order matters: the title and footer must exist before the display layout, whose BELOW/ABOVE
	 * rules read their ids. The help image is added last so it sits above all other children.
	 */
	private void initialize(){
		if(inflater==null){
			inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		setGravity(Gravity.CENTER);
		
		initializeTitleLayout();
		initializeFootLayout();
		initializeDisplayerView();
		
		initializeSummaryWindow();
		initializeChildViews();
		
		initializeHelpView();//初始化帮助提示界面
		setFocusable(true);
		
	}
	/**
	 * The overlay shows while preference "article_clicked" is "no" (the default when missing) and
	 * Global.show is true. Each showing increments Global.helpCount; at the second the preference
	 * turns "yes" and Global.show false. Example: first build gives count 1 and shows it, second
	 * gives 2, shows it and saves, third skips it.
	 */
	public void initializeHelpView(){
		// The preferences file name comes from the system property "app_preference".
		SharedPreferences setting = getContext().getSharedPreferences(System.getProperty("app_preference"), 0);
		boolean isHelp = setting.getString("article_clicked", "no").equals("no");
		if(isHelp&&Global.show){
			try{
				InputStream is = getResources().getAssets().open("help4.png");
				SoftReference<Drawable> sf = new SoftReference<Drawable>(new BitmapDrawable(is));
				helpImage.setBackgroundDrawable(sf.get());
				// Alpha 220 out of 255 leaves the overlay slightly see-through.
				helpImage.getBackground().setAlpha(220);
				is.close();
			}catch(IOException e){
				e.printStackTrace();
			}
			// Removing first keeps addView from failing when helpImage already has this parent
			// from an earlier call.
			this.removeView(helpImage);
			addView(helpImage, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			Global.helpCount++;
			Global.show=true;
			helpImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("onclick remove");
					// A tap anywhere on the overlay removes it; the preference is not touched
					// here.
					ContentDisplyer.this.removeView(helpImage);
				}
			});
			if(Global.helpCount>=2){
				Editor et = setting.edit();
				et .putString("article_clicked", "yes");
				et .commit();
				Global.show=false;
			}
			
		}else{
			this.removeView(helpImage);
		}
		
	}

	private void initializeChildViews() {
	}

	/**
	 * The header row gives the title weight 2 and the "current / total" page group weight 1, and
	 * six summary rows follow below. Built once; later calls keep the existing window.
	 */
	private void initializeSummaryWindow() {
		if(summaryWindow==null){
			LinearLayout titleLayout=new LinearLayout(getContext());
			titleLayout.setGravity(Gravity.CENTER);
			titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 2));
			summaryTitle=new TextView(getContext());
			summaryTitle.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
			summaryTitle.setPadding(15, 15, 15, 0);
			summaryTitle.setText("test");
			summaryTitle.setTextColor(0xffffffff);
			titleLayout.addView(summaryTitle);
			LinearLayout pageLayout=new LinearLayout(getContext());
			pageLayout.setGravity(Gravity.CENTER);
			pageLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 1));
			currentPage=new TextView(getContext());
			currentPage.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
			currentPage.setPadding(15, 15, 0, 0);
			currentPage.setText("1");
			currentPage.setTextColor(0xffffffff);
			
			TextView sperator=new TextView(getContext());
			sperator.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
			sperator.setPadding(0, 15, 0, 0);
			sperator.setText(SPERATOR);
			sperator.setTextColor(0xffffffff);
			
			totalPage=new TextView(getContext());
			totalPage.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
			totalPage.setPadding(0, 15, 15, 0);
			totalPage.setText("5");
			totalPage.setTextColor(0xffffffff);
			
			pageLayout.addView(currentPage);
			pageLayout.addView(sperator);
			pageLayout.addView(totalPage);
			int length=6;
			summary=new TextView[length];
			summaryContent=new LinearLayout(getContext());
			summaryContent.setOrientation(LinearLayout.VERTICAL);
			LinearLayout headerLayout=new LinearLayout(getContext());
			headerLayout.setOrientation(LinearLayout.HORIZONTAL);
			headerLayout.addView(titleLayout);
			headerLayout.addView(pageLayout);
			summaryContent.addView(headerLayout);
			LinearLayout summaryList=new LinearLayout(getContext());
			summaryList.setOrientation(LinearLayout.VERTICAL);
			summaryList.setPadding(5, 10, 10, 5);
			// Each row is created, stored in summary at its index and added to summaryList in
			// order.
			for(int i=0;i<summary.length;i++){
				TextView textView=summary[i];
				textView=new TextView(getContext());
				summary[i]=textView;
				textView.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
				textView.setPadding(0, 0, 0, 5);
				textView.setText("> test");
				textView.setTextColor(0xffffffff);
				summaryList.addView(textView);
			}
			summaryContent.addView(summaryList);
			summaryContent.setBackgroundResource(R.drawable.bg_summary);
			// Width is 80% of the screen width, e.g. 720 px gives 576 px; the height wraps the
			// content.
			summaryWindow=new PopupWindow(summaryContent, (int)(Resolution.getInstance().getScreenWidth()*0.8), LayoutParams.WRAP_CONTENT);
		}
	}
	
	/**
	 * At progress 0 only a toast appears. Otherwise, e.g. from 3, the bar moves to 2, the title
	 * shows plateNames[2], onMinusClick runs and currentProgress becomes 2.
	 */
	public void prePage(){
		if(seekBar.getProgress()==0){
			Toast.makeText(getContext(),R.string.firstPage, 500).show();
		}else{
			if(seekBar!=null)
				seekBar.setProgress(seekBar.getProgress()-1);
			// The new progress must be a valid plateNames index for setNameSelection.
			setNameSelection((Integer)seekBar.getProgress());
			contentDelegate.onMinusClick();
			currentProgress=seekBar.getProgress();
		}
	}
	
	/**
	 * The limit is seekBar.getMax(), so the max must equal the last plate index for this check to
	 * line up with plateNames.
	 */
	public void nextPage(){
		if(seekBar.getProgress()==seekBar.getMax()){
			Toast.makeText(getContext(),R.string.leastPage, 500).show();
		}else{
			if(seekBar!=null)
				seekBar.setProgress(seekBar.getProgress()+1);
			setNameSelection((Integer)seekBar.getProgress());
			if(contentDelegate!=null){
				contentDelegate.onPlusClick();
				// currentProgress is only updated when a delegate is present.
				currentProgress=seekBar.getProgress();
			}
		}
	}
	
	/**
	 * The footer is 10.5% of the screen height with id 3. Minus and plus are 10% by 4.8% of the
	 * screen, and the seek bar is 65% wide with 18 px side margins.
	 */
	private void initializeFootLayout(){
		if(footLayout==null){
			footLayout=new LinearLayout(getContext());
			footLayout.setOrientation(LinearLayout.HORIZONTAL);
			footLayout.setBackgroundResource(R.drawable.cz_bottombar);
			footLayout.setId(3);
			RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight()*0.105));
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			footLayout.setLayoutParams(p);
			footLayout.setGravity(Gravity.CENTER);
			addView(footLayout);
			
			minus=new ImageButton(getContext());
			minus.setBackgroundResource(R.drawable.minus);
			minus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					prePage();
				}
			});
			minus.setLayoutParams(new LinearLayout.LayoutParams((int)(Resolution.getInstance().getScreenWidth()*0.1), (int) (Resolution.getInstance().getScreenHeight()*0.048)));
			
			seekBar=new SeekBar(getContext());
			Drawable drawable=getResources().getDrawable(R.drawable.seekbar_define_style);
			seekBar.setProgressDrawable(drawable);
			seekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_radio));
			seekBar.setThumbOffset(0);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams((int)(Resolution.getInstance().getScreenWidth()*0.65), LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(18, 0, 18, 0);
			seekBar.setLayoutParams(layoutParams);
			seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar s) {
					// Runs only when the drag ended on a new position, and sets the title only
					// when that position falls within plateNames.
					if(currentProgress!=s.getProgress()){
						if(plateNames!=null&&s.getProgress()<plateNames.size()){
							name.setTag(s.getProgress());
							name.setText(plateNames.get(s.getProgress()));
						}
						if(contentDelegate!=null)
							contentDelegate.onStopSeekDrag();
						currentProgress=s.getProgress();
					}
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar s) {
					if(contentDelegate!=null)
						contentDelegate.onStartSeekDrag();
					
				}
				
				@Override
				public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
					if(contentDelegate!=null)
						contentDelegate.onSeekDraging(progress);
					
				}
			});
			
			
			   seekBar.setOnTouchListener(new OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Logger.debug("action :"+event.getAction());  
					// Action 1 is MotionEvent.ACTION_UP, so the summary closes when the finger
					// lifts. Returning false lets the seek bar still handle the touch itself.
					if(event.getAction()==1){
						closeSummary();
					}
					return false;
				}
			});
			
			
			plus=new ImageButton(getContext());
			plus.setBackgroundResource(R.drawable.plus);
			plus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					nextPage();
				}
			});
			plus.setLayoutParams(new LinearLayout.LayoutParams((int)( Resolution.getInstance().getScreenWidth() *0.1), (int) (Resolution.getInstance().getScreenHeight()*0.048)));
			
			footLayout.addView(minus);
			footLayout.addView(seekBar);
			footLayout.addView(plus);
		}
	}
	
	/**
	 * Flips the footer between VISIBLE and GONE, keeps isShowing in step, then refreshes the scale
	 * icon.
	 */
	private synchronized void measurePopupWindow(){
		if(footLayout!=null&&footLayout.getVisibility()==View.VISIBLE){
			footLayout.setVisibility(View.GONE);
			isShowing=false;
		}else{
			footLayout.setVisibility(View.VISIBLE);
			isShowing=true;
		}
		scale.setBackgroundResource(getBarImage());
	}
	
	private int getBarImage() {
		return isShowing?R.drawable.bardown:R.drawable.barup;
	}

	/**
	 * The inflated title bar is 9.3% of the screen height with id 1, the id the display layout's
	 * BELOW rule refers to.
	 */
	private void initializeTitleLayout(){
		if(titleLayout==null){
			titleLayout=LayoutInflater.from(this.getContext()).inflate(R.layout.top_contenttitle, null);
			titleLayout.setId(1);
			RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight()*0.093));
			p.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			titleLayout.setLayoutParams(p);
			addView(titleLayout);
			back=(Button) titleLayout.findViewById(R.id.close);
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					uiDelegate.onBackClick(getContext());
				}
			});
			LinearLayout alertD = new LinearLayout(getContext());
			alertD.setGravity(Gravity.CENTER);
			alertD.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1));
			alert=new TextView(getContext());
			alert.setVisibility(View.INVISIBLE);
			alert.setGravity(Gravity.CENTER);
			alert.setBackgroundResource(R.drawable.dh_mobao_headdate_btn);
			alert.setTextColor(Color.BLACK);
			alert.setText("快讯");
			alert.setLayoutParams(new LinearLayout.LayoutParams((int)(Resolution.getInstance().getScreenWidth()*0.210), (int) (Resolution.getInstance().getScreenHeight()*0.056)));
			alertD.addView(alert);
			// Refuses with a toast when no paper id is set; otherwise records an action with the
			// current paper id and name.
			alert.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(paperId==null ||paperId==""||paperId.equals("")){
						Toast.makeText(getContext(), "您当前无法查看快讯！", 200).show();
						return;
					}
					String id=getPaperId();
					String paperName=getPaperName();
					Action action=new Action();
					action.setActionId("1014");
					action.setProductId(id);
					action.setProduct(paperName);
					ActionHandler.getInstance().save(action);
					
					Object[] params=new Object[4];
					params[0]=getContext();
					params[1]=getPaperId();
					params[2]=getPaperName();
					Log.d("hu", getPaperId()+"----------------"+getPaperName());
				}
			});
			name=(TextView) titleLayout.findViewById(R.id.volumeName);
			name.setLines(1);
			name.setGravity(Gravity.CENTER);
			name.setTextColor(0xffffffff);
			// A new dialog is built on each tap, so it always reads the current plateNames and
			// magics.
			name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					plateDialog=new PlateNameDialog(getContext(),ContentDisplyer.this.plateNames,ContentDisplyer.this.magics,name,contentDelegate,seekBar);
					plateDialog.show();
				}
			});
			
			
			
			version=(TextView) titleLayout.findViewById(R.id.date);
			version.setLines(1);
			version.setGravity(Gravity.CENTER);
			version.setTextColor(0xffffffff);
			// The volume dialog gets no magics list, only volumeNames.
			version.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					volumeDialog=new VolumeNameDialog(getContext(),ContentDisplyer.this.volumeNames,null,version,contentDelegate,seekBar);
					volumeDialog.show();
				}
			});
			
		}
	}
	
	/**
	 * The WebView fills displayLayout, with the scale toggle laid over its bottom-left corner at
	 * 15.6% by 7.5% of the screen. Settings allow zoom, wide viewport, JavaScript, window opening
	 * and DOM storage.
	 */
	private void initializeDisplayerView(){
		if(displayer==null){
			displayer=new MyWebView(getContext(),this);
			displayer.setId(2);
			displayLayout=new RelativeLayout(getContext());
			
			displayLayout.addView(displayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			scale=new ImageButton(getContext());
			scale.setBackgroundResource(getBarImage());
			scale.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					measurePopupWindow();
				}
			});
			RelativeLayout.LayoutParams scaleParams=new RelativeLayout.LayoutParams((int)(Resolution.getInstance().getScreenWidth()*0.156),(int) (Resolution.getInstance().getScreenHeight()*0.075));
			scaleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			scaleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			
			scale.setLayoutParams(scaleParams);
			
			displayLayout.addView(scale);
			
			RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			p.addRule(RelativeLayout.BELOW, titleLayout.getId());
			p.addRule(RelativeLayout.ABOVE, footLayout.getId());
			displayLayout.setLayoutParams(p);
			addView(displayLayout);
			
			WebSettings webSettings = displayer.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			//LOAD_CACHE_ELSE_NETWORK：只要本地有缓存，无论是否过期，都使用缓存中的数据
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setDefaultZoom(ZoomDensity.CLOSE);
			webSettings.setLightTouchEnabled (true);
			webSettings.setSaveFormData(false);
			webSettings.setSavePassword(false);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setNeedInitialFocus(false);
			webSettings.setSupportMultipleWindows(true);
			webSettings.setAppCacheEnabled(true);
			
			webSettings.setDatabaseEnabled(true);
			//使用localStorage则必须打开DOM storage API功能开关
			webSettings.setDomStorageEnabled(true);
			// Registered after JavaScript is enabled; page scripts reach WebViewAddJavaScript
			// under the name "demo".
			addInterface();
		}
	}
	
	
	
	
	
	/**
	 * 添加JavaScriptInterface，允许JS在应用交互
	 */
	private void addInterface()
	{
			displayer.addJavascriptInterface(new WebViewAddJavaScript(), "demo");

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each view in childrens is drawn onto the same canvas after the normal drawing.
		for(View v:childrens){
			Logger.debug("draw childrens : "+v.toString());
			v.draw(canvas);
		}
	}
	
	/**
	 * Bridge methods that page script calls through the "demo" object.
	 */
	class WebViewAddJavaScript{
	    @JavascriptInterface
	    public void clickOnAndroid(String content,String id,String paperName,String title) {
			Helpers.showProgress();
			Global.articleId= id;
			Global.articleName = title;
			
			SharedPreferences setting = getContext().getSharedPreferences(System.getProperty("app_preference"), 0);
			Editor et = setting.edit();
			//如果等于no说明是第一次查看应用
			et .putString("article_clicked", "yes");
			et .commit();
			
			Intent intent =new Intent(getContext(),ContentActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("whichpage","ContentDisplyer");
			intent.putExtra("isfrompreview", isfrompreview);
			intent.putExtra("id", id);
			intent.putExtra("paperName", paperName);
			intent.putExtra("title", title);
			
			//开始获取页面的url,以进行分享
			List<String> isVirtual = new ArrayList<String>();
			isVirtual.add(ContentDisplyer.this.paperId+"");
			isVirtual.add(Global.volumeId+"");
			isVirtual.add(ContentDisplyer.this.plate.getId()+"");
			// The result is also stored in the url field, which clickGetHotId later passes on
			// through getUrl.
			ContentDisplyer.this.url = Helpers.combinaStr(AppNet.getLinkedNet()+RequestURLProvider.New_SHARE_URL,isVirtual);
			intent.putExtra("url", ContentDisplyer.this.url);	
			//结束获取url
			
			intent.putExtra("plate", ContentDisplyer.this.getPlate());
			// The publish date goes in only when both the volume and its date are present.
			if(ContentDisplyer.this.getVolumel()!=null&&ContentDisplyer.this.getVolumel().getPublishDate()!=null)
			{
			intent.putExtra("volumel", ContentDisplyer.this.getVolumel().getPublishDate());
			}
			intent.putExtra("paperId", ContentDisplyer.this.getPaperId());
			intent.putExtra("plateId", ContentDisplyer.this.plate.getId()+"");
			// A failure while saving the action is only printed, and the article still opens.
			try{
				Action action=new Action();
				action.setActionId("1004");
				action.setProductId(ContentDisplyer.this.paperId);
				action.setProduct(paperName);
				action.setArticle(title);
				action.setArticleId(id);
				action.setPlate(Global.plateName);
				action.setPlateId(Global.plateId+"");
				action.setVolumeId(Global.volumeId+"");
				action.setVolume(Global.volumeName);
				ContentDisplyer.this.actionHandler.save(action);
			}catch(Exception e){
				e.printStackTrace();
			}
			LauncherApplication lApplication = (LauncherApplication) ContentDisplyer.this.getContext().getApplicationContext();
			lApplication.fromWxToappValue  = intent;
			ContentDisplyer.this.getContext().startActivity(intent);
	    }
	    
	    
	    /**
	     * 点击热点
	     */
		@JavascriptInterface
		public void clickGetHotId(String hotId) {
			Helpers.showProgress();
			try{
				Integer.parseInt(hotId);
			}catch(Exception e){
				Object[] obj = new Object[2];
				obj[0]=getContext();
				obj[1]=hotId;
				new LinkHotRegionTask().execute(obj);
				return;
			}
			Object[] obj = new Object[7];
			obj[0]=getContext();
			obj[1]=hotId;
			// getX/getY are overridden here, so these are the stored values, not the view's
			// on-screen position.
			obj[2]=ContentDisplyer.this.getX();
			obj[3]=ContentDisplyer.this.getY();
			obj[4]=ContentDisplyer.this.getUrl();
			obj[5]=ContentDisplyer.this.getPaperName();
			new LoadHotRegionTask().execute(obj);
		}
	}


	
	/**
	 * 拦截返回键，交给UIDelegate处理；其它按键照常处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			uiDelegate.onBackClick(getContext());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Takes focus back so onKeyDown receives the back key again, and restores the footer and its
	 * icon if it was hidden.
	 */
	public void callback(){
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
		if(footLayout!=null&&footLayout.getVisibility()==View.GONE){
			footLayout.setVisibility(View.VISIBLE);
			isShowing=true;
			scale.setBackgroundResource(getBarImage());
		}
	}
	
	
	
	private static final String SPERATOR="/";
	
	
	/**
	 * Anchored to the bottom and lifted by the footer's height so the popup sits just above it;
	 * does nothing if already showing.
	 */
	public void showSummary() {
		if(summaryWindow!=null&&!summaryWindow.isShowing())
			summaryWindow.showAtLocation(displayLayout, Gravity.BOTTOM, 0, footLayout.getHeight());
	}
	
	public void closeSummary() {
		if(summaryWindow!=null&&summaryWindow.isShowing())
			summaryWindow.dismiss();
	}
	
	
	
	public void closeToolbars(){
		
	}
	
	/**
	 * Pauses the WebView and clears its cache, including disk files since the argument is true.
	 * loadUrl calls onResume to undo the pause.
	 */
	public void release(){
		displayer.onPause();
		displayer.clearCache(true);
		displayer.clearView();
		displayer.destroyDrawingCache();
	}
	
	public MyWebView getWebView(){
		return displayer;
	}

	/**
	 * Overridden to return the value stored by setX, not the view's layout position plus
	 * translation.
	 */
	@Override
	public float getX() {
		return x;
	}

	/**
	 * Overridden to only store the value; calling it no longer moves the view.
	 */
	@Override
	public void setX(float x) {
		this.x=x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public void setY(float y) {
		this.y=y;
	}
	
	/**
	 * Resumes the WebView first, since release may have paused it, then loads the address.
	 */
	public void loadUrl(String url){
		displayer.onResume();
		displayer.loadUrl(url);
	}
	
	/**
	 * A list picker for plates. Its content is built in onCreate from the fields, which only the
	 * six-argument constructor fills. Picking row 4 sets the title to names[4], its tag to 4 and
	 * the seek bar to 4, then calls onNameClick(4) and stores 4 as the outer currentProgress.
	 */
	private class PlateNameDialog extends Dialog{
		
		private List<String> names;
		private List<Integer> magics;
		private TextView name;
		private ContentDelegate contentDelegate;
		private SeekBar seekBar;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);	
			LinearLayout layout=new LinearLayout(getContext());
			setContentView(layout);
			
			ListView list=new ListView(getContext());
			list.setBackgroundColor(0xffffffff);
			list.setDivider(new ColorDrawable(0xff000000));
			list.setDividerHeight(1);
			layout.addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			// The name view's tag is the current plate index, or null if none was ever set; the
			// adapter receives it as is.
			list.setAdapter(new NameDialogListAdapter(getContext(),names,magics,name.getTag()));
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					name.setText(names.get(position).toString());
					name.setTag(position);
					seekBar.setProgress(position);
					contentDelegate.onNameClick(position);
					currentProgress=seekBar.getProgress();
					dismiss();
				}
			});
			setTitle("请选择版面");
			setCanceledOnTouchOutside(true);
		}

		public PlateNameDialog(Context context,List<String> names,List<Integer> magics,TextView name,ContentDelegate contentDelegate,SeekBar sb) {
			super(context);
			this.names=names;
			this.magics=magics;
			this.name=name;
			this.contentDelegate=contentDelegate;
			this.seekBar=sb;
		}

		public PlateNameDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		public PlateNameDialog(Context context, int theme) {
			super(context, theme);
		}

		public PlateNameDialog(Context context) {
			super(context);
		}
		
	}
	
	/**
	 * A list picker for volumes, built from fields that only the six-argument constructor fills.
	 * Picking a row first calls onVersionClick, then shows the name, and resets the plate tag and
	 * seek bar to 0 so the new volume opens on its first plate.
	 */
	private class VolumeNameDialog extends Dialog{
		
		private List<String> names;
		private List<Integer> magics;
		private TextView volume;
		private ContentDelegate contentDelegate;
		private SeekBar seekBar;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);	
			LinearLayout layout=new LinearLayout(getContext());
			setContentView(layout);
			ListView list=new ListView(getContext());
			list.setBackgroundColor(0xffffffff);
			list.setDivider(new ColorDrawable(0xff000000));
			list.setDividerHeight(1);
			layout.addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			list.setAdapter(new NameDialogListAdapter(getContext(),this.names,this.magics,this.volume.getTag()));
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					contentDelegate.onVersionClick(position);
					volume.setText(names.get(position));
					volume.setTag(position);
					// This is the outer title's plate name view, not this dialog's volume view.
					ContentDisplyer.this.name.setTag(0);
					seekBar.setProgress(0);
					dismiss();
				}
			});
			setCanceledOnTouchOutside(true);
			setTitle("请选择期刊");
		}

		public VolumeNameDialog(Context context,List<String> names,List<Integer> magics,TextView volume,ContentDelegate contentDelegate,SeekBar seekBar) {
			super(context);
			this.names=names;
			this.magics=magics;
			this.volume=volume;
			this.contentDelegate=contentDelegate;
			this.seekBar=seekBar;
		}

		public VolumeNameDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}

		public VolumeNameDialog(Context context, int theme) {
			super(context, theme);
		}

		public VolumeNameDialog(Context context) {
			super(context);
		}
		
	}


	
	
}
