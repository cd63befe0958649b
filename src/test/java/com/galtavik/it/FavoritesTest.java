package com.galtavik.it;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavoritesTest extends AppTest {

	static View row(TopCats cats, String title) {
		ListView list = (ListView) cats.findViewById(R.id.indexList);
		return list.getAdapter().getView(titles(cats).indexOf(title), null, list);
	}

	static int picture(View view, int id) {
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	String resumeHome() {
		app.pause().resume();
		idle();
		return shadowOf(home.mWebView).getLastLoadedUrl();
	}

	@Test
	public void heartsOnRowsAndHeaderKeepFavoritesAndPostThem() throws Exception {
		tap("showFavorites");
		assertTrue(started(home, TopCats.class).isFinishing());
		assertEquals("Lista favorite vuota / Empty favorites list", ShadowToast.getTextOfLatestToast());

		tap("showTopCats");
		TopCats cats = started(home, TopCats.class);
		View music = row(cats, "Music");
		assertEquals(R.drawable.heart_grey, picture(music, R.id.imageView1));
		music.findViewById(R.id.imageView1).performClick();
		idle();
		assertEquals(R.drawable.heart, picture(music, R.id.imageView1));
		assertEquals(List.of("Music"), Favorites.list());
		assertEquals(3, new System(home).getTotalNewInHearted());

		CatVids sport = open(cats, "Sport");
		assertEquals(R.drawable.heart_biggrey, picture(sport.getWindow().getDecorView(), R.id.catHeart));
		sport.findViewById(R.id.catHeart).performClick();
		idle();
		assertEquals(R.drawable.heart_big, picture(sport.getWindow().getDecorView(), R.id.catHeart));
		assertEquals(List.of("Music", "Sport"), Favorites.list());
		assertEquals(5, new System(home).getTotalNewInHearted());
		sport.findViewById(R.id.catHeart).performClick();
		idle();
		assertEquals(R.drawable.heart_biggrey, picture(sport.getWindow().getDecorView(), R.id.catHeart));

		tap("showFavorites");
		assertEquals(List.of("Music"), titles(started(home, TopCats.class)));

		music.findViewById(R.id.imageView1).performClick();
		idle();
		assertEquals(R.drawable.heart_grey, picture(music, R.id.imageView1));
		assertEquals(List.of(), Favorites.list());
		assertEquals(0, new System(home).getTotalNewInHearted());
	}

	@Test
	public void heartedCategoriesShowTheirNewVideos() throws Exception {
		row(popular(), "Music").findViewById(R.id.imageView1).performClick();
		idle();
		assertEquals("javascript:showTotalHearts('3')", resumeHome());
		TopCats cats = popular();

		TextView title = (TextView) row(cats, "Music").findViewById(R.id.textView1);
		assertEquals("Music (+3)", title.getText().toString());
		assertEquals(home.getResources().getColor(R.color.listTextHighlight), title.getCurrentTextColor());
		CatVids music = open(cats, "Music");
		String page = page(music);
		assertTrue(page, page.contains("Nuovi Video / New Videos") && !page.contains("Altri Video"));

		play(music, "rtsp://clipserver.example/media/m3.3gp", "m3");
		assertEquals("javascript:showTotalHearts('2')", resumeHome());
		cats = popular();
		assertEquals("Music (+2)", ((TextView) row(cats, "Music").findViewById(R.id.textView1)).getText().toString());
		page = page(open(cats, "Music"));
		int others = page.indexOf("Altri Video / Other Videos");
		assertTrue(page, page.indexOf("\"m1\"") < others && page.indexOf("\"m2\"") < others && others < page.indexOf("\"m3\""));

		// an answer that can't be had counts no new videos
		withServerDown(() -> assertEquals("javascript:showTotalHearts('0')", resumeHome()));
		assertEquals("Music", ((TextView) row(popular(), "Music").findViewById(R.id.textView1)).getText().toString());

		// a hearts file left empty counts none, and its reads end
		home.openFileOutput("hearts.cloud", 0).close();
		assertEquals(0, (int) within(() -> new System(home).getTotalNewInHearted()));
		assertEquals(Map.of(), within(() -> new System(home).getNewInHearted()));
	}
}
