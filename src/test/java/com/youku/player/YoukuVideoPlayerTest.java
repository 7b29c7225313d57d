package com.youku.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.youku.player.base.api.URLContainer;
import com.youku.player.base.api.YoukuPlayerClient;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.MediaResource.Quality;
import com.youku.player.manager.PlayDataParams;
import com.youku.player.manager.PlayInfo;
import com.youku.player.manager.Site;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.statis.vv.Track;

import java.util.Map;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.YoukuRoute;

/** The SDK's jobs against the stand-in Youku API, initialised once as GlobalData does it. */
@RunWith(RobolectricTestRunner.class)
public class YoukuVideoPlayerTest {

	@BeforeClass
	public static void server() throws Exception {
		String youku = StandInServer.start() + "/youku/";
		System.setProperty("youku.tv_domain", youku);
		System.setProperty("youku.statis_domain", youku);
	}

	public static void initialise() throws InterruptedException {
		if (AppContext.getInstance() == null) {
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			PlayDataParams params = new PlayDataParams(app, Site.YOUKU, "30", "Youku SmartTV");
			params.pid = "YOUR_YOUKU_PID";
			YoukuVideoPlayer.initialization(app, params, true, false, false, false);
		}
		PlayDataParams params = AppContext.getInstance().playParams;
		for (int i = 0; i < 100 && (params.mPlayerTypes == null || !params.mPlayerTypes.isValidData()); i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void initialisationFetchesTheDecodeConfig() throws Exception {
		initialise();
		PlayDataParams params = AppContext.getInstance().playParams;
		assertEquals("1", params.site);
		assertEquals(0, params.mPlayerTypes.hd2); // the system player for every quality
		assertTrue(AppContext.getInstance().config.isValidData());
		assertTrue(URLContainer.commmonParams, URLContainer.commmonParams.startsWith("pid=YOUR_YOUKU_PID&guid=" + params.GUID));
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
		assertEquals(404, playInfo.playCode);
		assertNull(playInfo.mResultList);
	}

	@Test
	public void preferredDefinitionGoesIntoThePlayRequest() throws Exception {
		initialise();
		YoukuVideoPlayer player = new YoukuVideoPlayer(RuntimeEnvironment.getApplication());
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
		YoukuRoute.vv.clear();
		Track.init();
		Track.onVVBegin(RuntimeEnvironment.getApplication(), "XNTc4Mjc2NTA0", "200");
		Track.onVVEnd(RuntimeEnvironment.getApplication(), "XNTc4Mjc2NTA0");
		for (int i = 0; i < 200 && YoukuRoute.vv.size() < 2; i++) {
			Thread.sleep(25);
		}
		TreeSet<String> types = new TreeSet<String>();
		for (Map<String, String> vv : YoukuRoute.vv) {
			assertEquals("XNTc4Mjc2NTA0", vv.get("id"));
			assertEquals("YOUR_YOUKU_PID", vv.get("pid"));
			types.add(vv.get("type"));
		}
		assertEquals("[begin, end]", types.toString());
	}
}
