/*
 * Static holder for one SurfaceView, set through Uim_Set_Player_Surface and read back through
 * getSurfaceView; each set replaces the previous view.
 */
package com.youku.jni;

import android.view.SurfaceView;

/**
 * 供native层取得显示用的SurfaceView（见YoukuMediaPlayerJni）
 */
public class SystemPlayer {
	/**
	 * A static reference keeps the view, and the context it holds, alive until it is replaced or
	 * set to null.
	 */
	private static SurfaceView sSurfaceView;

	public static void Uim_Set_Player_Surface(SurfaceView surfaceView) {
		sSurfaceView = surfaceView;
	}

	public static SurfaceView getSurfaceView() {
		return sSurfaceView;
	}
}
