/*
 * Follows the first shelf paper, finds it in My follows and uses its long-press menu to download
 * it, then confirms. The shelf needs its adapter before setSelection. The header name must show
 * that paper before the follow tap, so that the follow applies to it. The last wait passes only
 * when the first queued download belongs to paper id 1.
 */
package com.lz.activity.changzhi.app.entry.paper;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.WelcomeActivity;
import com.lz.activity.changzhi.app.entry.widget.CoverFlow;
import com.lz.activity.changzhi.app.entry.handler.DownloadHandler;
import com.lz.activity.changzhi.core.db.bean.Rss;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From My follows: a long press on a followed paper offers 下载, which queues its volume for download. */
@RunWith(RobolectricTestRunner.class)
public class FollowDownloadTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void followedPaperDownloadsFromItsLongPress() {
		WelcomeActivity main = startApp();
		View root = main.getWindow().getDecorView();
		waitFor(() -> text(root, "关注") != null && views(root, CoverFlow.class).get(0).getAdapter() != null);
		views(root, CoverFlow.class).get(0).setSelection(0); // 长治日报, a free paper
		waitFor(() -> "长治日报".equals(((TextView) root.findViewById(R.id.epaper_paper_name)).getText().toString()));
		((View) text(root, "关注").getParent()).performClick();
		dialogSaying(main.getString(R.string.rssSure)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		root.findViewWithTag("4").performClick();
		waitFor(() -> root.findViewById(R.id.more_lv) != null);
		((ListView) root.findViewById(R.id.more_lv)).performItemClick(null, 0, 0); // 我的关注
		waitFor(() -> root.findViewById(R.id.rss_cf) != null && ((CoverFlow) root.findViewById(R.id.rss_cf)).getAdapter().getCount() > 0);
		CoverFlow rss = root.findViewById(R.id.rss_cf);
		// Searches the followed list by name instead of taking the paper's position in the cover
		// flow for granted.
		int followed = 0;
		while (!"长治日报".equals(((Rss) rss.getAdapter().getItem(followed)).getName())) {
			followed++;
		}
		// Calls the long-click listener directly, with a null view and the found index as both
		// position and id.
		rss.getOnItemLongClickListener().onItemLongClick(rss, null, followed, followed);
		org.robolectric.Shadows.shadowOf(choice()).clickOnItem(1); // 下载
		dialogSaying(main.getString(R.string.downloadTip)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> DownloadHandler.getInstance().queryAll() != null && DownloadHandler.getInstance().queryAll().get(0).getPaperId() == 1);
	}
}
