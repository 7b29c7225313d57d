/*
 * Converts between PlayItemBuilder and PlayItem in both directions, for single objects and for
 * whole lists. Building an item picks the subclass from the builder's play type (0 for
 * YoukuPlayItem, 1 for LivePlayItem, 2 for URIPlayItem); converting back simply asks the item for
 * its builder.
 */
package com.youku.player.manager.datasource;

import com.youku.player.entity.PlayItemBuilder;

import java.util.ArrayList;

public class PlayItemUtil {
	/**
	 * A null list gives an empty list. Null builders and builders with an unknown play type are
	 * dropped, so positions can shift: builders of types 0, 7 and 2 give two items, and the
	 * URIPlayItem moves from index 2 to index 1.
	 */
	public static ArrayList<PlayItem> buildersToItems(
			ArrayList<PlayItemBuilder> builders) {
		ArrayList<PlayItem> result = new ArrayList<PlayItem>();
		if (builders != null) {
			for (PlayItemBuilder b : builders) {
				PlayItem p = PlayItemUtil.valueOf(b);
				if (p != null) {
					result.add(p);
				}
			}
		}

		return result;
	}

	/**
	 * A null list gives an empty list; the elements themselves must not be null, because toBuilder
	 * is called on each one.
	 */
	public static ArrayList<PlayItemBuilder> itemsToBuilders(
			ArrayList<PlayItem> items) {
		ArrayList<PlayItemBuilder> result = new ArrayList<PlayItemBuilder>();
		if (items != null) {
			for (PlayItem p : items) {
				result.add(p.toBuilder());
			}
		}

		return result;
	}

	/**
	 * Returns null for a null builder or for any play type other than 0, 1 or 2.
	 */
	public static PlayItem valueOf(PlayItemBuilder builder) {
		PlayItem item = null;
		if (builder != null) {
			// play type: 0 default, 1 live, 2 uri
			switch (builder.getPlayType()) {
			case 0:
				item = new YoukuPlayItem(builder);
				break;
			case 1:
				item = new LivePlayItem(builder);
				break;
			case 2:
				item = new URIPlayItem(builder);
				break;
			default:
				break;
			}
		}
		return item;
	}

	public static PlayItemBuilder valueOf(PlayItem playItem) {
		return playItem == null ? null : playItem.toBuilder();
	}
}
