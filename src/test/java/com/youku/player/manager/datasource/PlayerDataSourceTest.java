/*
 * Exercises PlayerDataSource's playlist handling. load() builds a source over PlayItemBuilders
 * made from vids and hooks callbacks that record each played title or failure code. request()
 * issues one request and runs the main looper until one more result lands in those lists. The
 * tests cover moving by index, next and previous, and the SDK fetching detail, album and pause ad
 * itself when no PlayerDataRequest is given. They also check the failure code for an unknown video
 * and how a live item derives its vid.
 */
package com.youku.player.manager.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.youku.player.PlayerDataRequest;
import com.youku.player.YoukuVideoPlayerTest;
import com.youku.player.base.api.YoukuPlayerClient;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerDataSourceTest {
	/**
	 * Shared by every request() call in a test and never cleared, so the two lists grow across
	 * calls.
	 */
	private final List<String> played = new ArrayList<String>();
	private final List<Integer> failed = new ArrayList<Integer>();
	private PlayerDataSource source;

	private void load(String... vids) throws Exception {
		load(true, vids);
	}

	/** appRequest: as VideoPlayerActivity, the app fetches the play detail of its current video */
	private void load(boolean appRequest, String... vids) throws Exception {
		YoukuVideoPlayerTest.initialise();
		source = new PlayerDataSource(RuntimeEnvironment.getApplication());
		// A null request leaves the data source to fetch play detail itself. Otherwise the
		// anonymous request fetches detail for the current item and turns any exception into a
		// null result.
		source.setPlayerDataRequest(!appRequest ? null : new PlayerDataRequest() {
			public VideoInfo fetchPlayDetail(String language) {
				try {
					// The current item is read when the fetch runs, so the detail follows
					// whichever item the source has moved to.
					return AppContext.getInstance().getPlayerClient()
							.request(YoukuPlayerClient.getPlayDetailParam(source.getCurrentItem().getVid(), null));
				} catch (Exception e) {
					return null;
				}
			}

			public AdInfo fetchPauseAdvert(String vid) {
				return null;
			}

			public AdInfo fetchMidAdvert(String vid) {
				return null;
			}
		});
		source.setPlayerCallback(new DataSource.CallBack() {
			public void onPadAdvert() {
			}

			public void onPlayInfo(PlayInfo playInfo) {
				played.add(playInfo.mTitle);
			}

			public void onStart(PlayItem playItem, int action) {
			}
		});
		source.setOnLoadingstateListener(new DataSource.LoadingStateListener() {
			public void onStartLoading(BizzType type) {
			}

			public void onLoadingFailed(BizzType type, int errCode, String msg, Object obj) {
				failed.add(errCode);
			}

			public void onLoadingComplete(BizzType type, Object obj) {
			}

			public void notifyNextPreviousState(boolean previous, boolean next) {
			}
		});
		ArrayList<PlayItemBuilder> list = new ArrayList<PlayItemBuilder>();
		for (String vid : vids) {
			list.add(new PlayItemBuilder(vid));
		}
		source.setDataSource(list, 0);
	}

	private String request(int type, int index) throws InterruptedException {
		Bundle extras = new Bundle();
		extras.putInt("index", index);
		// Counts both lists together so the wait ends as soon as either a title or a failure code
		// is added.
		int before = played.size() + failed.size();
		source.request(type, extras);
		// Each pass sleeps 25 ms and then runs the tasks queued on the main looper, so callbacks
		// posted there are delivered. There are at most 200 passes, about 5 s.
		for (int i = 0; i < 200 && played.size() + failed.size() == before; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Returns null if nothing arrived. Otherwise a recorded failure takes precedence over the
		// latest title, because failed is checked first and never emptied.
		return played.size() + failed.size() == before ? null
				: failed.size() > 0 ? "failed " + failed.get(failed.size() - 1) : played.get(played.size() - 1);
	}

	@Test
	public void playsTheListByIndexNextAndPrevious() throws Exception {
		load("XNTc4Mjc2NTA0", "XNTczNTI2NDEy");
		// Traced on two vids: type 0 plays the current item and 1 moves to the second. Type 2 goes
		// back to the first, and 3 with index 1 jumps to the second. Type 1 from the last item
		// then fails with code 4007.
		assertEquals("黄冈小状元 数学一年级 第1课", request(0, -1));
		assertEquals("黄冈小状元 数学一年级 第2课", request(1, -1));
		assertEquals("黄冈小状元 数学一年级 第1课", request(2, -1));
		assertEquals("黄冈小状元 数学一年级 第2课", request(3, 1));
		assertEquals("failed 4007", request(1, -1));
	}

	@Test
	public void withoutAppRequestTheSdkFetchesDetailAlbumAndPauseAd() throws Exception {
		load(false, "XNTczNTI2NDEy");
		final List<String> album = new ArrayList<String>();
		source.setPlaylistListener(new PlaylistListener() {
			public void onLoadPlaylistFailed(int loadingType, int errorCode, String errorMessage) {
			}

			public void onPlaylistUpdated(ArrayList<PlayItemBuilder> builders, boolean hasMore, boolean isReset) {
				for (PlayItemBuilder b : builders) {
					album.add(b.getVid() + " " + b.summary);
				}
			}
		});
		// With no app request the SDK also loads the album. Its listener can fire after the title
		// arrives, so the loop below waits for it separately.
		assertEquals("黄冈小状元 数学一年级 第2课", request(0, -1));
		for (int i = 0; i < 200 && album.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Although only one vid was loaded, the album reports both episodes with their summaries.
		assertEquals("[XNTc4Mjc2NTA0 第1集, XNTczNTI2NDEy 第2集]", album.toString());
		// The pause ad fetched by the SDK carries an image resource whose RS ends with the
		// server's blank.png path.
		AdInfo ad = source.getCurrentItem().getPlayAdImage(null);
		assertTrue(ad.VAL.get(0).RS, ad.VAL.get(0).RS.endsWith("/youku/blank.png"));
	}

	@Test
	public void unknownVideoFailsWithItsPlayCode() throws Exception {
		load("XNOPE");
		// The unknown vid that gives playCode 404 in PlayInfo reaches the loading listener as
		// error code 4020.
		assertEquals("failed 4020", request(0, -1));
	}

	@Test
	public void aLiveItemPlaysUnderItsTvId() {
		// The builder has no vid, so the live item takes its vid from the tv id as a string. 7
		// gives "7", and setTVId(9) then gives "9".
		PlayItemBuilder builder = new PlayItemBuilder(null);
		builder.setTvId(7);
		LivePlayItem item = new LivePlayItem(builder);
		assertEquals("7", item.getVid());
		item.setTVId(9);
		assertEquals("9", item.getVid());
	}
}
