package com.lz.activity.changzhi.core.service.pay;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lz.activity.changzhi.app.entry.widget.ContentDisplyer;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** What the paid-reading tests share. PaymentService and FunctionService show their dialogs from worker threads that
 *  have their own loopers: the tests touch those dialogs on the thread that made them, as the user's taps would be. */
public class PayTesting {

	/** Taps the reader's next-page button. */
	public static void nextPage(ContentDisplyer reader) {
		((ViewGroup) reader.getSeekBar().getParent()).getChildAt(2).performClick();
	}

	/** Waits for a shown dialog with this title (a new one, not one of those given) and returns it. */
	public static AlertDialog dialog(String title, Dialog... not) {
		// With no dialogs given the list is empty and any dialog with this title matches.
		return shown(d -> title.equals(String.valueOf(Shadows.shadowOf(d).getTitle())) && !java.util.Arrays.asList(not).contains(d));
	}

	/** Runs this on the thread the dialog was made on and waits for it. */
	public static void onDialogThread(Dialog dialog, Runnable r) {
		CountDownLatch done = new CountDownLatch(1);
		// post() queues r on the looper of the thread that owns the dialog's window.
		dialog.getWindow().getDecorView().post(() -> {
			r.run();
			done.countDown();
		});
		// waitFor keeps the main looper running meanwhile, and a stuck dialog thread fails the
		// test after 20 s.
		waitFor(() -> done.getCount() == 0);
	}

	/** Types into the dialog's edit fields (view ids, texts) and taps its button (AlertDialog.BUTTON_...). */
	public static void fill(AlertDialog dialog, int button, Object... idsAndTexts) {
		onDialogThread(dialog, () -> {
			// Read as id/text pairs, so an odd count throws at the last id.
			for (int i = 0; i < idsAndTexts.length; i += 2) {
				((EditText) dialog.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
			}
			// Clicked in the same task, after every text is set.
			dialog.getButton(button).performClick();
		});
	}

	/** Taps the n-th item of a list dialog. */
	public static void choose(AlertDialog dialog, int n) {
		// Position and id are both n.
		onDialogThread(dialog, () -> dialog.getListView().performItemClick(dialog.getListView().getChildAt(n), n, n));
	}

	/** Waits for a toast with this text. */
	public static void toast(String text) {
		// Matches any toast shown so far, not only the latest.
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** What the stand-in server says it received of this kind. */
	public static String received(String kind) throws Exception {
		try (InputStream in = new URL(System.getProperty("changzhi.server") + "/stub/received?kind=" + kind).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
