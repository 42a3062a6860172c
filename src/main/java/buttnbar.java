/*
 * Lays out a horizontal toolbar panel that holds either image buttons, placed by absolute
 * coordinates inside an inner panel, or plain AWT buttons arranged by a left-aligned flow layout.
 * In image mode, resize checks whether the whole strip fits. If it does not, resize shows two
 * small arrow panels, and the scroll methods shift every button by a negative offset so that only
 * a window of the strip is visible. startButton and endButton are pixel positions into the strip,
 * and resize, the scroll methods and placeButtons all share them. Button actions are forwarded to
 * the component given at construction, while scroll-arrow actions are handled here.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.util.Vector;

public class buttnbar extends Panel {
	static final String copyright =
	"Copyright Northwind Labs 1996. All rights reserved.\n" +
	"U.S. Government Users Restricted Rights - Use, duplication\n" +
	"or disclosure restricted by GSA ADP Schedule Contract with\n" +
	"Northwind Labs.\n\n";
	//---------------| Fields |----------------
	int width,height;
	/**
	 * Left pixel edge of the visible window within the full strip; placeButtons is called with its
	 * negation.
	 */
	int startButton;
	/**
	 * Right pixel edge of the visible window; after each scroll it is kept at startButton plus the
	 * inner panel width.
	 */
	int endButton;
	boolean imageButtons = false;
	boolean showText = true;
	/**
	 * True while the arrow panels are added: resize adds them once on overflow and removes them
	 * when the strip fits again.
	 */
	boolean arrowsOn = false;
	boolean isShowing = false;
	
	static Font font;
	
	/**
	 * Created only in image mode; holds buttnimg instances in left-to-right order, which
	 * placeButtons follows.
	 */
	Vector buttons;

	/**
	 * Receives actions from ordinary buttons; scroll-arrow actions never reach it.
	 */
	Component receiver;

	Panel mainPanel;
	Panel leftPanel;
	Panel rightPanel;

	buttnimg leftButton;
	buttnimg rightButton;
	buttnimg leftGrayButton;		//  when off -- right default needs to show this.
	buttnimg rightGrayButton;
	/**
	 * The arrows currently installed in each arrow panel, kept so setScrollButton can remove the
	 * old one before adding the new one.
	 */
	buttnimg leftArrow;
	buttnimg rightArrow;

	//---------------| Constructor |----------------
	public buttnbar(Component parent, boolean imageButtons, boolean showText) {
		receiver = parent;
		this.imageButtons = imageButtons;
		this.showText = showText;
		setBackground(Color.lightGray);

		mainPanel   = new Panel();
		leftPanel   = new Panel();
		rightPanel  = new Panel();
		// Image mode positions everything by hand, so every panel gets a null layout; the arrow
		// panels get a placeholder size until resize sizes them.
		if(imageButtons) {
			mainPanel.setLayout(null);
			leftPanel.setLayout(null);
			rightPanel.setLayout(null);
			leftPanel.resize(10,10);
			rightPanel.resize(10,10);

			setLayout(null);
			add(mainPanel);
			buttons = new Vector(10);
		} else {
			// Plain mode still places the inner panel by hand but lets FlowLayout arrange its
			// buttons; the buttons vector is not created here, so the image-only methods need
			// image mode.
			setLayout(null);
			mainPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			add(mainPanel);
		}


	}

	/**
	 * Re-places the buttons from the current offset, then sizes the bar to fit the whole strip;
	 * plain mode uses a fixed 800 by 35.
	 */
	public void resetSize() {
		if(imageButtons) {
			placeButtons(startButton);
			// the strip and the 3-pixel margin on each side
			resize(getButtonWidths() + 6,0);
		} else {
			resize(800,35);
		}
	}
	
	/**
	 * In image mode newHeight is ignored: the height is the first non-spacer button's height plus
	 * 6. direction is 1 when shrinking, which makes an already-scrolled view be re-clamped by
	 * scrollRight(0) instead of scrollLeft(0); scrollLeft(0) pulls the start left when a wider
	 * view would run past the strip's end.
	 */
	public void resize(int newWidth, int newHeight) {
		int direction = 0;
		int ydisp = 4,xdisp = 3;

		// A call with the current width returns here, so a change of height alone has no effect.
		if(width == newWidth) return;
		if(width >  newWidth) direction = 1;

		if(imageButtons) {
			int height = getButtonHeight();
			super.resize(newWidth, height + 6);


			// Arrows appear only when the strip plus both margins would overflow. For example,
			// 10 buttons of 34 pixels give 340, so a width under 346 shows them.
			if(newWidth < getButtonWidths() + 2*xdisp) {
				leftPanel.resize(16,height);
				rightPanel.resize(16,height);
				// arrowWidth is read back from the panel (16), so the inner panel gets the width
				// minus both arrows and both margins: a 300-pixel bar gives 300 - 32 - 6 = 262.
				int arrowWidth = leftPanel.size().width;

				mainPanel.resize(newWidth - 2*arrowWidth - 2*xdisp,height);
				mainPanel. move (arrowWidth + xdisp, ydisp);
				leftPanel . move (xdisp, ydisp);
				rightPanel. move (newWidth - arrowWidth - xdisp, ydisp);

				if(!arrowsOn) {		//  <<=created only once 
					add(leftPanel);
					add(rightPanel);
					arrowsOn = true;

					//  assign default
					setScrollButton(leftPanel,leftGrayButton);
					// The view starts at the far left, so the left arrow shows its gray form and
					// the right arrow its active form; setLeftGrayButton and setRightButton need
					// to have been called before the first overflow.
					setScrollButton(rightPanel,rightButton);

					//  be sure not offset:
					startButton = 0;
					endButton = mainPanel.size().width;
				} else {
					if(direction != 0)
						scrollRight(0);
					else
						scrollLeft(0);
				}
			} else {
				// Leaving scroll mode resets the offset, so the first button sits at the inner
				// panel's left edge again.
				if(arrowsOn) {
					arrowsOn = false;
					remove(leftPanel); remove(rightPanel);
					//  be sure not offset:
					startButton = 0;
					placeButtons(0);
				}
				mainPanel.resize(newWidth - 2*xdisp,height);
				mainPanel.move (xdisp, ydisp);
			}
		} else {
			super.resize(newWidth, newHeight);
			mainPanel.resize(newWidth, newHeight - ydisp);
			mainPanel.move(0,2);
		}

		// paint draws its border from these cached values, and the early return above compares
		// against width.
		height = size().height;
		width  = size().width;

		repaint();
	}

	/**
	 * Each arrow image can be set only once, and later calls are ignored; the active left arrow is
	 * installed into its panel right away.
	 */
	public void setLeftButton(Image image) {
		if(leftButton == null) {
			leftButton  = new buttnimg(image,null,null,buttnimg.LSCROLL,this,showText,true);
			leftButton.actOnRelease = true;
			setScrollButton(leftPanel, leftButton);
		}
	}
	
	public void setRightButton(Image image) {
		if(rightButton == null) {
			rightButton = new buttnimg(image,null,null,buttnimg.RSCROLL,this,showText,true);
			rightButton.actOnRelease = true;
			setScrollButton(rightPanel, rightButton);
		}
	}

	/**
	 * Gray arrows are built inactive, so buttnimg drops their clicks; only resize and the scroll
	 * methods install them.
	 */
	public void setLeftGrayButton(Image image) {
		if(leftGrayButton == null){
			leftGrayButton  = new buttnimg(image,null,null,buttnimg.LSCROLL,this,showText,false);
			leftGrayButton.actOnRelease = true;
		}
	}
	
	public void setRightGrayButton(Image image) {
		if(rightGrayButton == null) {
			rightGrayButton = new buttnimg(image,null,null,buttnimg.RSCROLL,this,showText,false);
			rightGrayButton.actOnRelease = true;
		}
	}

	/**
	 * Any panel other than rightPanel is treated as the left one; the previous arrow is removed
	 * first, so each panel holds a single arrow at its origin.
	 */
	void setScrollButton(Panel panel, buttnimg button){
		if(panel == rightPanel) {
			if(rightArrow != null) {
				panel.remove(rightArrow);
			}
			rightArrow = button;
			panel.add(rightArrow);
			rightArrow.move(0,0);
		} else {
			if(leftArrow != null) {
				panel.remove(leftArrow);
			}
			leftArrow = button;
			panel.add(leftArrow);
			leftArrow.move(0,0);
		}
	}
	
	/**
	 * Skips leading spacers and returns the first real button's height, so the vector needs at
	 * least one non-spacer button.
	 */
	int getButtonHeight() {
		int i=0;
		while(((buttnimg)buttons.elementAt(i)).type == buttnimg.SPACER) i++;
		return ((buttnimg)buttons.elementAt(i)).size().height;
	}
	
	/**
	 * Total strip width including spacers, which is the full scroll range.
	 */
	int getButtonWidths() {
		int size = 0;
		for(int i=0; i<buttons.size(); i++) {
			size += ((buttnimg)buttons.elementAt(i)).size().width;
		}
		return size;
	}

	/**
	 * Widest single button, spacers included; returns 0 for an empty vector.
	 */
	int getMaxButtonWidth() {
		int size = 0;
		for(int i=0; i<buttons.size(); i++) {
			if(((buttnimg)buttons.elementAt(i)).size().width > size)
			    size = ((buttnimg)buttons.elementAt(i)).size().width;
		}
		return size;
	}

	/**
	 * buttnimg.setWidth changes only NORMAL buttons; afterwards the strip is re-placed and the bar
	 * is resized to the strip width without margins.
	 */
	public void setButtonWidth(int width) {
		if(imageButtons) {
			for(int i=0; i<buttons.size(); i++) 
				((buttnimg)buttons.elementAt(i)).setWidth(width);
				
			placeButtons(startButton);
			resize(getButtonWidths(),0);
		} else {
			//  plain buttons are not resized
		}
	}

	/**
	 * Lays buttons end to end from x = startButton; a negative start slides the strip left.
	 * Example: widths 34, 8, 34 with start -20 are placed at -20, 14 and 22.
	 */
	void placeButtons(int startButton) {
		int pos = startButton;
		for(int i=0; i<buttons.size(); i++) {
			((buttnimg)buttons.elementAt(i)).move(pos,0);
			pos += ((buttnimg)buttons.elementAt(i)).size().width;
		}
		mainPanel.validate();
	}

	/**
	 * Needs image mode because it uses the buttons vector; the button reports its events to this
	 * bar, which forwards them.
	 */
	public void addButton(Image image, String textString, String helpString, short type, boolean active) {
		buttnimg button = new buttnimg(image, textString, helpString, type, this, showText, active);
		buttons.addElement(button);
		mainPanel.add(button);
	}

	/**
	 * The AWT button is added only to the inner panel and is not tracked in the vector.
	 */
	public void addButton(String item) {
		mainPanel.add(new Button(item));
	}

	public void removeButton(){

	}

	/**
	 * Draws a raised edge: gray lines on the top, bottom and right, and white lines just inside
	 * the top and along the left.
	 */
	public void paint(Graphics g) {
		g.setColor(Color.gray);
		g.drawLine(0,0,width,0);
		g.drawLine(0,height,width,height);
		g.drawLine(width-1,0,width-1,height);
		
		g.setColor(Color.white);
		g.drawLine(0,1,width-2,1);
		g.drawLine(0,1,0,height);
	}
	
	/**
	 * Moves the view toward the strip's end: endButton grows by increment but stops at the strip
	 * width, and startButton follows, clamped at 0. Example: strip 500, view 262, end 262 and
	 * increment 235 give end 497 and start 235; the next click clamps end to 500 and start to 238,
	 * then grays the right arrow.
	 */
	public void scrollLeft(int increment){
		if(getButtonWidths() - endButton < increment) {
			endButton = getButtonWidths();
		} else {
			endButton += increment;
		}
		startButton = endButton - mainPanel.size().width;
		if(startButton < 0) startButton = 0;
		// At the far left the view's right edge follows a wider view.
		endButton = startButton + mainPanel.size().width;

		//  if startButton == 0 then we said that we are at far left
		int offset = -startButton;

		placeButtons(offset);

		// Only switches toward an active left arrow and a gray right arrow; scrollRight makes the
		// opposite switches.
		if(startButton > 0) setScrollButton(leftPanel,leftButton);
		if(endButton == getButtonWidths()) setScrollButton(rightPanel,rightGrayButton);
	}

	/**
	 * Moves the view toward the strip's start by increment, clamped at 0, then re-places the strip
	 * and restores the active right arrow if content remains past the view.
	 */
	public void scrollRight(int increment){
		// Already at the far left, so there is nothing to scroll; the view's right edge still
		// follows a narrower view.
		if(startButton == 0) {
			endButton = mainPanel.size().width;
			return;
		}

		if(startButton < increment) startButton = 0; else startButton -= increment;
		endButton = startButton + mainPanel.size().width;
		placeButtons(-startButton);

		if(endButton < getButtonWidths()) setScrollButton(rightPanel,rightButton);
		if(startButton == 0) setScrollButton(leftPanel,leftGrayButton);
	}
	
	//  Visibility is tracked locally and reported by isShowing().
	public void show() {
		super.show();
		isShowing = true;
	}
	public void hide() {
		super.hide();
		isShowing = false;
	}
	/**
	 * Returns the local flag, so the result does not depend on whether any parent is visible.
	 */
	public boolean isShowing() {
		return isShowing;
	}

    /**
     * Arrow actions scroll by 90% of the inner panel, truncated (262 gives 235); the left arrow
     * calls scrollRight, which moves toward the start. Other buttnimg actions go to
     * receiver.handleEvent. Plain Buttons produce a new ACTION_EVENT whose target is a new SPACER
     * buttnimg and whose argument is the label, sent through deliverEvent.
     */
    public boolean handleEvent(Event e) {
        switch(e.id) {
        case Event.ACTION_EVENT:
            if(e.target instanceof buttnimg) {
            	//  scroll arrows move the buttons by most of the visible width
            	if( ((buttnimg)e.target).type == buttnimg.LSCROLL) {
					scrollRight((int)(mainPanel.size().width * .9));
				} else if( ((buttnimg)e.target).type == buttnimg.RSCROLL) {
					scrollLeft((int)(mainPanel.size().width * .9));
				} else {
					receiver.handleEvent(e);
				}
				
				return true;
			} else {
				if(e.target instanceof Button) {
					receiver.deliverEvent(new Event(new buttnimg(null,null,null,buttnimg.SPACER,this,false,false),
					 Event.ACTION_EVENT,e.arg));
					return true;
				}
			}
            break;

        case Event.MOUSE_UP:
        	if(e.target instanceof Button) {
        		receiver.deliverEvent(new Event(new buttnimg(null,null,null,buttnimg.SPACER,this,false,false),
			 	Event.ACTION_EVENT, ((Button)e.target).getLabel()));
				return true;	        	
        	}
        	break;
        }
        return super.handleEvent(e);
    }

		
		
}
