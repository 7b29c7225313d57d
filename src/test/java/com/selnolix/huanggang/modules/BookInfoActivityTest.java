package com.selnolix.huanggang.modules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolix.huanggang.R;
import com.selnolix.huanggang.db.RecordUtils;
import com.selnolix.huanggang.modules.videoplayer.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookInfoActivityTest {

	/** A book's page: its detail and episodes from the content server, the progress the player marked. */
	@Test
	public void showsTheBookAndResumesItsLastEpisode() throws Exception {
		// as the player marks it: vid, picture, title, position, show name, showid, duration
		new RecordUtils().mark(RuntimeEnvironment.getApplication(), "XNTczNTI2NDEy", "img", "第2课", 290000,
				"黄冈小状元 数学一年级", "z3f2a1", 580000);
		BookInfoActivity page = Robolectric.buildActivity(BookInfoActivity.class,
				new Intent().putExtra("show_id", "z3f2a1")).setup().get();
		for (int i = 0; i < 50 && ((ViewGroup) page.findViewById(R.id.list)).getChildCount() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("黄冈小状元 数学一年级", text(page, R.id.show_name));
		assertEquals("共2集", text(page, R.id.total));
		assertEquals("上次观看：黄冈小状元 数学一年级 第2课", text(page, R.id.progress));
		ViewGroup episodes = (ViewGroup) page.findViewById(R.id.list);
		assertEquals(2, episodes.getChildCount());
		assertEquals("未观看", ((TextView) episodes.getChildAt(0).findViewById(R.id.progress)).getText().toString());
		assertEquals("已观看50%", ((TextView) episodes.getChildAt(1).findViewById(R.id.progress)).getText().toString());

		page.findViewById(R.id.play).performClick();
		Intent play = shadowOf(page).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getIntExtra("index", -1));
		assertEquals(2, play.getParcelableArrayListExtra("video_info_list").size());
	}

	private static String text(BookInfoActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
