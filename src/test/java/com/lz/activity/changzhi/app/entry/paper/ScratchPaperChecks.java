package com.lz.activity.changzhi.app.entry.paper;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.ContentActivity;
import com.lz.activity.changzhi.app.entry.WelcomeActivity;
import com.lz.activity.changzhi.app.entry.view.ScrollLayout;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchPaperChecks {
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void regions() throws Exception {
		WelcomeActivity main = startApp();
		ContentDisplyer reader = openPaper(main, 0);
		tap(reader, "clickGetHotId", 1); // 78 image
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("SCRATCH image dialog " + d.getClass() + " " + views(d.getWindow().getDecorView(), ScrollLayout.class).size()
				+ " children=" + (views(d.getWindow().getDecorView(), ScrollLayout.class).isEmpty() ? -1 : views(d.getWindow().getDecorView(), ScrollLayout.class).get(0).getChildCount()));
		d.dismiss();
		((ViewGroup) reader.getSeekBar().getParent()).getChildAt(2).performClick();
		waitFor(() -> page(reader).endsWith("/12/A02.htm"));
		tap(reader, "clickGetHotId", 0); // 79 link
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing() && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		System.out.println("SCRATCH link items " + ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent link = shadowOf(main).getNextStartedActivity();
		System.out.println("SCRATCH link intent " + link);
		((ViewGroup) reader.getSeekBar().getParent()).getChildAt(2).performClick();
		waitFor(() -> page(reader).endsWith("/13/A03.htm"));
		tap(reader, "clickGetHotId", 0); // 80 video
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		System.out.println("SCRATCH video intent " + shadowOf(main).getNextStartedActivity());
		// article share + font
		tap(reader, "clickGetHotId", 0);
	}

	@Test
	public void paidAndShare() throws Exception {
		WelcomeActivity main = startApp();
		ContentDisplyer reader = openPaper(main, 1); // 上党晚报, paid
		System.out.println("SCRATCH paid page " + page(reader));
		((ViewGroup) reader.getSeekBar().getParent()).getChildAt(2).performClick();
		for (int i = 0; i < 50; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); android.os.SystemClock.sleep(40); }
		System.out.println("SCRATCH paid after next " + page(reader) + " toast=" + ShadowToast.getTextOfLatestToast() + " dialog=" + ShadowDialog.getLatestDialog() + " seek=" + reader.getSeekBar().getProgress());
		tap(reader, "clickOnAndroid", 0);
		ContentActivity article = next(main);
		article.findViewById(R.id.fontPlus).performClick();
		System.out.println("SCRATCH zoom " + ((android.webkit.WebView) article.findViewById(R.id.webview)).getSettings().getTextZoom());
		article.findViewById(R.id.share).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("SCRATCH share popup " + shadowOf(article.getWindow()) );
		System.out.println("SCRATCH popup " + org.robolectric.shadows.ShadowPopupWindow.class);
	}
}
