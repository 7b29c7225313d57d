/*
 * Decides whether two Intents match by Intent.filterEquals and by comparing their extras key by
 * key with equals.
 */
package com.youku.player.base.utils;

import android.content.Intent;

public class IntentUtil {

	/**
	 * first must be non-null. Two Intents with no extras are equal, but extras on only one side
	 * make them unequal. Values are compared with equals, so array values match only when they are
	 * the same instance.
	 */
	public static boolean isEqualIntent(Intent first, Intent second) {
		boolean equal = false;
		if (first.filterEquals(second)) {
			if (first.getExtras() == null || second.getExtras() == null) {
				if (first.getExtras() == null && second.getExtras() == null) {
					equal = true;
				} else {
					equal = false;
				}
			} else {
				if (first.getExtras().keySet().size() == second.getExtras().keySet().size()) {
					for (String key : first.getExtras().keySet()) {
						if (!second.getExtras().containsKey(key)) {
							return false;
						}
						if (first.getExtras().get(key) == null ? second.getExtras().get(key) != null : !first.getExtras().get(key).equals(second.getExtras().get(key))) {
							return false;
						}
					}
					for (String key2 : second.getExtras().keySet()) {
						if (!first.getExtras().containsKey(key2)) {
							return false;
						}
						if (second.getExtras().get(key2) == null ? first.getExtras().get(key2) != null : !second.getExtras().get(key2).equals(first.getExtras().get(key2))) {
							return false;
						}
					}
					equal = true;
				} else {
					equal = false;
				}
			}
		} else {
			equal = false;
		}
		return equal;
	}

}
