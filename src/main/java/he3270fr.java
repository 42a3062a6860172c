/*
 * Top-level window whose only behaviour beyond Frame is ending the whole JVM with status 0 when
 * the user closes it; every other event goes to the Frame handler.
 */
import java.awt.Event;
import java.awt.Frame;

public class he3270fr extends Frame { 
	static final String copyright =
      "Copyright Acme Holdings 1996. All rights reserved.\n" +
      "U.S. Government Users Restricted Rights - Use, duplication\n" +
      "or disclosure restricted by GSA ADP Schedule Contract with\n" +
      "Acme Holdings.\n\n";
      

	public he3270fr(String title) {
		super(title);
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.WINDOW_DESTROY:
				System.exit(0);
			default:
				return super.handleEvent(evt);
		}
	}
}
