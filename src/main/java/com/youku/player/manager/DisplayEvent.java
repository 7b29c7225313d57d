/*
 * Callback interface for player display events: the video size changes, and a frame is rendered as
 * a bitmap into a rect.
 */
package com.youku.player.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.youku.player.player.BasePlayer;

public class DisplayEvent {
	public interface OnEventListener {
		public void onVideoSizeChanged(BasePlayer player, int width, int height);

		public void onRenderVideoFrame(Bitmap bm, Rect rect);
	}
}
