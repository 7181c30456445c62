/*
 * Opens the first paper's cover from the main screen and reads it against StubServer. It follows
 * the page's local file path as the next-page button and the volume picker change it. Page loads
 * are asynchronous, so each change is awaited with waitFor before the reader's labels are checked.
 * The test ends by opening an article and checking that it carries the picked volume's date.
 */
package com.lz.activity.changzhi.app.entry.paper;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.WelcomeActivity;
import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tapping a cover shows page A01; the next-page button shows A02; the volume picker switches to the older volume. */
@RunWith(RobolectricTestRunner.class)
public class ReadPaperTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void readsPageByPageAndSwitchesVolume() throws Exception {
		WelcomeActivity main = startApp();
		ContentDisplyer reader = openPaper(main, 0); // 长治日报, volume 2015-03-02
		// The page is a local file whose path ends in /11/A01.htm; the message shows the actual
		// path when it differs.
		Assert.assertTrue(page(reader), page(reader).startsWith("file://") && page(reader).endsWith("/11/A01.htm"));

		((ViewGroup) reader.getSeekBar().getParent()).getChildAt(2).performClick(); // next page
		// The path only changes after the next page has loaded, so this waits instead of asserting
		// at once.
		waitFor(() -> page(reader).endsWith("/12/A02.htm"));
		Assert.assertEquals("A02 本地", reader.getName().getText().toString());
		Assert.assertFalse(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // only back is the reader's

		reader.getVersion().performClick(); // the volume picker
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView volumes = views(picker.getWindow().getDecorView(), ListView.class).get(0);
		// Both volumes of this paper are listed, and position 1 is the older one.
		Assert.assertEquals(2, volumes.getCount());
		volumes.performItemClick(null, 1, 1); // 2015-03-01
		// Picking a volume reloads the reader at that volume's first page, here under /14/.
		waitFor(() -> page(reader).endsWith("/14/A01.htm"));
		Assert.assertEquals("2015-03-01", reader.getVersion().getText().toString());
		tap(reader, "clickOnAndroid", 0); // an article of that volume carries its date
		// The article opened from the older volume must show that volume's date, not the one first
		// opened.
		Assert.assertEquals("2015-03-01", ((TextView) next(main).findViewById(R.id.date)).getText().toString());
	}
}
