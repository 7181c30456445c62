package com.lz.activity.changzhi.app.entry.paper;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.DownloadCenterActivity;
import com.lz.activity.changzhi.app.entry.WelcomeActivity;
import com.lz.activity.changzhi.app.entry.factory.ParseFactory;
import com.lz.activity.changzhi.app.entry.handler.DownloadHandler;
import com.lz.activity.changzhi.app.entry.task.DownloadTask;
import com.lz.activity.changzhi.core.db.bean.Plate;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The download centre downloads the first paper's latest volume; it shows in the downloaded list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void latestVolumeDownloadsAndIsListed() throws Exception {
		DownloadCenterActivity centre = downloadLatestVolume();
		View dc = centre.getWindow().getDecorView();
		Assert.assertEquals(Color.BLACK, text(dc, "2015-03-02").getCurrentTextColor()); // downloaded: a tap reads it
		Assert.assertEquals(2, DownloadHandler.getInstance().queryAll().get(0).getStatus()); // wendaoDownload: finished
	}

	@Test
	public void aPlateWithRegionsKeepsItsOwnIdAndPath() throws Exception {
		// Plate id 7 and region id 71 differ, as do their paths, so a region's values taking its
		// plate's place would show.
		String xml = "<contact><plates><plate><id>7</id><name>A1</name><path>up/7.zip</path>"
				+ "<regions><region><id>71</id><path>up/71.png</path></region></regions></plate></plates></contact>";
		Map<String, Object> data = ParseFactory.getInstance().parsePlateIS(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		Plate plate = ((List<Plate>) data.get("listPlates")).get(0);
		Assert.assertEquals(7, plate.getId());
		Assert.assertEquals("up/7.zip", plate.getPath());
		// A region without left, top, width or height prints them as null.
		Assert.assertEquals("[Region [id=71, left=null, top=null, width=null, height=null, path=up/71.png]]", plate.getRegion().toString());
	}

	/**
	 * More tab → 下载中心 → "+" → 长治日报 → its latest volume → download; in the downloaded list its row shows the
	 * progress up to 100%. Returns the download centre showing the paper's downloaded volumes.
	 */
	static DownloadCenterActivity downloadLatestVolume() throws Exception {
		WelcomeActivity main = startApp();
		View root = main.getWindow().getDecorView();
		root.findViewWithTag("4").performClick(); // the More tab
		waitFor(() -> root.findViewById(R.id.more_lv) != null);
		((ListView) root.findViewById(R.id.more_lv)).performItemClick(null, 2, 2); // 下载中心
		DownloadCenterActivity centre = next(main);
		View dc = centre.getWindow().getDecorView();
		centre.findViewById(R.id.dcAddBtn).performClick();
		waitFor(() -> text(dc, "长治日报") != null);
		text(dc, "长治日报").performClick();
		// The paper's volumes list by date.
		waitFor(() -> text(dc, "2015-03-02") != null);
		((View) text(dc, "2015-03-02").getParent()).performClick();
		Assert.assertEquals(Color.BLUE, text(dc, "2015-03-02").getCurrentTextColor()); // chosen
		centre.findViewById(R.id.gotoDownload).performClick();
		AlertDialog ask = dialogSaying(centre.getString(R.string.downloadTip));
		DownloadTask.setPaused(true); // held at the start, as a tap on its row does, so that its progress can be watched
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> DownloadHandler.getInstance().queryAll() != null); // queued (wendaoDownload)
		// Closing the add panel shows the papers that have downloads.
		centre.findViewById(R.id.close).performClick();
		ListView papers = centre.findViewById(R.id.dcPaperList);
		// Exactly one paper has a download.
		waitFor(() -> papers.getAdapter() != null && papers.getAdapter().getCount() == 1);
		Assert.assertEquals("长治日报", ((TextView) papers.getAdapter().getView(0, null, papers).findViewById(R.id.paper_name)).getText().toString());
		papers.performItemClick(null, 0, 0);
		waitFor(() -> text(dc, "等待下载") != null);
		TextView progress = text(dc, "等待下载");
		TextView volume = text(dc, "2015-03-02");
		// Gray while held; it turns black once downloaded.
		Assert.assertEquals(Color.GRAY, volume.getCurrentTextColor());
		// Drawn first, as the row's tap below reads the colour drawn.
		onScreen(dc);
		((View) volume.getParent()).performClick(); // goes on
		waitFor(() -> "100%".equals(progress.getText().toString()));
		waitFor(() -> "《长治日报》，2015-03-02 下载完成！".equals(ShadowToast.getTextOfLatestToast()));
		// Once done, the progress row is hidden.
		Assert.assertEquals(View.GONE, ((View) progress.getParent()).getVisibility());
		// Drawn again, so a caller's tap on the row reads the downloaded colour.
		onScreen(dc);
		return centre;
	}

	/** Draws the screen as the device does between events (a volume row's tap reads its drawn colour). */
	static void onScreen(View root) {
		// The root must be laid out: a zero width or height makes createBitmap throw.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
