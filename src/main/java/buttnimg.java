/*
 * Draws one toolbar button on a canvas: a bevelled frame around an image, with optional centred
 * text below, sized by its type (spacer, normal, scroll arrow or other). init computes the size
 * and the image and text positions from fixed pads and the shared font metrics, and paint uses
 * them, inverting the bevel and shifting the content one pixel while the button is pressed.
 * handleEvent turns mouse presses into press and release state and sends an ACTION_EVENT carrying
 * the button text to the parent, either on press or, when actOnRelease is set, on release. Normal
 * buttons also send fixed help-on and help-off action events on mouse enter and exit.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class buttnimg extends Canvas {
	static final String copyright =
	"Copyright Northwind Labs 1996. All rights reserved.\n" +
	"U.S. Government Users Restricted Rights - Use, duplication\n" +
	"or disclosure restricted by GSA ADP Schedule Contract with\n" +
	"Northwind Labs.\n\n";
	//---------------| Fields |----------------
	Image       image;
	int			shadowWidth = 2;
	/**
	 * Measured by setButtonText; textHeight is the font's line height even when there is no text.
	 */
	int			textWidth;
	int			textHeight;

	/**
	 * Holds one of the short constants below; it chooses the sizing in init and which events are
	 * acted on.
	 */
	short		type;
	/**
	 * Draw origins for the image and text, set by init and setWidth; textY is a text baseline.
	 */
	short		imageX;
	short		imageY;
	short		textX;
	short		textY;
	int			ID;
	String		buttonText;
	String		helpText;
	/**
	 * When true the action fires on the left release, otherwise on the left press.
	 */
	boolean		actOnRelease = true;
	boolean     pressed      = false;
	boolean     active       = true;
	/**
	 * Set when the pointer leaves while pressed: re-entering presses again, and a release while
	 * still outside sends no action.
	 */
	boolean     exited       = false;
	boolean     leftPressed  = false;
	boolean     rightPressed = false;
	boolean     showText     = false;
	/**
	 * Set by a multi-click press so that the matching release is swallowed too.
	 */
	boolean     doubleClick  = false;

	Component   receiver;

	/**
	 * Shared by all buttons and created from the first constructed button's getFontMetrics.
	 */
	static Font        font;
	static FontMetrics metrics;    

	static final Color dark  = Color.gray;
	static final Color light = Color.lightGray;

	/**
	 * Padding added to the content's height and width in init.
	 */
	static final int heightPad  = 7;
	static final int widthPad   = 8;
	static final int imageTextSpace = 5;

	static final int spacerWidth = 8;		//  buttons separated by 8 pixels
	
	static final int imageHeight = 24;		//  bitmap size
	static final int imageWidth  = 26;

	static final int scrollWidth  = 16;		//  arrow button size
	static final int scrollHeight = 29;		

	/**
	 * LEFT and RIGHT name the mouse button in mouseDown and mouseUp; from SPACER on, the values
	 * are for type.
	 */
	static final short LEFT      = 1;
	static final short RIGHT     = 2;
	static final short MIDDLE    = 3;
	static final short SPACER    = 4;
	static final short STICKY    = 5;
	static final short NORMAL    = 6;
	static final short ANIMATION = 7;
	static final short LSCROLL   = 8;
	static final short RSCROLL   = 9;

	//---------------| Constructor |----------------
	public buttnimg(Image image, String text, String help, short type,
					Component parent, boolean showText, boolean active) {
		this.image = image;
		this.type  = type;
		this.helpText   = help;
		this.buttonText = text;
		this.receiver = parent;
		this.showText = showText;
		this.active   = active;

		// Only the first constructor call sets the shared font and metrics, so every later button
		// measures its text with them.
		if(font == null){
			font = new Font("Helvetica",Font.PLAIN,14);
			metrics = getFontMetrics(font);
		}
		init();
	}

	//---------------| init |----------------
	public void init() {
		// Rebuilds the size and positions from type and showText; setButtonText(boolean) reruns
		// it.
		imageX = 2;
		imageY = 2;
		
		setBackground(light);
		resize(0,0);
		switch(type){
			case SPACER:
				if(showText) setButtonText(null);				
				setButtonSize(widthPad,imageHeight+heightPad);
				break;
			case NORMAL:
				if(showText) {
					// Text narrower than the image keeps width 26 + 8 = 34; text 40 pixels wide
					// gives 48. Height is 24 plus text height plus 7.
					if(setButtonText(buttonText) < imageWidth) {
						setButtonSize(imageWidth + widthPad, imageHeight + textHeight + heightPad);
					} else {
						setButtonSize(textWidth + widthPad, imageHeight + textHeight + heightPad);
					}
				} else {
					setButtonSize(imageWidth + widthPad, imageHeight + heightPad);
				}
				setTextPosition();
				setImagePosition();
				break;
			// Scroll arrows are 16 wide; with text shown they match a text button's height and
			// drop the image to y 12, and showText is then cleared so paint never draws text on
			// them.
			case LSCROLL:
			case RSCROLL:
				if(showText) {
					setButtonText(null);				
					setButtonSize(scrollWidth,imageHeight + textHeight + heightPad);
					//  here the image is small and at top:
					imageY = 12;
				} else {
					setButtonSize(scrollWidth,scrollHeight);
					imageY = 2;
				}
				showText = false;
				break;
			// Other types get the bare image size with no padding.
			default:
				setButtonSize(imageWidth,imageHeight);
				break;
		}
		validate();
	}
	
	/**
	 * Also sets the component's font; a null text gives width 0 but still sets the height.
	 */
	int setButtonText(String buttonText) {		//  return the textWidth
		textWidth  = 0;
		setFont(font);
		textHeight = metrics.getHeight();
		if(buttonText != null)
			textWidth  = metrics.stringWidth(buttonText);
		return textWidth;
	}

	void setButtonSize(int width,int height){
		resize(width,height);
	}

	/**
	 * Centres the text one pixel left of centre and puts the baseline one text height below the
	 * image area: width 48 with text 40 gives textX 3.
	 */
	void setTextPosition() {
		textX  = (short)(size().width/2 - textWidth/2 - 1);
		textY  = (short)(imageHeight + textHeight);
	}

	void setImagePosition() {
		// Centres the 26-pixel image one pixel right of centre: width 34 gives 17 - 13 + 1 = 5.
		imageX = (short)(size().width/2 - imageWidth/2 + 1);	
	}

	/**
	 * Only NORMAL buttons change width; the height stays the same and the positions are
	 * recomputed.
	 */
	void setWidth(int width) {
		if(type == NORMAL) {
			setButtonSize(width,super.size().height);
			setTextPosition();
			setImagePosition();
			validate();
		}
	}

	/**
	 * Changes whether text is shown and redoes the whole layout.
	 */
	void setButtonText(boolean showText) {
		this.showText = showText;
		init();
	}
		
	
	//---------------| handleEvent |----------------
	public boolean handleEvent(Event e) {
		switch(e.id) {
			case Event.MOUSE_DOWN:
				// A later click of a multi-click only marks doubleClick, so it never presses the
				// button.
				if(e.clickCount > 1) {
					doubleClick = true;
					return true;
				} else {
					doubleClick = false;
				}
				if(type == SPACER || !active) return true;
				// AWT sets META_MASK for the right mouse button, so a right press only sets
				// rightPressed.
				if((e.modifiers & Event.META_MASK) != 0) {
					mouseDown(RIGHT); 
				} else {
					mouseDown(LEFT);
				}
				return true;
			case Event.MOUSE_UP:
				if(doubleClick) {
					doubleClick = false;
					return true;
				}

				// Releases on spacers or inactive buttons fall through to the default handler.
				if(type == SPACER || !active) break;

				if((e.modifiers & Event.META_MASK) != 0) {
					mouseUp(RIGHT);
				} else {
					mouseUp(LEFT);
				}
				return true;
			case Event.MOUSE_ENTER:
				// Only NORMAL buttons send help events and restore the press; scroll arrows ignore
				// enter and exit.
				if(type != NORMAL) return true;
				receiver.deliverEvent((new Event(this, Event.ACTION_EVENT, "xhelpOnx")));
				if(exited)
				{
					exited = false;
					pressButton();
				}
				return true;
			case Event.MOUSE_EXIT:
				if(type != NORMAL) return true;
				receiver.deliverEvent((new Event(this, Event.ACTION_EVENT, "xhelpOffx")));
				if(pressed)
				{
					exited = true;
					releaseButton();
				}
				return true;
			case Event.GOT_FOCUS:
				return true;
		}
		return super.handleEvent(e);
	}
	/**
	 * A left press shows the pressed state and, unless actOnRelease is set, sends the action with
	 * buttonText at once.
	 */
	private void mouseDown(short mark){
		if(mark == LEFT){
			leftPressed = true;
			pressButton();
			if(actOnRelease) return;
			receiver.handleEvent(new Event(this, Event.ACTION_EVENT, buttonText));
		}
		else if(mark == RIGHT){
			rightPressed = true;
		}
	}
	/**
	 * A left release that follows a right press only clears the right flag. Otherwise it releases
	 * the button and sends the action unless the pointer left meanwhile; every path past that
	 * early return then sends GOT_FOCUS to the receiver.
	 */
	private void mouseUp(short mark){
		if(mark == LEFT){
			if(rightPressed) {
				rightPressed = false;
				return;
			}
			leftPressed = false;
			releaseButton();
			if(exited) {
				exited = false;
			} else if(actOnRelease) {
				receiver.handleEvent(new Event(this, Event.ACTION_EVENT, buttonText));
			}
		}
		else if(mark == RIGHT){
			rightPressed = false;
		}
		receiver.handleEvent(new Event(this,Event.GOT_FOCUS,null));
	}

	//---------------| pressButton |----------------
	public void pressButton() {
		// repaint(1) asks for a repaint within 1 ms.
		pressed = true;
		repaint(1);
	}

	//---------------| releaseButton |----------------
	public void releaseButton() {
		pressed = false;
		repaint(1);
	}
	
	/**
	 * Pressed: dark lines top-left and light lines bottom-right, with the content shifted 1 pixel
	 * down-right. Unpressed reverses the colours for a raised look. Spacers draw nothing, leaving
	 * a background gap.
	 */
	public void paint(Graphics g) {
		if(type == SPACER) return;
		if(pressed) {									//if pressed
			g.setColor(Color.black); 	
			g.drawLine(0,0,0,size().height-1);
			g.drawLine(0,0,size().width-1,0);
			g.setColor(dark); 
			g.drawLine(1,1,1,size().height-2);
			g.drawLine(1,1,size().width-2,1);
			g.setColor(light); 	
			g.drawLine(1,size().height-2,size().width-2,size().height-2);
			g.drawLine(size().width-2,size().height-2,size().width-2,1);
			g.setColor(Color.white); 	
			g.drawLine(0,size().height-1,size().width-1,size().height-1);
			g.drawLine(size().width-1,size().height-1,size().width-1,0);

			g.drawImage(image,imageX+1,imageY+1,this);
			if(showText) {
				g.setColor(Color.black); 	
				g.drawString(buttonText,textX+1,textY+1);
			}
		} else {										//else if not pressed
			g.setColor(Color.white); 
			g.drawLine(0,0,0,size().height -1);
			g.drawLine(0,0,size().width-1,0);
			g.setColor(light); 	
			g.drawLine(1,1,1,size().height-2);
			g.drawLine(1,1,size().width-2,1);
			g.setColor(dark);	
			g.drawLine(1,size().height-2,size().width-2,size().height-2);
			g.drawLine(size().width-2,size().height-2,size().width-2,1);
			g.setColor(Color.black);
			g.drawLine(0,size().height-1,size().width-1,size().height-1);
			g.drawLine(size().width-1,size().height-1,size().width-1,0);
			
			g.drawImage(image,imageX,imageY,this);
			if(showText){
				g.setColor(Color.black);
				g.drawString(buttonText,textX,textY);
			}
		}

	}
	
}
