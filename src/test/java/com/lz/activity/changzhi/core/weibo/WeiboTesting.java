package com.lz.activity.changzhi.core.weibo;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.weibo.sina.api.StatusesAPI;
import com.lz.activity.changzhi.core.weibo.sina.nets.AsyncWeiboRunner;
import com.lz.activity.changzhi.core.weibo.sina.nets.Oauth2AccessToken;
import com.lz.activity.changzhi.core.weibo.sina.nets.WeiboException;

import java.io.IOException;


import org.junit.Assert;

/** What the weibo tests share besides PaperTesting's waiting and following started activities: reading list rows. */
public class WeiboTesting extends com.lz.activity.changzhi.app.entry.paper.PaperTesting {

	/** The text the list shows in row `position` (the weibo text of sina_list_itemview). */
	public static String rowText(ListView list, int position) {
		// Builds a new row from the adapter rather than reading a child of the list, so a row can
		// be read whether or not it is laid out on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tvItemContent)).getText().toString();
	}

	/** A finger dragging over the view from y0 to y1. */
	public static void drag(View view, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		// Every event shares down time t, so the view takes them as one gesture from DOWN to UP.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		// Eight moves 20 ms apart, then UP at 200 ms. For example, drag(v, 100, 500) moves through
		// y 150, 200, … 500, always at x 50.
		for (int i = 1; i <= 8; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 8, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	/** Someone else posts on Sina weibo (straight to the stand-in service). */
	public static void sinaPost(String text) {
		// Only onError fails the test; an IOException is dropped and the response is not read.
		new StatusesAPI(new Oauth2AccessToken("someone", "3600")).update(text, "0", "0", new AsyncWeiboRunner.RequestListener() {
			public void onComplete(String response) {
			}

			public void onIOException(IOException e) {
			}

			public void onError(WeiboException e) {
				Assert.fail(e.getMessage());
			}
		});
	}
}
