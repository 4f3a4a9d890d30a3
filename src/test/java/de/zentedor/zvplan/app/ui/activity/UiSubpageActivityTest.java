/*
 * Robolectric tests of the subpage host activity. They cover the Infos and Tools lists, the
 * impressum's contact intent, the web page's loading and link routing, and the unit converter.
 * Subpages.open starts a screen, and Subpages.follow turns a started intent with its expected
 * Screen into the next UiSubpageActivity. The static helpers lay out list rows and click or touch
 * them, idling the main looper before anything reads the result.
 */
package de.zentedor.zvplan.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.WebContentType;
import app.units2.IdRes;
import app.units3.SiUnit;
import de.zentedor.tools.ui.BaseActivity;
import de.zentedor.zvplan.app.R;
import navigation.Screen;

@RunWith(RobolectricTestRunner.class)
public class UiSubpageActivityTest {

	/**
	 * populateItems makes the ListView create its rows from the adapter, so getChildAt finds them
	 * without a real layout pass.
	 */
	private static ListView list(UiSubpageActivity host, int id) {
		ListView list = host.findViewById(id);
		shadowOf(list).populateItems();
		return list;
	}

	private static UiSubpageActivity clickRow(UiSubpageActivity host, ListView list, int row, Screen expected)
			throws InterruptedException {
		// The click is followed by idling, so a click handling that was posted has started its
		// intent before Subpages.follow reads it.
		list.getChildAt(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return Subpages.follow(host, expected);
	}

	@Test
	public void infoRowsOpenTheWebPageOrTheImpressum() throws Exception {
		UiSubpageActivity infos = Subpages.open(Screen.sptInfos);
		ListView rows = list(infos, R.id.cs_lvSimple);
		// Row 0 is the headline row, so the entries start at index 1, and the version text is
		// looked for past it.
		assertEquals("Infos", ((TextView) rows.getChildAt(0).findViewById(R.id.tvHeadline)).getText().toString());
		assertTrue(shadowOf(rows).findIndexOfItemContainingText("App-Version 1.0 (1)") > 0);

		// This row's intent is read straight from the shadow instead of being followed, so the
		// test checks its url extra without building the web page.
		rows.getChildAt(1).performClick();
		Intent web = shadowOf(infos).getNextStartedActivity();
		assertEquals(Screen.sptWebView, Subpages.screenOf(infos, web));
		assertEquals("https://product.example/Bestellen.aspx", BaseActivity.getStringExtra(infos, web, "url", null));

		clickRow(infos, rows, 2, Screen.sptImpressum);
	}

	@Test
	public void impressumShowsTheCompanyAndOffersItAsContact() throws Exception {
		UiSubpageActivity infos = Subpages.open(Screen.sptInfos);
		UiSubpageActivity impressum = clickRow(infos, list(infos, R.id.cs_lvSimple), 2, Screen.sptImpressum);
		TextView address = impressum.findViewById(R.id.tvImpressum);
		String company = impressum.getString(R.string.impressum_firma);
		// The address text begins with the company and street string resources joined by a
		// newline. The same resources must come back in the contact intent's extras.
		assertTrue(address.getText().toString().startsWith(company + "\n" + impressum.getString(R.string.impressum_strasse)));

		address.performClick();
		Intent contact = shadowOf(impressum).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, contact.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, contact.getType());
		assertEquals(company, contact.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
		assertEquals(impressum.getString(R.string.impressum_tel), contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		assertEquals(impressum.getString(R.string.impressum_email), contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
	}

	@Test
	public void webPageLoadsUrlOrHtmlAndSendsMailPhoneAndPdfLinksOut() throws Exception {
		// A plain Activity starts the web page, since openWebPageWithType and openWebPage take the
		// calling activity and only send the intent.
		Activity start = Robolectric.buildActivity(Activity.class).setup().get();
		// With webHtml the string is loaded as page data, which is why the check reads
		// getLastLoadDataWithBaseURL and not the last loaded URL.
		UiSubpageActivity.openWebPageWithType(start, "<p>Hilfe</p>", "Hilfe", WebContentType.webHtml);
		WebView html = Subpages.follow(start, Screen.sptWebView).findViewById(R.id.cs_wvSimple);
		assertEquals("<p>Hilfe</p>", shadowOf(html).getLastLoadDataWithBaseURL().data);

		UiSubpageActivity.openWebPage(start, "https://app-server.example/hilfe.html", "Hilfe");
		UiSubpageActivity page = Subpages.follow(start, Screen.sptWebView);
		WebView web = page.findViewById(R.id.cs_wvSimple);
		assertEquals("https://app-server.example/hilfe.html", shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// An ordinary link stays in the WebView and becomes the last loaded URL. The mail, phone
		// and PDF links below go out as intents instead.
		client.shouldOverrideUrlLoading(web, "https://app-server.example/preise.html");
		assertEquals("https://app-server.example/preise.html", shadowOf(web).getLastLoadedUrl());
		String[] links = {"mailto:info@vendor.example", "tel:+4930123456", "https://app-server.example/katalog.pdf"};
		String[] actions = {Intent.ACTION_VIEW, Intent.ACTION_DIAL, Intent.ACTION_VIEW};
		// The arrays pair by index: mailto gives ACTION_VIEW, tel gives ACTION_DIAL and the .pdf
		// link gives ACTION_VIEW, each carrying the link as its data.
		for (int i = 0; i < links.length; i++) {
			client.shouldOverrideUrlLoading(web, links[i]);
			Intent out = shadowOf(page).getNextStartedActivity();
			assertEquals(actions[i], out.getAction());
			assertEquals(links[i], out.getDataString());
		}
		// None of the three outgoing links replaced the page loaded before them.
		assertEquals("https://app-server.example/preise.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void toolRowsOpenConverterPipeCalculatorAndQrHistory() throws Exception {
		UiSubpageActivity tools = Subpages.open(Screen.sptTools);
		ListView rows = list(tools, R.id.cs_lvSimple);
		Screen[] screens = {Screen.sptUnitConverterList, Screen.sptRohrleitungsrechner, Screen.sptQrHistory};
		// Matching the adapter count to the array means every tool row is tapped and checked.
		assertEquals(screens.length, rows.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// A touch dispatched to the decor view reaches the row only through normal hit testing
			// at its drawn position, unlike performClick on the row itself.
			tapWhereDrawn(tools, rows.getChildAt(i));
			assertEquals(screens[i], Subpages.screenOf(tools, shadowOf(tools).getNextStartedActivity()));
		}
	}

	/** Touches the window at the middle of the view as drawn: below the header, inside the content area. */
	private static void tapWhereDrawn(Activity activity, View view) {
		int[] at = new int[2];
		// getLocationInWindow gives the row's top-left corner in window coordinates, and half the
		// width and height is added to reach the centre. For example, a row at y 300 with height
		// 100 is touched at y 350.
		view.getLocationInWindow(at);
		View decor = activity.getWindow().getDecorView();
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		// This fails for a row with no height or whose centre lies below the decor view's bottom
		// edge.
		assertTrue("row drawn off the window at " + y, view.getHeight() > 0 && y < decor.getHeight());
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point, 50 ms apart, make a tap. Idling afterwards lets any
		// click handling the list posts start its activity.
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unitConverterFromTheToolsListConvertsTemperatures() throws Exception {
		UiSubpageActivity tools = Subpages.open(Screen.sptTools);
		UiSubpageActivity categories = clickRow(tools, list(tools, R.id.cs_lvSimple), 0, Screen.sptUnitConverterList);
		// The category list is the root view of a fragment found by IdRes.categoryListFragment,
		// not a view id in the activity layout.
		ListView list = (ListView) categories.getSupportFragmentManager().findFragmentById(IdRes.categoryListFragment).getView();
		shadowOf(list).populateItems();
		assertEquals(14, list.getAdapter().getCount());

		// The Temperatur row is found by its text, so the test does not depend on the order of the
		// categories.
		UiSubpageActivity detail = clickRow(categories, list, shadowOf(list).findIndexOfItemContainingText("Temperatur"),
				Screen.sptUnitConverterDetail);
		assertEquals("Temperatur", ((TextView) detail.findViewById(R.id.tvSubpageHeaderTitle)).getText().toString());
		Subpages.field(detail, SiUnit.siTempC).setText("100");
		// Idling before reading lets any recalculation posted by the text change finish. 100 °C
		// gives 100 × 9/5 + 32 = 212 °F and 100 + 273.15 = 373.15 K, shown with two decimals.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("212.00", Subpages.field(detail, SiUnit.siTempF).getText().toString());
		assertEquals("373.15", Subpages.field(detail, SiUnit.siTempK).getText().toString());
	}
}
