import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;

/**
 * This class is the frame for viewing an 3270 sessions. It contains menu
 * bar definitions and arranges events.
 *
 */
public
class sessfram
    extends Frame
{
    static final String copyright=
	"Copyright Example Corp 1996. All rights reserved.\n" +
	"U.S. Government Users Restricted Rights - Use, duplication\n"+
	"or disclosure restricted by GSA ADP Schedule Contract with\n"+
	"Example Corp.\n\n";


    /**
     * The configuration.
     */
    private he3270cf config;                // Configuration data

    /**
     * The session.
     */
    private sess3270 session;               // The session

    /**
     * The following fields contain the menu items
     */
    private String[] menu1;                 // The list of menu items on the main
                                            // menu
    private String[] menu2;                 // The list of menu items on a pulldown
                                            // menu

    /**
     * The following variables are used for status checking when processing
     * the validate() method. They save state from the previous validate
     * invocation.
     */
    private int w,h;                        // The width, height we are processing
    boolean    screenResizing = false;      // Are we already being screenResized?
    int        tempTop;                     // Temp variable for frame insets
    int        tempLeft;                    // Temp variable for frame insets
    int        tempRight;                   // Temp variable for frame insets
    int        tempBot;                     // Temp variable for frame insets
    int        oldTopInset;                 // Previous top inset
    int        oldBotInset;                 // Previous bottom inset

    /**
     * The following two variables are used for handling window resizing.
     */
    private Insets framein;                 // Frame inset
    private Insets currentInsets;

    /**
     * Definition of the menu bar
     *
     * @see java.awt.MenuBar
     */
    MenuBar SessWinmenubar=new MenuBar();



    /**
     * This is the constructor method. It sets up the top level frame and
     * adds the sess3270 object to it.
     *
     * @param lsess  The sess3270 object to add
     * @param config The configuration object.
     * @see sess3270
     * @see he3270cf
     */
    public
    sessfram( sess3270 lsess, he3270cf config )
    {
    	super(lsess.Title);
    	this.config=config;
    	setMenuItems();
    	setLayout(null);
    	add(lsess);
    	session=lsess;
    	setBackground(Color.black);

    	// Gives the frame a starting size before any layout; the first validate() compares this
    	// size against w and h, which are still 0 at this point.
    	resize(900, 600);

    	layout();
    }




    /**
     * This private method creates the menu items for this panel.
     * The menu definitions come from the configuration object. Each
     * main menu entry points to a pull down menu list whose entries
     * become menu items or checkbox menu items.
     *
     * @see java.awt.MenuBar
     * @see java.awt.MenuItem
     */
    private
    void setMenuItems()
    {
        if (menu1==null) {
            menu1=config.getMenu();
            Menu  menu;                     // The menu
            int   i=0;                      // Loop variable

            // The menu list ends with null, and an item is only used if the entry after it is not
            // null. So the last non-null entry is never turned into a menu.
            while ( menu1[i+1]!=null ) {
	        menu = new Menu(menu1[i]);
                try {
                    // If getMenu throws, menu2 keeps the list from the previous pass (or stays
                    // null on the first pass), and the inner loop then reads that list.
                    menu2=config.getMenu(menu1[i]);
		} catch (he3270ex e) {
		}
                int   j=0;
                // Uses the same rule as the outer loop: an entry only becomes an item if a
                // non-null entry follows it.
                while ( menu2[j+1]!=null ) {
		    // Checkbox items with menu ID 5 or 6 start checked.
		    try {
		        if ( config.isCheckboxItem(menu2[j]) ) {
		            CheckboxMenuItem cmi=new
			        CheckboxMenuItem(menu2[j]);
		            switch( config.getMenuID(menu2[j]) ) {
			    case 5:
			        cmi.setState(true); break;
			    case 6:
			        cmi.setState(true); break;
			    }
		            menu.add(cmi);
		            if( !config.isMenuEnabled(menu2[j]) )
			        cmi.disable();
		        } else {
		            MenuItem mi=new MenuItem(menu2[j]);
		            menu.add(mi);
		            if( !config.isMenuEnabled(menu2[j]) )
			        mi.disable();
		        }
	            } catch (he3270ex e) {
	            }
	            j++;
                }
                SessWinmenubar.add(menu);
                i++;
            }
        }
	setMenuBar(SessWinmenubar);
    }

    /**
     * This method sets the state of a CheckboxMenuItem
     * @param label the name of the label to set
     * @param state is true for on.
     */
    void
    setCheckMenuItem(String label,boolean state)
    {
        for(int y=0; y < SessWinmenubar.countMenus();y++) {
            Menu menu = SessWinmenubar.getMenu(y);
	    for(int z=0; z < menu.countItems();z++) {
	        MenuItem mi = menu.getItem(z);
		// The label is checked against the configuration as well, because only items the
		// configuration marks as checkboxes can be cast to CheckboxMenuItem. Every item with a
		// matching label is updated.
		if (mi.getLabel().equals(label))
		try {
		    if ( config.isCheckboxItem(mi.getLabel()) )
		        ((CheckboxMenuItem)mi).setState(state);
	  	} catch (he3270ex e) {}
	    }
        }
    }

    /**
     * It is important that the size of the sess3270 screen not change when the
     * frame size is allowed to change. This method sizes the frame to fit
     * the sess3270 session plus the frame insets, and refits the session
     * if the insets have changed.
     */
    public synchronized
    void
    resize(sess3270 lsess)
    {
        currentInsets=insets();
        tempTop=currentInsets.top;             // reset if a change
        tempBot=currentInsets.bottom;          // ditto
        tempLeft=currentInsets.left;           // Ditto
        tempRight=currentInsets.right;         // Ditto
        w=lsess.size().width;
        h=lsess.size().height;
        // Example: a 640x480 session with insets top 23, bottom 4, left 4, right 4 gives a 648x507
        // frame.
        h+=tempTop+tempBot;
        w+=tempLeft+tempRight;
        super.resize( w, h );
        // If the insets changed, wait a little and refit the session
        // to the new insets.
        if ( (tempTop!=oldTopInset)||(tempBot!=oldBotInset) ) {
            try{
                // Allowed because the method is synchronized, so this thread holds the monitor.
                // The wait gives the native frame time to report its new insets.
                wait(100);
            } catch (InterruptedException e) {
                System.out.println("SessFrame: Catch 1");
            } catch (IllegalMonitorStateException e) {
                System.out.println("SessFrame: Catch 2");
            }
            currentInsets=insets();

            // Takes back the old insets to get the session size, then adds the new insets read
            // after the wait.
            h-=tempTop+tempBot;
            w-=tempLeft+tempRight;
            lsess.reshape(0,0,w,h);
            h+=currentInsets.top+currentInsets.bottom;
            w+=currentInsets.left+currentInsets.right;
            lsess.move(currentInsets.left,currentInsets.top);
            // The current insets are stored so that a later call only refits the session when they
            // change again.
            oldTopInset=currentInsets.top;
            oldBotInset=currentInsets.bottom;
            super.resize(w,h);
        }
	validate();
    }


    /**
     * This method allows the panel size to be changed. However in order to do
     * this correctly there are two phases to the operation. In the first phase
     * the impending size change is detected. It then causes the
     * session size to be adjusted (the second phase) after calling <I>super.validate()
     * </I>. In this way the two resizings
     * are not bound together, but instead are separated out by a callback operation.
     *
     * This involves calling the sess3270 applet associated with this panel.
     *
     * @see sess3270#screenResize(int, int)
     */
    public
    void
    validate()
    {
        // Second phase: this validate comes from the session resize started below. It only lays
        // out and clears the flag, which stops a loop between the frame and the session.
        if (screenResizing) {
          super.validate();
          screenResizing=false;
        } else {
          Dimension dim=size();         //the actual frame size under W95 includes top and left
          if ( session.Initialized &&           // If initialized and then screen has changed size
              ((dim.height!=h) | (dim.width!=w)) ) {

            framein=insets();           // The spread of the entire frame.

            // A top inset of 0 means the frame's insets are not settled yet. Returning here skips
            // super.validate() and leaves w and h unchanged, so the size difference is seen again
            // on the next validate.
            if ( framein.top==0 )		// if top is 0 something has happened that is asynchronous to screen resizing
              return;			// a complete checking will occur in the near future
            // A width of 0 tells screenResize that the width did not change, so only the height is
            // being adjusted.
            if (dim.width==w)           // if no change in width,
              w=0;                        // then set it to 0
            else
              w=dim.width;

            // Takes the left inset as well as the top inset away from the height, because the
            // frame size reported here includes both the top and the left edges.
            h=dim.height-(framein.left+framein.top);	// set height to its current size

            super.validate();		// This must be here to call layout manager
            // Set after super.validate() and before screenResize, so a validate() that comes back
            // as a result of the session resize only runs the layout manager and clears the flag,
            // without starting another resize.
            screenResizing=true;
            session.screenResize(w,h);   // Resize the session to the new size
          } else {
            super.validate();		// This must be here to call layout manager
          }
        }	// screenResizing
    }


    /**
     * This method is called when input focus is in this frame.
     * The method does nothing.
     */
    public
    void gotFocus()
    {
    }

    /**
     * The handleEvent method is responsible dealing with all
     * interactions with this frame. Closing the window issues the
     * configured menu command, and menu selections are passed on to
     * the session.
     *
     * @param event The event to process.
     * @return TRUE if the event is handled.
     * @see java.awt.Event
     * @see sess3270#handleEvent(Event)
     */
    public
    boolean handleEvent( Event event )
    {
        switch ( event.id ) {
        case Event.WINDOW_DESTROY:
            {
                session.handleEvent(new Event(this,Event.ACTION_EVENT,
						config.getMenuName(2)));
            }
            return true;
        case Event.WINDOW_ICONIFY:
            // While the window is iconified its size changes, and that must not resize the
            // session, so the next validate() is made to take the layout-only path.
            screenResizing=true;
            return super.handleEvent(event);
        case Event.WINDOW_DEICONIFY:
            return super.handleEvent(event);
        case Event.ACTION_EVENT:
            if ( event.target instanceof MenuItem) {
	        // The menu item's label goes to the session as a new action event, so the session
	        // handles it the same way as its own menu commands.
	        String aString=((MenuItem)event.target).getLabel();
	        session.deliverEvent(
		    new Event(this,Event.ACTION_EVENT,aString));
                return true;
            }
            return super.handleEvent(event);
        case Event.GOT_FOCUS:
            return true;
        default:
            return super.handleEvent(event);
        }
    }
}
