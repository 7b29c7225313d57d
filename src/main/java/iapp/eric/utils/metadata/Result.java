/*
 * Pairs an untyped result payload with a success or failure flag.
 */
package iapp.eric.utils.metadata;

public class Result {
	public static enum TYPE {
		SUCCESS, FAILURE
	};

	public Object data;
	public TYPE type;
}
