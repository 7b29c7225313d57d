/*
 * Runs the player SDK end to end under Robolectric against the local test server. Each test first
 * waits until app startup has fetched the decode config. The tests then check the common request
 * parameters, the parsing of play detail into PlayInfo, the mapping of bad replies to the client's
 * checked exceptions, and the system player's error path. They also cover the preferred-definition
 * setting and statistics reporting. Every test shares state through the AppContext singleton, so
 * each one reads playParams only after initialise() has let startup finish.
 */
package com.youku.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnolix.huanggang.Configuration;
import com.selnolix.huanggang.Constant;
import com.youku.player.base.api.RequestParam;
import com.youku.player.base.api.URLContainer;
import com.youku.player.base.api.YoukuPlayerClient;
import com.youku.player.base.api.exception.ParseException;
import com.youku.player.base.api.exception.PlayerException;
import com.youku.player.base.parser.JSONParser;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.MediaResource.Quality;
import com.youku.player.manager.PlayDataParams;
import com.youku.player.manager.PlayInfo;
import com.youku.player.player.SystemPlayer;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.statis.vv.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.YoukuRoute;

/**
 * The SDK's jobs against the stand-in Youku API (standin.StandInSettings points the settings at it),
 * initialised by GlobalData as the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class YoukuVideoPlayerTest {

	/** GlobalData, the app's Application, initialises the SDK as it starts; waits for its decode config */
	public static void initialise() throws InterruptedException {
		// Polls at most 100 times with a 50 ms sleep, so about 5 s. On timeout it returns without
		// error and leaves the caller's assertions to fail.
		PlayDataParams params = AppContext.getInstance().playParams;
		for (int i = 0; i < 100 && (params.mPlayerTypes == null || !params.mPlayerTypes.isValidData()); i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void initialisationFetchesTheDecodeConfig() throws Exception {
		initialise();
		PlayDataParams params = AppContext.getInstance().playParams;
		assertEquals(Constant.pid, params.pid);
		assertEquals(Configuration.appName, params.appName);
		assertEquals("1", params.site);
		assertEquals(0, params.mPlayerTypes.hd2); // the system player for every quality
		assertTrue(AppContext.getInstance().config.isValidData());
		// The common query string must begin with pid and then the same GUID held in playParams.
		// Both have to be set before that string is built.
		assertTrue(URLContainer.commmonParams, URLContainer.commmonParams.startsWith("pid=" + Constant.pid + "&guid=" + params.GUID));
	}

	/** A source the system player can't open goes to its error listener. */
	@Test
	public void aSourceTheSystemPlayerCannotOpenIsAnError() throws Exception {
		initialise();
		List<Integer> errors = new ArrayList<Integer>();
		SystemPlayer player = new SystemPlayer();
		player.setMode(1);
		player.setOnErrorListener((mp, what, extra) -> errors.add(what));
		// The host cannot be reached, so exactly one error is expected. It has to be recorded by
		// the time play returns, because the count is checked straight after.
		player.play("http://videos.example/a.mp4", 0, 0, true, 0, null);
		assertEquals(1, errors.size());
		player.release();
	}

	@Test
	public void playDetailBecomesPlayInfo() throws Exception {
		initialise();
		VideoInfo info = AppContext.getInstance().getPlayerClient()
				.request(YoukuPlayerClient.getPlayDetailParam("XNTc4Mjc2NTA0", null));
		assertEquals("黄冈小状元 数学一年级 第1课", info.title);
		assertEquals(5, info.totalseconds);

		PlayInfo playInfo = PlayInfo.convertVideoInfo2PlayInfo(info);
		assertEquals(1, playInfo.mSkipHeaderTime);
		assertEquals(4, playInfo.mSkipTailTime);
		assertEquals("[FLUENCY, HIGH, HD2]", playInfo.mResultList.getSupportDefinitions(0).toString());
		// Quality HD2 with player type 0, the system player from the config above, must give an
		// m3u8 URL. That URL carries the vid, the hd2 type, an ep token and the session id from
		// playParams.
		String url = playInfo.mResultList.getResultByDefinitionAndType(Quality.HD2, 0).mMediaResource.mUri;
		assertTrue(url, url.contains("/player/getM3U8/vid/XNTc4Mjc2NTA0/type/hd2/v.m3u8?ep="));
		assertTrue(url, url.contains("&sid=" + AppContext.getInstance().playParams.sessionId));
		// no 1080P stream: the system player falls back to the best m3u8 below it
		assertEquals(Quality.HD2, playInfo.mResultList.getResultByDefinitionAndType(Quality.HD1080P, 0).mMediaResource.mQuality);
	}

	@Test
	public void unknownVideoGivesItsPlayCode() throws Exception {
		initialise();
		VideoInfo info = AppContext.getInstance().getPlayerClient()
				.request(YoukuPlayerClient.getPlayDetailParam("XNOPE", null));
		PlayInfo playInfo = PlayInfo.convertVideoInfo2PlayInfo(info);
		// An unknown vid throws nothing here. The reply converts to a PlayInfo whose playCode is
		// 404 and whose result list is null.
		assertEquals(404, playInfo.playCode);
		assertNull(playInfo.mResultList);
	}

	@Test
	public void badRepliesBecomeTheClientsCheckedExceptions() throws Exception {
		initialise();
		try {
			// A PNG body handed to the JSON parser has to surface as ParseException, not a runtime
			// error.
			AppContext.getInstance().getPlayerClient().request(new RequestParam<VideoInfo>(new JSONParser<VideoInfo>(VideoInfo.class))
					.setURL(StandInServer.url() + "/youku/blank.png"));
			fail();
		} catch (ParseException expected) {
		}
		try {
			// The play-detail request is pointed at a missing path, so it must fail with
			// PlayerException whose message holds the HTTP status 404.
			AppContext.getInstance().getPlayerClient().request(YoukuPlayerClient.getPlayDetailParam("X1", null)
					.setURL(StandInServer.url() + "/youku/none"));
			fail();
		} catch (PlayerException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("404"));
		}
	}

	@Test
	public void aRequestThatSavesNoCacheNeedsNoValidator() throws Exception {
		// Passing false as the third argument means the request saves no cache, so canSaveCache is
		// false even with no validator, which is the null second argument.
		assertFalse(new RequestParam<VideoInfo>(new JSONParser<VideoInfo>(VideoInfo.class), null, false).canSaveCache(new VideoInfo()));
	}

	@Test
	public void preferredDefinitionGoesIntoThePlayRequest() throws Exception {
		initialise();
		YoukuVideoPlayer player = new YoukuVideoPlayer(RuntimeEnvironment.getApplication());
		// Definition 4 puts dq=1080P and 1 puts dq=flv into the play-detail URL. Definition 6
		// throws IllegalArgumentException and leaves the stored preference at the last accepted
		// value, 1.
		player.setPreferDefinition(4);
		assertTrue(YoukuPlayerClient.getPlayDetailParam("X1", null).baseURL.contains("&dq=1080P&"));
		player.setPreferDefinition(1);
		assertTrue(YoukuPlayerClient.getPlayDetailParam("X1", null).baseURL.contains("&dq=flv&"));
		try {
			player.setPreferDefinition(6);
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals(1, PlayerSettings.getPreferDefinition());
		}
		player.release(); // off the message center, as VideoPlayerActivity leaves it
	}

	@Test
	public void vvBeginAndEndReachTheStatisHost() throws Exception {
		initialise();
		// Cleared first so that hits recorded by earlier tests are not counted.
		YoukuRoute.vv.clear();
		Track.init();
		Track.onVVBegin(RuntimeEnvironment.getApplication(), "XNTc4Mjc2NTA0", "200");
		Track.onVVEnd(RuntimeEnvironment.getApplication(), "XNTc4Mjc2NTA0");
		// Statistics hits reach the server asynchronously, so this waits up to 200 × 25 ms, about
		// 5 s, for two of them.
		for (int i = 0; i < 200 && YoukuRoute.vv.size() < 2; i++) {
			Thread.sleep(25);
		}
		// The TreeSet sorts and dedupes the types. The check passes only if both begin and end
		// arrived, in either order.
		TreeSet<String> types = new TreeSet<String>();
		for (Map<String, String> vv : YoukuRoute.vv) {
			assertEquals("XNTc4Mjc2NTA0", vv.get("id"));
			assertEquals(Constant.pid, vv.get("pid"));
			types.add(vv.get("type"));
		}
		assertEquals("[begin, end]", types.toString());
	}
}
