package com.galtavik.it;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTest {

	@Test
	public void homeKeepsOneInstallIdAndOffersEveryMenuItem() throws Exception {
		String id = new System(home).getInstallId();
		assertTrue(id, id.matches("[a-z]{3}[0-9]{4}"));

		ActivityController<vhm> again = Robolectric.buildActivity(vhm.class).create();
		assertEquals("file:///android_asset/html/index.html", shadowOf(again.get().mWebView).getLastLoadedUrl());
		assertEquals(id, new System(again.get()).getInstallId());
		assertEquals("www.clipserver.example/" + id, ((TextView) again.get().findViewById(R.id.textView2)).getText().toString());

		// the page calls the bridge for each menu item, and defines what the bridge calls back
		InputStream in = home.getAssets().open("html/index.html");
		String page = new String(in.readAllBytes(), "UTF-8");
		Matcher calls = Pattern.compile("android\\.(\\w+)\\(\\)").matcher(page);
		int count = 0;
		while (calls.find()) {
			HomeJSBridge.class.getMethod(calls.group(1));
			count++;
		}
		assertEquals(HomeJSBridge.class.getDeclaredMethods().length, count);
		assertTrue(page.contains("function showHistoryLink(") && page.contains("function showTotalHearts("));

		tap("getHistoryLink");
		assertEquals("javascript:showHistoryLink('" + id + "')", shadowOf(home.mWebView).getLastLoadedUrl());

		// an install id file left empty (its write failed) reads as empty, and the read ends
		home.openFileOutput("install.id", 0).close();
		assertEquals("", within(() -> new System(home).getInstallId()));
	}
}
