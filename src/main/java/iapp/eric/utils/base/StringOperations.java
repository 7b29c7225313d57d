package iapp.eric.utils.base;

/**
 * StringOperations: the digits at the start or end of a name.
 */
public class StringOperations {

	public static boolean endsWithDigit(String s) {
		return s.length() > 0 && Character.isDigit(s.charAt(s.length() - 1));
	}

	public static boolean startWithDigit(String s) {
		return s.length() > 0 && Character.isDigit(s.charAt(0));
	}

	/** the digits the string ends with, e.g. "12" of "track12" */
	public static String getEndDigit(String s) {
		int i = s.length();
		while (i > 0 && Character.isDigit(s.charAt(i - 1))) {
			i--;
		}
		return s.substring(i);
	}

	/** the digits the string starts with, e.g. "03" of "03 song" */
	public static String getStartDigit(String s) {
		int i = 0;
		while (i < s.length() && Character.isDigit(s.charAt(i))) {
			i++;
		}
		return s.substring(0, i);
	}
}
