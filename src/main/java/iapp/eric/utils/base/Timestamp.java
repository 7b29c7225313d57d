package iapp.eric.utils.base;

/**
 * Timestamp: times a piece of work, from timerStart to timerEnd, and traces how long it took.
 */
public class Timestamp {

	private static long sStart;

	public static void timerStart() {
		sStart = System.currentTimeMillis();
	}

	public static void timerEnd(String tag) {
		Constant.innerTrace(tag + " took " + (System.currentTimeMillis() - sStart) + "ms");
	}
}
