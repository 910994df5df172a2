/*
 * Robolectric tests for the AAFLtvTest screen. Typed fields and buttons fill conversion parameters
 * that a menu item sends, and each send is read back as the latest log line under the
 * ArtLtvManager or ArtAdManager tag. Resource ids come from the jp.co.dimage.aafLtvTest package.
 */
package jp.co.syrovio.aafLtvTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import jp.co.dimage.aafLtvTest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AAFLtvTestTest {
	/**
	 * JUnit creates a new test instance for each method, so every test gets a fresh screen.
	 */
	private final AAFLtvTest screen = Robolectric.buildActivity(AAFLtvTest.class).setup().get();

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private String lastSent(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// Throws IndexOutOfBoundsException when nothing was logged under the tag.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void parametersReachTheLtvSend() {
		type(R.id.cvpText, "5");
		screen.findViewById(R.id.cvpButton).performClick();
		type(R.id.cvpText, "");
		// Clicking with an empty field keeps the earlier cvPoint of 5.
		screen.findViewById(R.id.cvpButton).performClick();
		type(R.id.buidText, "user-9");
		screen.findViewById(R.id.buidButton).performClick();
		((Spinner) screen.findViewById(R.id.optionSpinner)).setSelection(1);
		// Spinner item 1 pairs the typed value with the key currency.
		type(R.id.optionText, "JPY");
		screen.findViewById(R.id.optionButton).performClick();
		type(R.id.varTextName, "level");
		type(R.id.varTextValue, "12");
		screen.findViewById(R.id.varButton).performClick();
		// Menu item FIRST+4 sends the cvPoint, the buid and the collected params.
		shadowOf(screen).clickMenuItem(Menu.FIRST + 4);
		String sent = lastSent("ArtLtvManager");
		assertTrue(sent, sent.startsWith("sendLtvConversion cvPoint=5 buid=user-9 params={"));
		assertTrue(sent, sent.contains("currency=JPY") && sent.contains("level=12"));

		screen.findViewById(R.id.clrButton).performClick();
		// After clearing, item FIRST+3 sends cvPoint 3 with no buid and empty params.
		shadowOf(screen).clickMenuItem(Menu.FIRST + 3);
		assertEquals("sendLtvConversion cvPoint=3 params={}", lastSent("ArtLtvManager"));
	}

	@Test
	public void menuItemsSendThroughTheAdSdk() {
		assertEquals(6, shadowOf(screen).getOptionsMenu().size());
		// Items FIRST+1 and FIRST+2 differ only in the url they pass, null or default.
		shadowOf(screen).clickMenuItem(Menu.FIRST + 1);
		assertEquals("sendConversion com.privelin.game.tsz360 url=null", lastSent("ArtAdManager"));
		shadowOf(screen).clickMenuItem(Menu.FIRST + 2);
		assertEquals("sendConversion com.privelin.game.tsz360 url=default", lastSent("ArtAdManager"));
		// Item FIRST+5 opens the page in an external browser; FIRST+6 sets the LTV cookie and also
		// loads that page in the screen's WebView.
		shadowOf(screen).clickMenuItem(Menu.FIRST + 5);
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://ads-demo.example/apf_cv.html", browser.getDataString());
		shadowOf(screen).clickMenuItem(Menu.FIRST + 6);
		assertEquals("setLtvCookie params={}", lastSent("ArtLtvManager"));
		assertEquals("http://ads-demo.example/apf_cv.html",
				shadowOf((WebView) screen.findViewById(R.id.browser)).getLastLoadedUrl());
	}
}
