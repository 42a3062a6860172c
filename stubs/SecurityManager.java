/*
 * Stand-in for the browser's SecurityManager.setScopePermission(), which came with the browser
 * that ran the applet. There is no browser sandbox to lift here, so it does nothing. It sits in
 * the unnamed package, so he3270ap's unchanged call reaches it instead of java.lang's class.
 */
public class SecurityManager {
	public static void setScopePermission() {
	}
}
