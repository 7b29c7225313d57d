/*
 * Stand-in for com.decapi.DecAPI, Youku's native decryption library (not public).
 * The antipiracy demo only closes it.
 */
package com.decapi;

public class DecAPI {

	public void close() {
	}
}
