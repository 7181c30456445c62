/*
 * Checks the Papers tab's weather button against the forecast StubServer serves, then checks the
 * forecast screen the button opens. The button has the id back and is polled until it is visible.
 * It must show two lines, the weather and a temperature range, with an icon on its left. Clicking
 * it starts XiangyangTianqi, which next builds. That screen is checked for today's date, three
 * days' weather and two temperature ranges. Its icon arrives later, so the test polls for it too.
 */
package com.lz.activity.changzhi.app.entry.loader;

import static com.lz.activity.changzhi.app.entry.paper.PaperTesting.*;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.StubServer;
import com.lz.activity.changzhi.app.entry.WelcomeActivity;
import com.lz.activity.changzhi.app.entry.XiangyangTianqi;
import com.lz.activity.changzhi.app.entry.fragment.NewsChannelsTest;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The Papers tab's weather button shows today's forecast from the server (Fahrenheit shown as Celsius); it opens the coming days. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WeatherTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/**
	 * Fails with ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(XiangyangTianqi screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void weatherShowsTheServersForecast() throws Exception {
		NewsChannelsTest.freshStart();
		WelcomeActivity main = startApp();
		Button weather = (Button) main.findViewById(R.id.back);
		waitFor(() -> weather.getVisibility() == View.VISIBLE);
		Assert.assertEquals("晴\n0℃~12℃", weather.getText().toString());
		// Index 0 of getCompoundDrawables is the left drawable.
		Assert.assertNotNull(weather.getCompoundDrawables()[0]);

		weather.performClick();
		XiangyangTianqi days = next(main);
		// Only a prefix is compared: today's date in the yyyy年MM月dd日 pattern. Whatever follows the
		// date is not checked, and the expected value changes with the day the test runs.
		Assert.assertTrue(text(days, R.id.tianqi_dateandweek).startsWith(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))));
		Assert.assertEquals("晴", text(days, R.id.tianqi_weather1));
		Assert.assertEquals("局部多云", text(days, R.id.tianqi_weather2));
		Assert.assertEquals("阵雨", text(days, R.id.tianqi_weather3));
		Assert.assertEquals("0℃~12℃", text(days, R.id.tianqi_temp1));
		Assert.assertEquals("2℃~7℃", text(days, R.id.tianqi_temp3));
		ImageView icon = (ImageView) days.findViewById(R.id.tianqi_mingtian_img);
		waitFor(() -> icon.getDrawable() != null);
	}
}
