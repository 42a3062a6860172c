/*
 * Draws an image button that swaps from a normal to a highlighted image while the mouse is over
 * it, with optional text drawn on top. A mouse press becomes an ACTION_EVENT whose arg is the
 * event_arg string, delivered to the parent component; he3270di reads that string as a session
 * index.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * A custom component class that handles drawing and event
 * capture.
 */
class he3deve extends Canvas implements ImageObserver { 
	static final String copyright =
      "Copyright Acme Holdings 1996. All rights reserved.\n" +
      "U.S. Government Users Restricted Rights - Use, duplication\n" +
      "or disclosure restricted by GSA ADP Schedule Contract with\n" +
      "Acme Holdings.\n\n";

	/**
	 * Position and size given at construction; paint moves the canvas back to x and y on every
	 * draw.
	 */
	int x;
	int y;
	int width;
	int height;
	Image normal;
	Image highlighted;
	String identifier;
	/**
	 * Baseline position of the identifier text inside the button.
	 */
	int identifier_x;
	int identifier_y;
	Component parent;
	String event_arg;
	/**
	 * True while the pointer is inside the button; it picks both the image and the text colour.
	 */
	boolean active;

	/**
	 * Constructor - create a Canvas graphic that can handle
	 * its own events!
	 */
	public he3deve(int x, int y, int width, int height, Image normal,
		Image highlighted, Component parent, String event_arg) {
			reshape(x, y, width, height);
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.normal = normal;
			this.highlighted = highlighted;
			// This constructor draws no text; the other constructor fills in identifier.
			this.identifier = null;
			this.identifier_x = 0;
			this.identifier_y = 0;
			this.parent = parent;
			this.event_arg = event_arg;
			this.active = false;
	}

	public he3deve(int x, int y, int width, int height, Image normal,
		Image highlighted, String identifier, int identifier_x, 
		int identifier_y, Component parent, String event_arg) {
		this(x, y, width, height, normal, highlighted, parent, event_arg);
		this.identifier = identifier;
		this.identifier_x = identifier_x;
		this.identifier_y = identifier_y;
	}


   /**
    * Draw the component.  Where we find state information to
    * determine the active status of the button.
    */

	public void paint(Graphics g) {
		move(x,y);
		if (this.active == true) {
			// The colour affects only the identifier drawn afterwards: light grey on the
			// highlighted image, black on the normal one.
			g.setColor(Color.lightGray);
			g.drawImage(highlighted,0,0, this);
		} else {
			g.setColor(Color.black);
			g.drawImage(normal,0,0, this);
		}
		if (identifier != null) {
			g.drawString(identifier, identifier_x,identifier_y);
		}
	}

	/**
	 * Updating consists of a simple repaint.
	 */
	public void update(Graphics g) {
		// Skips the background clear that the default Component.update performs, drawing straight
		// over the previous frame.
		paint(g);
	}

	/**
	 * Mouse entered:  highlight the component.
	 */

	public boolean mouseEnter(Event evt, int x, int y) {
		this.active = true;
		this.repaint();
		return true;
	}
			
	/**
	 * Mouse exited.
	 */

	public boolean mouseExit(Event evt, int x, int y) {
		this.active = false;
		this.repaint();
		return true;
	}


	public boolean mouseDown(Event evt, int x, int y) {
		// Clicks are reported to the parent as actions rather than handled here; returning true
		// stops further dispatch of the press.
		parent.deliverEvent(new Event(this, Event.ACTION_EVENT, event_arg));
		return true;
	}

 	public boolean imageUpdate(Image img, int infoflags,
                            int x, int y, int width, int height) {
                // Returning false tells the image machinery this canvas wants no further loading
                // updates; he3270di loads both images through a MediaTracker before creating the
                // buttons.
                return false;
   	}
}
