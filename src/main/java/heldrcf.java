/*
 * Shared loader model: an Observable list of open sessions plus the font and colours used by the
 * launcher panel and message boxes. Adding or removing a session marks the model changed and
 * notifies observers, which lets he3270di rebuild its session buttons. getNextSession steps
 * through the list in round-robin order.
 */
import java.awt.Color;
import java.util.Observable;
import java.util.Vector;

public class heldrcf extends Observable { 
	static final String copyright =
		"Copyright Acme Holdings 1996. All rights reserved.\n" +
		"U.S. Government Users Restricted Rights - Use, duplication\n" + 
		"or disclosure restricted by GSA ADP Schedule Contract with\n" + 
		"Acme Holdings.\n\n";

	/**
	 * Vector of sess3270 in insertion order; the indices match the session buttons and list
	 * entries.
	 */
	private Vector sessions= new Vector(); // a list of sess3270 objects
	private String font_name = "Helvetica";
	private Color foreground_color = Color.black;
	private Color background_color = Color.white;

// Methods
     	public int getNumberOfSessions() {
     		return sessions.size();
     	}

	public int getMaxNumberOfSessions() {
		// Fixed limit of two sessions.
		return 2;
	}

     	public sess3270 getSession(int index) {
     		return (sess3270) sessions.elementAt(index);
     	}
     	
     	/**
     	 * Returns the session after the given one, wrapping from last to first; with zero or one
     	 * session the argument itself comes back. For sessions A, B, C, B gives C and C gives A.
     	 * An argument not in the list has index -1, so the first session is returned.
     	 */
     	public sess3270 getNextSession(sess3270 next_session) {
     		if (getNumberOfSessions() <= 1) {
     			// don't do anything.
     			return next_session;
     		} else if (sessions.lastElement().equals(next_session)) {
     			// wrap around to the first session
     			return (sess3270) sessions.firstElement();
     		} else {
     			// Return next session in list.
     			return (sess3270) sessions.elementAt(sessions.indexOf(next_session) + 1);
     		}
     	}
     	
     	public void addSession(sess3270 session) {
     		sessions.addElement(session);
		// Trigger repaint.
		setChanged();
		notifyObservers();

	}

     	public void removeSession(sess3270 session) {
     		sessions.removeElement(session);
		// Trigger repaint.
		setChanged();
		// he3270di's update only flags a rebuild, so the removed session disappears from the panel
		// on its next MOUSE_ENTER.
		notifyObservers();
     	}

	public String getFontName() {
		return font_name;
	}

	public Color getForegroundColor() {
		return foreground_color;
	}

	public Color getBackgroundColor() {
		return background_color;
	}
}
