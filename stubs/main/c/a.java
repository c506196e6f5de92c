package c;

/**
 * Stand-in for the ad SDK's (com.qq, not rebuilt) obfuscated string helper:
 * b(s) tells whether s holds any text.
 */
public class a {
	public static boolean b(String s) {
		return s != null && s.length() > 0;
	}
}
