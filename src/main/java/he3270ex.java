/**
 * Checked exception that carries only a message string, which it passes unchanged to Exception.
 */
public class he3270ex extends Exception {
	static final String	copyright =
		"Copyright Acme Holdings 1996. All rights reserved.\n" +
		"U.S. Government Users Restricted Rights - Use, duplication\n" + 
		"or disclosure restricted by GSA ADP Schedule Contract with\n" + 
		"Acme Holdings.\n\n";

// simple, subclassed based exception handling....

	public he3270ex (String message) {
		super(message);
	}
}
