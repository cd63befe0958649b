package com.galtavik.it;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.EditText;
import android.widget.VideoView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTest {

	@Test
	public void popularCategoriesListTheServersCategories() throws Exception {
		TopCats cats = popular();
		assertEquals("Categorie più popolari", text(cats, R.id.textView1));
		assertTrue(titles(cats).containsAll(List.of("Comedy", "Music", "Red Carpet", "Sport")));
		assertEquals(4, titles(cats).size());
	}

	@Test
	public void popularCategoriesWithoutServerCloseWithNetworkError() throws Exception {
		withServerDown(() -> {
			assertTrue(popular().isFinishing());
		});
		assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryShowsItsThumbnails() throws Exception {
		CatVids vids = open(popular(), "Red Carpet");
		assertEquals("Red Carpet", text(vids, R.id.textView1));
		assertEquals("2 videos", text(vids, R.id.textView2));
		assertEquals(android.view.View.VISIBLE, vids.findViewById(R.id.catHeart).getVisibility());
		String page = page(vids);
		assertTrue(page, page.contains("\\u002fmedia\\u002fc1\\u002e3gp\",\"c1\")") && page.contains("\"c2\")"));
		assertFalse(page, page.contains("Nuovi Video"));
		assertTrue(page, page.endsWith("</div></div></body></html>"));
	}

	void search(String keywords) throws Exception {
		tap("search");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.txt_search)).setText(keywords);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void searchListsMatchingCategories() throws Exception {
		search("car");
		TopCats found = started(home, TopCats.class);
		assertEquals("\"car\"", text(found, R.id.textView2));
		assertEquals(List.of("Red Carpet"), titles(found));

		search("zzz");
		assertTrue(started(home, TopCats.class).isFinishing());
		assertEquals("Nessun Risultato / No Matches", ShadowToast.getTextOfLatestToast());

		search("");
		assertEquals(4, titles(started(home, TopCats.class)).size());
	}

	@Test
	public void latestAndMostViewedShowCaptionedThumbnails() throws Exception {
		tap("showLatestVideos");
		CatVids latest = started(home, CatVids.class);
		assertEquals("Video più recenti", text(latest, R.id.textView1));
		assertEquals("Latest Videos", text(latest, R.id.textView2));
		String page = page(latest);
		assertTrue(page, page.indexOf("Festival Interviews") < page.indexOf("Final Lap"));
		assertTrue(page, page.contains("android.callAndroid(\"rtsp://clipserver.example/media/c2.3gp\",\"c2\")"));

		tap("showTopVideos");
		assertEquals("Most Viewed", text(started(home, CatVids.class), R.id.textView2));

		withServerDown(() -> home.showTopVideos());
		assertEquals("Cannot Connect to Server", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playingRecordsHistoryAndPlaysTheLink() throws Exception {
		tap("history");
		assertEquals("Nessun video visto / No videos played", ShadowToast.getTextOfLatestToast());

		tap("showLatestVideos");
		CatVids latest = started(home, CatVids.class);
		VideoPlay player = play(latest, "rtsp://clipserver.example/media/s2.3gp", "s2");
		VideoView video = (VideoView) player.findViewById(R.id.videoview);
		assertEquals("rtsp://clipserver.example/media/s2.3gp", shadowOf(video).getVideoURIString());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());

		// an empty link is asked of the server; a link "false" cannot play
		video = (VideoView) play(latest, "", "m2").findViewById(R.id.videoview);
		assertEquals("rtsp://clipserver.example/media/m2.3gp", shadowOf(video).getVideoURIString());
		cannotPlay(latest, "false", "m1");
		// no link from the server: an empty answer, "false" for an unknown video, or no server
		cannotPlay(latest, "", "k2");
		cannotPlay(latest, "", "x9");
		withServerDown(() -> cannotPlay(latest, "", "m2"));

		tap("history");
		CatVids history = started(home, CatVids.class);
		assertEquals("www.clipserver.example/" + new System(home).getInstallId(), text(history, R.id.textView2));
		String page = page(history);
		assertTrue(page, page.indexOf("Acoustic Session") < page.indexOf("Final Lap") && page.contains("Live in Rome"));
	}

	// shows "Cannot play video" and closes the player
	static void cannotPlay(CatVids vids, String rtsp, String videoId) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		assertTrue(play(vids, rtsp, videoId).isFinishing());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("Cannot play video", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loopPlaybackSettingReplaysTheVideo() throws Exception {
		tap("showPreferences");
		Prefs prefs = started(home, Prefs.class);
		CheckBoxPreference loop = (CheckBoxPreference) prefs.findPreference("loop_playback");
		assertFalse(loop.isChecked());
		loop.setChecked(true);
		assertTrue(home.getSharedPreferences("app_settings", Context.MODE_PRIVATE).getBoolean("loop_playback", false));

		tap("showTopVideos");
		VideoPlay player = play(started(home, CatVids.class), "rtsp://clipserver.example/media/k1.3gp", "k1");
		VideoView video = (VideoView) player.findViewById(R.id.videoview);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertFalse(player.isFinishing());
		video = (VideoView) player.findViewById(R.id.videoview);
		assertEquals("rtsp://clipserver.example/media/k1.3gp", shadowOf(video).getVideoURIString());
		assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void searchResultLoadsTheServersSearchPage() {
		Intent intent = new Intent(home, SearchResult.class).putExtra("keywords", "festival");
		SearchResult result = Robolectric.buildActivity(SearchResult.class, intent).setup().get();
		assertEquals("http://clipserver.example/?query=festival",
			shadowOf((android.webkit.WebView) result.findViewById(R.id.searchresult)).getLastLoadedUrl());
	}
}
