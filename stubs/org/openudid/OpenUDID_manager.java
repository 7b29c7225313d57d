/*
 * Stand-in for OpenUDID (org.openudid.OpenUDID_manager; not on Maven Central). Nothing in the code
 * syncs it, so it is never initialised and the player uses its own test id.
 */
package org.openudid;

public class OpenUDID_manager {
	/**
	 * Nothing in this stub ever sets this field, so isInitialized always gives false and
	 * getOpenUDID null; the library fills it in sync.
	 */
	private static String sOpenUDID;

	public static boolean isInitialized() {
		return sOpenUDID != null;
	}

	public static String getOpenUDID() {
		return sOpenUDID;
	}
}
