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

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My follows is empty on a new install; following the paper in front of the shelf; My follows lists it. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void followedPaperShowsUnderMyFollows() {
		WelcomeActivity main = startApp();
		View root = main.getWindow().getDecorView();
		waitFor(() -> text(root, "关注") != null);
		View none = (View) myFollows(root, 0).getParent(); // nothing followed yet: the empty cover flow shows, nothing throws
		// The back button sits beside the cover flow in its parent.
		none.findViewById(R.id.backbtn).performClick();
		root.findViewWithTag("0").performClick(); // back to the shelf
		waitFor(() -> text(root, "关注") != null);
		// The name of the paper in front, read before following, to compare with My follows.
		String paper = ((TextView) root.findViewById(R.id.epaper_paper_name)).getText().toString();
		((View) text(root, "关注").getParent()).performClick();
		dialogSaying(main.getString(R.string.rssSure)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Now exactly one paper.
		myFollows(root, 1);
		Assert.assertEquals(paper, ((TextView) root.findViewById(R.id.paperName)).getText().toString());
	}

	/** Opens More, 我的关注, and returns its cover flow once it shows this many papers. */
	private static CoverFlow myFollows(View root, int papers) {
		root.findViewWithTag("4").performClick(); // the More tab
		waitFor(() -> root.findViewById(R.id.more_lv) != null);
		((ListView) root.findViewById(R.id.more_lv)).performItemClick(null, 0, 0); // 我的关注
		// Waits for the exact count: 0 before anything is followed, 1 after.
		waitFor(() -> root.findViewById(R.id.rss_cf) != null && ((CoverFlow) root.findViewById(R.id.rss_cf)).getAdapter().getCount() == papers);
		return root.findViewById(R.id.rss_cf);
	}
}
