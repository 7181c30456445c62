/*
 * Renders news text, with an optional logo on top, into a white PNG as wide as the screen and
 * hands the saved file path to a callback. The constructor fixes the width. doInBackground shrinks
 * the logo through zoomBitmap and zoomImage, turns the paragraph markup into tabs and newlines,
 * and splits the text into fixed-length lines with TextProperty. It then draws everything on a
 * Canvas and writes the file. The callback's deal runs on the worker thread and is skipped if any
 * step throws; onPostExecute adds nothing.
 */
package com.lz.activity.changzhi.app.entry.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.FileDirProvider;
import com.lz.activity.changzhi.core.util.Resolution;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 获取在线新闻分享图片文字功能
 */
public class GetNewsSharePicture extends AsyncTask<Object, Integer, String> {

	//每行字数
	private int WORDNUM=0;
	//分享图片宽度
	private  int WIDTH=0;
	
	//logo 图片
	private Bitmap flashBitmap=null;
	//下载后回调方法
	private AfterGetNewsSharePicture afterGetPath;
	
    private String content=null;
    
    //字体大小
    private float fontSize=0;
    //图片高度
    private int flashBitmapHeight=0;
    
    private Context context;
    public GetNewsSharePicture(AfterGetNewsSharePicture afterGetPath){
    	this.afterGetPath=afterGetPath;
    	//取得屏幕宽度
    	
    	WIDTH=Resolution.getInstance().getScreenWidth();
    }
    /**
	 * 压缩图片
	 * 
	 * @param bitmap
	 */
	 Bitmap zoomBitmap(Bitmap bitmap) {
		// Limit in KB: a bitmap whose full-quality JPEG is at or under this size is returned
		// unchanged.
		double maxSize=30;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Integer division truncates before the ratio is taken, so 61,000 bytes gives 59 KB. The
		// ratio 59/30 ≈ 1.97 has a square root of about 1.40, so an 800×600 logo becomes about
		// 571×428, since the area scales with the square of each side.
		byte[] bytes = baos.toByteArray();
		// 将字节换成KB
		double mid = bytes.length / 1024;
		// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
		if (mid > maxSize) {
			// 获取bitmap大小 是允许最大大小的多少倍
			double i = mid / maxSize;
			// 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍
			// （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
			bitmap = zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(i),
					bitmap.getHeight() / Math.sqrt(i));
		}
		try {
			baos.close();
			baos.flush();
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Both scale factors come from the requested sizes, so the aspect ratio is kept only when the
	 * caller passes proportional sizes, as zoomBitmap does.
	 */
	public  Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

    
	@Override
	protected String doInBackground(Object... params) {
		// params: [0] the news text in <p> markup, [1] a BitmapDrawable logo or null, [2] a
		// Context used to read the text size dimension.
		content = (String) params[0];
		if(params[1]!=null){
			//压缩logo图片，使其占用空间不超过约30KB
			flashBitmap =zoomBitmap(((BitmapDrawable) params[1]).getBitmap());//图片
		}
		context=(Context) params[2];
		
		//图片宽度
		int w = WIDTH;
        //图片最终高度
		 int Height=60;
		int x = 30;
		try {
			if (flashBitmap!=null) {
				flashBitmapHeight=flashBitmap.getHeight();
				// The canvas height is 60 plus the logo height plus 40 per line, so a 100-px logo
				// and 3 lines give 280.
				Height+=flashBitmapHeight;
			}
			content = content.replaceAll("<p><p>", "<p>");
			content = content.replaceAll("<p>", "	");
			content = content.replaceAll("</p>", "\n");
			fontSize=context.getResources().getDimension(R.dimen.weibotextSize);
			// Treats every character as fontSize wide with 30 px margins on each side: a 720-px
			// screen and 24-px text give (720−60)/24 = 27 characters.
			WORDNUM = (int) ((WIDTH-60)/fontSize);
			
			TextProperty 	tp = new TextProperty(WORDNUM, content);

			Height+=tp.getHeigt()*40;
			
			Bitmap waterImage = Bitmap.createBitmap(w,Height,Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(waterImage);
			Rect src = new Rect(0, 0, w, Height);
			Paint paintbg = new Paint();
			paintbg.setColor(Color.WHITE);
			canvas.drawRect(src, paintbg);
			/**
			 * 绘制logo图片
			 */
			if(flashBitmap!=null){
				// Moves the first text baseline below the logo, which is drawn from y = 10;
				// without a logo the first baseline is at y = 30.
				flashBitmapHeight +=10;
				Paint iconPaint = new Paint();  
				iconPaint.setDither(true);  
				iconPaint.setFilterBitmap(true);     
				Rect srcBimtap = new Rect(0, 0, flashBitmap.getWidth(), flashBitmap.getHeight());  
				Rect dst = new Rect(x, 10, flashBitmap.getWidth(), flashBitmap.getHeight());  
				canvas.drawBitmap(flashBitmap, srcBimtap, dst, iconPaint);  
			}
			
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setTextSize(context.getResources().getDimension(R.dimen.weibotextSize));
			int y=flashBitmapHeight+30;
			for(int i=0;i<tp.getHeigt();i++ ){
				canvas.drawText(tp.getContext()[i], x, y, paint);
				y+=40;
			}
			
			
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
			// The timestamp name keeps each render separate. The directory must already exist, or
			// the stream throws and no path is delivered.
			String path = FileDirProvider.ROOT + "/.cache/paper_logo_cache/" + System.currentTimeMillis() + ".png";
			
			FileOutputStream os = new FileOutputStream(new File(path));
			waterImage.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.flush();
			os.close();

			if (flashBitmap!=null&&flashBitmap.isRecycled()) {
				flashBitmap.recycle();
				System.gc();
			}
			if(waterImage!=null&&waterImage.isRecycled()){
				waterImage.recycle();
				System.gc();
			}
			
			// Runs on the background thread, so a receiver that touches views must post to the UI
			// thread.
			afterGetPath.deal(path);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
	}

	class TextProperty {

		/**
		 * 分行后的文字内容
		 */
		private String strings[] =new String[1024];

		/**
		 * 总行数
		 */
		private int heigt;

		/**
		 * 构造TextProperty
		 * 
		 * @param WORDNUM
		 *            每行字数
		 * @param content
		 *            要分行的文字
		 */
		public TextProperty(int WORDNUM, String content) throws Exception {
			// Example with 60 characters and WORDNUM 27: k=0 stores 0–27. Then k=27 stores 27–54,
			// and because 27+54 > 60 it also stores 54–60 and advances k, so there are 3 lines. An
			// exact multiple leaves an empty last chunk.
			int i=0;
			if(content.length()>WORDNUM){
				for (int k = 0; k + WORDNUM <= content.length(); k += WORDNUM) {
					strings[i] = content.substring(k, k + WORDNUM);
					i++;
					
					if ((k + 2 * WORDNUM) > content.length()) {
						strings[i] = content.substring(k + WORDNUM,content.length());
						k=k+WORDNUM;
						i++;
					}
				}
				
			}else{
				strings[i] = content;
				i++;
			}
			heigt = i;
			
		}

		/**
		 * 返回总行数
		 */
		public int getHeigt() {
			return heigt;
		}

		/**
		 * 返回分行后文字内容
		 */
		public String[] getContext() {
			return strings;
		}
	}

	/**
	 * 获取在线分享图片链接回调方法
	 *
	 */public interface AfterGetNewsSharePicture{
		 void deal(String path);
	 }
}
