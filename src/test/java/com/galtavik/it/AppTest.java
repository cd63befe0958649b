package com.galtavik.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import clipserver.ClipServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the stand-in clip server once, points the app at it, and starts the app from vhm. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static ClipServer server;
	protected ActivityController<vhm> app;
	protected vhm home;

	static void useServer() throws Exception {
		if (server == null) {
			server = new ClipServer(0);
			java.lang.System.setProperty("http.proxyHost", "127.0.0.1");
		}
		java.lang.System.setProperty("http.proxyPort", "" + server.port());
		// the app's AsyncTasks run at once, their results through the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Before
	public void startApp() throws Exception {
		useServer();
		app = Robolectric.buildActivity(vhm.class).setup();
		home = app.get();
		// each test is a new start of the app: Favorites takes its context from vhm once a process
		Field context = Favorites.class.getDeclaredField("context");
		context.setAccessible(true);
		context.set(null, vhm.context);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What a link of the home page does: a call on the bridge that the page knows as "android". */
	protected void tap(String call) throws Exception {
		Object bridge = shadowOf(home.mWebView).getJavascriptInterface("android");
		bridge.getClass().getMethod(call).invoke(bridge);
		idle();
	}

	/** The activity that from started (waiting for the app's own threads), run as the system would. */
	static <T extends Activity> T started(Activity from, Class<T> type) throws InterruptedException {
		Intent intent = null;
		for (int i = 0; i < 1000 && intent == null; i++) {
			idle();
			intent = shadowOf(from).getNextStartedActivity();
			if (intent == null) {
				Thread.sleep(10);
			}
		}
		assertNotNull(type.getName() + " not started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
		if (!controller.get().isFinishing()) {
			controller.start().postCreate(null).resume().visible();
		}
		idle();
		return controller.get();
	}

	protected TopCats popular() throws Exception {
		tap("showTopCats");
		return started(home, TopCats.class);
	}

	static CatVids open(TopCats cats, String title) throws Exception {
		ListView list = (ListView) cats.findViewById(R.id.indexList);
		shadowOf(list).performItemClick(titles(cats).indexOf(title));
		return started(cats, CatVids.class);
	}

	static List<String> titles(TopCats list) {
		ListView view = (ListView) list.findViewById(R.id.indexList);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < view.getCount(); i++) {
			titles.add((String) view.getItemAtPosition(i));
		}
		return titles;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The thumbnails page, whole: loadData would end it at its first '#', so CatVids loads it with a base URL. */
	static String page(CatVids vids) {
		return shadowOf((WebView) vids.findViewById(R.id.catvids)).getLastLoadDataWithBaseURL().data;
	}

	/** What read gives, on a thread of its own: fails when it has not ended within 5 seconds. */
	static <T> T within(Callable<T> read) throws Exception {
		FutureTask<T> task = new FutureTask<T>(read);
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		return task.get(5, TimeUnit.SECONDS);
	}

	static VideoPlay play(CatVids vids, String rtsp, String videoId) throws Exception {
		JSBridge bridge = (JSBridge) shadowOf((WebView) vids.findViewById(R.id.catvids)).getJavascriptInterface("android");
		bridge.callAndroid(rtsp, videoId);
		idle();
		return started(vids, VideoPlay.class);
	}

	interface Job {
		void run() throws Exception;
	}

	/** Runs the job with the clip server out of reach. */
	static void withServerDown(Job job) throws Exception {
		try (ServerSocket closed = new ServerSocket(0)) {
			java.lang.System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		}
		try {
			job.run();
		} finally {
			java.lang.System.setProperty("http.proxyPort", "" + server.port());
		}
	}
}
