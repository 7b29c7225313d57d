package iapp.eric.utils.base;

/**
 * Constant: the library's own traces, the inner (parsing details) and the common (results and errors).
 */
public class Constant {

	public static void innerTrace(String msg) {
		Trace.Debug(msg);
	}

	public static void commmonTrace(String msg) {
		Trace.Info(msg);
	}
}
