/*
 * Checks the app's resources under Robolectric. The first test inflates each layout in the LAYOUTS
 * table, looks up every listed id and checks its class. The second fills a few format strings as
 * the code fills them and checks the size of the raw aes resource. The third requires exactly one
 * launcher activity, MainActivity. Layout and id names are resolved by reflection on R.layout and
 * R.id, so a renamed resource errors with NoSuchFieldException rather than failing an assertion.
 */
package com.selnolix.huanggang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	/**
	 * Each prefix is a class name ending in a space, so NIV + "iv" splits into a type word and an
	 * id. Names containing a dot go to Class.forName unchanged.
	 */
	private static final String NIV = "com.android.volley.toolbox.NetworkImageView ";
	private static final String PAGER = "android.support.v4.view.ViewPager ";
	private static final String HGV = "m.android.support.v17.leanback.widget.HorizontalGridView ";
	private static final String MARQUEE = "com.selnolix.huanggang.ui.MarqueeTextView ";

	/** layout: the views the code looks up in it, by the type it casts them to (android.widget unless named) */
	private static final String[] LAYOUTS = {
		"activity_main: RelativeLayout main primary middle high; ImageView main_select primary_select midele_select high_select;"
				+ " TextView main_text primary_text middle_text high_text encourage_txt date version; FrameLayout content_layout",
		"fragment_main: LinearLayout learning_record fav pay; RelativeLayout curriculum layout_course1 layout_course2 layout_course3"
				+ " show_more layout layout_adv; TextView today; Button main_show_more; " + NIV + "course1 course2 course3 add1 add2",
		"fragment_main_free: LinearLayout learning_record fav; RelativeLayout curriculum layout_course1 layout_course2 layout_course3"
				+ " show_more layout layout_adv; TextView today; Button main_show_more; " + NIV + "course1 course2 course3 add1 add2",
		"fragment_content: " + HGV + "rv_grade rv_subject rv_version rv_booklist; TextView text_show_tab text_clear_grade text_clear_subject"
				+ " text_clear_book; RelativeLayout clear_grade clear_subject clear_book clear_condition layout choose_button condition_layout1;"
				+ " ImageView left right left1 right1",
		"item_condition: TextView text; LinearLayout bg",
		"item_booklist: " + NIV + "iv; ImageView select",
		"episodes: RelativeLayout info_layout; Button back; TextView show_desc encourage_txt date; ImageView left right; " + PAGER + "myviewpager",
		"fav: RelativeLayout info_layout; Button back; TextClock clock; LinearLayout empty_layout; TextView encourage_txt date;"
				+ " ImageView left right; " + PAGER + "myviewpager",
		"fav_item: ImageView img add delete_bg; RelativeLayout bg delete_btn",
		"activity_course: ListView monday_listview tuesday_listview wednesday_listview thursday_listview friday_listview"
				+ " saturday_listview sunday_listview; RelativeLayout empty_view_1 empty_view_2 empty_view_3 empty_view_4 empty_view_5"
				+ " empty_view_6 empty_view_7 monday tuesday wednesday thursday friday saturday sunday; TextView date",
		"courselist_item: " + NIV + "iv; RelativeLayout bg delete_btn; ImageView delete_bg",
		"courselist_item_add: View",
		"activity_course_detail: RelativeLayout info_layout empty_view add_button move1; Button back; " + PAGER + "myviewpager;"
				+ " TextView backtxt date; " + NIV + "move_book1; LinearLayout course_full_alert",
		"course_detail_item: " + NIV + "img; ImageView add delete_bg; RelativeLayout bg delete_btn move_btn",
		"condition_pop: ListView week",
		"activity_pay: RelativeLayout month_buy_again year_buy_again half_year_buy_again; TextView month_buy_time month_validity_time"
				+ " month_buy_text year_buy_text half_year_buy_text show_month show_year show_half_year;"
				+ " ImageView month_buy_bg year_buy_bg half_year_buy_bg",
		"confirm_dialog: TextView title note; Button confirm confirm2 cancel",
		"toast_view: TextView message",
		"book_info: RelativeLayout info_layout; Button back play all add collect buy monday_btn tuesday_btn wednesday_btn thursday_btn"
				+ " friday_btn saturday_btn sunday_btn; ImageView avatar monday_icon tuesday_icon wednesday_icon thursday_icon friday_icon"
				+ " saturday_icon sunday_icon left right; TextView show_name release total category odshow show_desc progress encourage_txt date;"
				+ " " + HGV + "list; LinearLayout week_layout waiting_layout",
		"video_recyclerview_item: ImageView img free_icon; " + MARQUEE + "title; TextView desc progress",
		"video_gridview_item: ImageView img free_icon; " + MARQUEE + "title; TextView desc",
		"item_videolist: " + NIV + "iv; " + MARQUEE + "title; TextView tag",
		"activity_record: " + HGV + "recyclerview_today recyclerview_yestoday; TextView text_today text_yestoday no_record date;"
				+ " ImageView left1 right1 left right",
		"activity_add_course: " + HGV + "rv_subject rv_version rv_booklist; TextView text_show_tab text_show_grade text_clear_book"
				+ " text_clear_subject text_tab text_grade week date; RelativeLayout clear_subject clear_book clear_condition choose_tab"
				+ " choose_grade finish; ImageView left right",
		"video_player: Button transparent_button quality_smooth_btn quality_high_btn quality_super_btn quality_original_btn"
				+ " scale_full_btn scale_resize_btn scale_auto_btn; com.youku.player.widget.YoukuScreenView screen_container;"
				+ " RelativeLayout setting_layout progress_layout title_layout; ImageView status_img; SeekBar progressbar_videoplayer;"
				+ " TextView time title speed note; LinearLayout waiting_layout list_layout; " + HGV + "list",
	};

	@Test
	public void everyLayoutHasTheViewsTheCodeLooksUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		for (String row : LAYOUTS) {
			// The text before the first colon is a field name of R.layout, for example
			// "toast_view".
			String layout = row.substring(0, row.indexOf(':'));
			// Inflates with no parent. An unknown layout name throws from getField before any
			// assertion runs.
			View root = LayoutInflater.from(context).inflate(R.layout.class.getField(layout).getInt(null), null);
			// Groups are split on ";". trim drops the space after each semicolon, and the first
			// word of a group is its type.
			for (String group : row.substring(row.indexOf(':') + 1).split(";")) {
				// Splits on runs of spaces, so doubled spaces between ids are harmless.
				String[] words = group.trim().split(" +");
				// "TextView" becomes android.widget.TextView, "View" becomes android.view.View,
				// and a dotted name stays as written.
				String type = words[0].contains(".") ? words[0] : "android." + (words[0].equals("View") ? "view." : "widget.") + words[0];
				for (int i = 1; i < words.length; i++) {
					// findViewById returns null for an id missing from this layout, and
					// isInstance(null) is false. So a missing view fails with the layout, id and
					// expected type in the message.
					View view = root.findViewById(R.id.class.getField(words[i]).getInt(null));
					assertTrue(layout + ": " + words[i] + " is a " + type, Class.forName(type).isInstance(view));
				}
			}
		}
	}

	@Test
	public void formatStringsTakeTheArgumentsTheCodePasses() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// The expected text fixes the exact wording and requires a single string argument, so "12"
		// must give "共12集".
		assertEquals("共12集", String.format(c.getString(R.string.episode_total), "12"));
		// The percent sign arrives inside the argument, so the resource text itself must add
		// nothing after it.
		assertEquals("已观看35%", String.format(c.getString(R.string.hint_played_percentage), 35 + "%"));
		// Only containment is checked, so the wording may change but the placeholder must accept
		// an int.
		assertTrue(String.format(c.getString(R.string.speed), 128).contains("128"));
		// Both notes are checked only for containing the lesson title passed in.
		assertTrue(String.format(c.getString(R.string.progress_note), "第1课").contains("第1课"));
		assertTrue(String.format(c.getString(R.string.title_note), "第1课").contains("第1课"));
		// Checks only the length the raw stream reports, 16 bytes. The contents are never read.
		assertEquals(16, c.getResources().openRawResource(R.raw.aes).available());
	}

	@Test
	public void manifestLaunchesMainActivity() {
		Context c = RuntimeEnvironment.getApplication();
		// Restricting the intent to this package keeps launchers of other installed apps out of
		// the count.
		List<ResolveInfo> launchers = c.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(c.getPackageName()), 0);
		// A second launcher entry in the manifest would make this fail.
		assertEquals(1, launchers.size());
		// Compared by full class name, so moving MainActivity to another package also fails.
		assertEquals("com.selnolix.huanggang.modules.main.MainActivity", launchers.get(0).activityInfo.name);
	}
}
