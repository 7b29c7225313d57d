/*
 * Checks LG's file logging: after initLogger with the second flag true, d and e calls also append
 * to player_sdk_log.log under external storage; with it false, nothing new reaches the file. The
 * first argument becomes LG.TAG and prefixes each line's tag.
 */
package com.youku.player.base.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.youku.player.base.utils.FileUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LGTest {

	/**
	 * The directory LG writes to, so both tests read the file LG produced.
	 */
	private final String DIR = Environment.getExternalStorageDirectory().getPath() + "/youku_player_sdk/log";

	@Test
	public void logsToFileWhenDebugAndLoggerEnabled() {
		LG.initLogger("sdk_", true, true);
		LG.d("Player", "prepared vid=X1");
		LG.e("failed", new IllegalStateException("boom"));

		String log = FileUtil.readFile(DIR, "player_sdk_log.log", "UTF-8");
		assertTrue(log, log.contains("D/sdk_Player: prepared vid=X1"));
		// e without a tag logs under the prefix alone, and the exception line follows on the next
		// line.
		assertTrue(log, log.contains("E/sdk_: failed\njava.lang.IllegalStateException: boom"));
	}

	@Test
	public void writesNothingWhenNotDebug() {
		LG.initLogger("sdk_", false, true);
		LG.i("hidden");
		// The file may remain from the other test, whose order is not fixed, so only its contents
		// are checked for the hidden message.
		assertFalse(new File(DIR, "player_sdk_log.log").exists() && FileUtil.readFile(DIR, "player_sdk_log.log", "UTF-8").contains("hidden"));
		assertEquals("sdk_", LG.TAG);
	}
}
