/*
 * Stand-in for the browser's netscape.security.ForbiddenTargetException, which came with the
 * browser that ran the applet and can't be had here. Unchecked, since the call that catches it
 * declares nothing.
 */
package netscape.security;

public class ForbiddenTargetException extends RuntimeException {
}
