/*
 * Keeps a final reference to a YoukuScreenView given at construction.
 */
package com.youku.player.widget;

public class YoukuScreenViewProxy {
	private final YoukuScreenView mScreenView;

	public YoukuScreenViewProxy(YoukuScreenView screenView) {
		this.mScreenView = screenView;
	}
}
