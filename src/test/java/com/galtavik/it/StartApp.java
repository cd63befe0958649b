package com.galtavik.it;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start, no test: runs the launcher activity vhm in Robolectric, its host, against the
 * stand-in clip server (stubs/), and prints what the home screen shows. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppTest.useServer();
		ActivityController<vhm> app = Robolectric.buildActivity(vhm.class).create();
		java.lang.System.out.println("page: " + shadowOf(app.get().mWebView).getLastLoadedUrl());
		app.start().postCreate(null).resume().visible();
		AppTest.idle();
		Matcher link = Pattern.compile("<a [^>]*>([^<]*)")
			.matcher(new String(app.get().getAssets().open("html/index.html").readAllBytes(), "UTF-8"));
		while (link.find()) {
			java.lang.System.out.println("  " + link.group(1));
		}
		java.lang.System.out.println(((TextView) app.get().findViewById(R.id.textView2)).getText());
		java.lang.System.out.println("page called: " + shadowOf(app.get().mWebView).getLastLoadedUrl());
	}
}
