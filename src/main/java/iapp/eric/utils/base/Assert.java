/*
 * Static checks that throw a plain Exception with message "assert!!!" when a condition is false or
 * a value is null.
 */
package iapp.eric.utils.base;

public class Assert {
	public static void assertTRUE(boolean cond) throws Exception {
		if (!cond) {
			throw new Exception("assert!!!");
		}
	}

	public static void assertNotNull(Object cond) throws Exception {
		if (null == cond) {
			throw new Exception("assert!!!");
		}
	}
}
