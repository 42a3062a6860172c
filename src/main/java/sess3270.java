/*
 * Builds and runs one 3270 terminal session as an AWT panel: a constructor fills in the
 * configuration, sessinit derives host, port, title and a one-letter session name, and open()
 * creates the screen, the ps3270 presentation space, the optional button bar, the keypad and the
 * OIA area, then starts the tn3270 connection. Key, mouse and action events reach handleEvent,
 * which sends keystrokes straight to ps3270 and passes menu, keypad and toolbar selections to
 * sessFunction. sessFunction turns each selection into a numeric ID from the configuration and
 * runs the matching action. resize() lays the children out top to bottom on a null layout, and it
 * only works once open() has set Initialized.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.net.URL;

/**
 * Defines the panel for a host emulation session.
 */
public class sess3270 extends Panel {
    // Copyright notice
    static final String copyright =
    "Copyright Acme Systems 1996. All rights reserved.\n"+
    "U.S. Government Users Restricted Rights - Use, duplication\n"+
    "or disclosure restricted by GSA ADP Schedule Contract with\n"+
    "Acme Systems.\n\n";

    // The screen.
    screen screen;
    
    // The session's window (if separate from that of the applet).
    sessfram window;
    
    // The session's button bar.
    buttnbar buttonBar;
    
    // The session's status indicators.
    public oia3270 oiaArea;
    
    // The host name
    String HostName;
    
    // Default Host name
    String default_host;
    
    // The session title.
    String Title;
    
    // The TN3270 port.
    int ServerPort;
    
    // Is the  session initialized and ready?
    boolean Initialized = false;

    // The TN3270 handler.
    private tn3270 tn3270_connection;
    /**
     * Presentation space built in open() over the same screen; every keystroke and field command
     * in handleEvent and sessFunction goes through it, and it is also handed to the tn3270
     * connection.
     */
    ps3270 ps3270;

    // The keypad.
    private keypad keyPad;

    // The configuration of this session.
    he3270cf config;

    // Number of rows and columns on the screen.
    public int Rows, Columns;
    
    // Help message ID of the last selected function.
    public int helpID;

    // Display the session's own window?
    private boolean SessOwnWindow = false;

    // Use image buttons?
    private boolean imageButtons = false;

    // Show text on the buttons?
    private boolean showText = true;

    // Is the keypad a popup?
    private boolean PopupPad = false;

    // Is the OIA frame shown?
    private boolean showOIA = true;

    // Is the button frame shown?
    private boolean bBar = true;
    
    // Was the session created with the second constructor?
    private boolean user_applet = false;
    
    // Is the user in what is it mode?
    private boolean whatIsItMode = false;

    // The session's size.
    private int SessWidth, SessHeight;

    // Number of times to try resizing the screen.
    private int RetryCount;

    // The session's short name ('A', ...).
    private char short_session_name;
    
    // The applet.
    private Applet applet;
    
    // Message box in what is it mode.
    private hemsgbox msgbox;
    
    /**
     * Toolbar button whose help text was last put on the status line; "xhelpOffx" clears the
     * status only when it comes from this same button, so leaving a different button does not wipe
     * the current hint.
     */
    private buttnimg PreviousHelpButton;

    /**
     * Static, so one switch covers every session; it starts on until setDebug changes it.
     */
    private static boolean session_debug = true;
    
    /**
     * Sets logging for all sessions at once; a confirmation is logged only when logging is being
     * turned on.
     */
    static void setDebug(boolean bEnableDebug) {
        session_debug = bEnableDebug;
        if (session_debug)
            he3270ap.debug_log.info("Logging in Sess3270 turned on"+ session_debug, 
            debug.SESSION, "sess3270::setDebug()");
    }
    
    /**
     * Button codes for mouseDown; handleEvent picks RIGHT when the META modifier is held and LEFT
     * otherwise, and nothing ever passes MIDDLE.
     */
    static final short LEFT = 1;
    static final short RIGHT = 2;
    static final short MIDDLE = 3;
    
    
    /**
     * Constructor for a session with a given configuration.
     */
    public sess3270 (he3270cf hconfig) {
        // The configuration has to be stored before sessinit, because sessinit and open read every
        // setting from it.
        config = hconfig;
        sessinit();
    }

    /**
     * Second constructor for a session.  Builds its own configuration
     * and falls back to the given default host.
     */
    public sess3270 (he3270ap caller, String WindowFlag,
                     String SessionTitle, String HostName) {
    	
        // Marks this session so that close() skips stopSession and sessFunction ignores the
        // new-session function.
        user_applet=true;
    	// Kept for sessinit, which uses it when the configured server name counts as unset.
    	default_host = HostName;
        try {
            // If any setter below throws he3270ex, the setters after it are skipped, but the
            // session is still built from what was set.
            config = new he3270cf (caller, "", false);
            
            config.setAutoConnect ("yes");
            
            he3270cf.setDebug (false);
            
            // Use the default theme
            config.setThemeDefaulted (true);
            // An empty theme name is passed together with setThemeDefaulted(true) before
            // setThemeContext applies it.
            config.setTheme ("");
            config.setThemeContext();
            
            // Always accept the default communication protocol
            config.setProtocol ("");
            
            // The default host
            config.setTN3270EServer ("");
            // Server and port are left empty here; sessinit treats an empty server name as unset
            // and switches to default_host.
            config.setTN3270EServerPort ("");
            
            // The window flag is passed in as a parameter; a refused flag leaves the default
            config.setSeparateWindow (WindowFlag);
            
        } catch (he3270ex e) {
        }
        // Runs outside the try, so the session is built even when the configuration setup failed
        // partway.
        sessinit();
    }

    /**
     * Initialize the session.
     */
    void sessinit() {
        // Logs only while the shared session_debug switch is on; the same check guards every log
        // call below.
        if (session_debug)
            he3270ap.debug_log.info("** New Session **", debug.SESSION, "sess3270::sessinit()");
        
        
        // We'll always be 24x80.
        Rows = 24;
        Columns = 80;
        
        // Stored for reference; most later code asks config.getApplet() again rather than reading
        // this field.
        applet = config.getApplet();
        
        // Are the session windows separate from the applet's window?
        if (config.getSeparateWindow().equals ("YES")) {
            // Only the exact string "YES" selects a separate window; any other value keeps the
            // session inside the applet.
            SessOwnWindow = true;
        }
        
        
        // Note the host name
        HostName = config.getTN3270EServer();
        // The configured port is used only with the configured host; the fallback below replaces
        // both.
        ServerPort = config.getTN3270EServerPort();
        // An empty, single-space or "?" server name counts as unset, so the host becomes
        // default_host and the port becomes the telnet default 23.
        if (HostName == null || HostName.equals("") || HostName.equals(" ") || HostName.equals("?")) {
            HostName = default_host;
            
            // Fall back to the default telnet port
            ServerPort = 23;
        }
        
        // Format the title bar
        Title = "3270 Access to " + HostName;
        
        // The short name is picked before open(), by scanning the sessions already registered with
        // the applet.
        setShortSessionID();
        
        // Do the initialization of this session
        open();
    }

    /**
     * Open up a session
     */
    public void open() {
        
        // With no layout manager, the children are positioned only by the explicit move and resize
        // calls in resize().
        this.setLayout(null);
        this.setBackground (Color.black);
        
        // Create and add the screen.
        screen = new screen (Columns, Rows, this);
        // The screen is created first because ps3270 draws on it and the OIA area takes its font.
        add (screen);
        if (session_debug)
            he3270ap.debug_log.info("Screen added", debug.SESSION, "sess3270::open() 1");

        // Needs the screen's size in columns and rows, which sessinit sets to 80 by 24.
        ps3270 = new ps3270 (Columns, Rows, screen, this);

        // Create and add the button bar, if needed.
        if (bBar) {
            // Show the images or text for the button bar?
            if (config.getBellsAndWhistles().equals (config.getHEMsg(15))) {
                // Image buttons are used only when the bells-and-whistles setting equals
                // configuration message 15; in every other case the buttons are plain text.
                imageButtons = true;
            }
            
            // setupButtons fills the bar before resetSize, so the size is computed from the
            // buttons that were actually added.
            buttonBar = new buttnbar (this, imageButtons, showText);
            setupButtons();
            buttonBar.resetSize();
            
            add(buttonBar);
            buttonBar.show();
            
            if (session_debug)
                he3270ap.debug_log.info("Button bar added", debug.SESSION, "sess3270::open() 2");
        }
        
        // Create and add the keypad.
        if (!PopupPad) {
            // An inline keypad has 2 rows of 11 keys and is added to this panel; a popup keypad
            // has 4 by 5 keys and is not added here.
            keyPad = new keypad (2, 11, PopupPad, this);
            add (keyPad);
        } else {
            keyPad = new keypad (4, 5, PopupPad, this);
        }
        
        // Loads pads 1 and 2 into the keypad and shows pad 1; showNextPad (function 140) moves
        // between them later.
        keyPad.setPad(config.getKeypad(1));
        keyPad.setPad(config.getKeypad(2));
        keyPad.drawPad (1);
        keyPad.show();
        
        if (session_debug)
            he3270ap.debug_log.info("Keypad added", debug.SESSION, "sess3270::open() 4");

        // Create the OIA area
        if (showOIA) {
            // Built with the screen's font, so that resize() can later size the status line to
            // match the screen text.
            oiaArea = new oia3270 (screen.getFont());
            add (oiaArea);

            oiaArea.show();
            if (session_debug)
                he3270ap.debug_log.info("oiaArea added", debug.SESSION, "sess3270::open() 3");
        }
        
        if (session_debug)
            he3270ap.debug_log.info("Screen initialized", debug.SESSION, "sess3270::open() 5");

        // Create a separate window if desired.
        if (SessOwnWindow) {
            // The frame receives this panel and the configuration, and it is shown right away,
            // before the screen is sized.
            window = new sessfram (this, config);
            window.show();
        }
        // resize() returns early until this flag is true, so it is set only after every child
        // above exists.
        Initialized = true;

        // Resize the screen
        Dimension screenSize = getToolkit().getScreenSize();
        
        if (SessOwnWindow) {
            // In a separate window the screen takes 80% of the display width and the applet's
            // height; for example, a 1280-pixel-wide display gives a width of 1024.
            screen.resize ((int)(screenSize.width * 0.8), config.getApplet().bounds().height);
        } else {
            // Embedded, the screen takes 95% of the applet's width and 80% of its height; for
            // example, an 800x600 applet gives a screen of 760x480.
            screen.resize ((int) (config.getApplet().bounds().width * 0.95), 
                           (int) (config.getApplet().bounds().height * 0.8));

            RetryCount = 0;
            // While the recorded session height is taller than the applet, the font is made one
            // point smaller per pass, for at most five passes; SessHeight is only updated by the
            // resize methods.
            while (SessHeight > config.getApplet().bounds().height && RetryCount < 5) {
                screen.setFontSize (screen.getFont().getSize() - 1, 0);
                RetryCount++;
            }
        }

        // Connect to the host
        tn3270_connection = new tn3270 (HostName, ServerPort, screen, ps3270);

        if (session_debug)
            he3270ap.debug_log.info("Session Initialized", debug.SESSION, "sess3270::open() 6");
    }

    
    /**
     * Resize the screen only.
     * 
     * @param width	   Width of the screen.
     * @param height   Height of the screen.
     */
    public void screenResize (int width, int height) {

        // A width of 0 means the height given is the height of the whole session, so the heights
        // of the children that are showing are taken off; for example, 600 minus a 30-pixel bar,
        // 20-pixel OIA and 50-pixel keypad leaves 500 for the screen.
        if (width == 0) {

            if (buttonBar.isShowing()) height  = height - (buttonBar.size()).height;
            if (oiaArea.isShowing()) height = height - (oiaArea.size()).height;
            if (keyPad.isShowing()) height  = height - (keyPad.size()).height;
        }

        // The logged values come after any subtraction, so the log shows the size the screen
        // actually gets.
        if (session_debug) 
            he3270ap.debug_log.info("Resizing screen to "+width+", "+height, debug.SESSION, 
                                  "sess3270::screenResize()");             

        // The width is passed through unchanged, including 0.
        screen.resize (width, height);
    }

    /**
     * Resize this session.
     */
    public void resize(int width, int height) {
        
        if (session_debug) 
            he3270ap.debug_log.info("Resizing session to "+width+", "+height, debug.SESSION, 
                                  "sess3270::resize()");     
        // Records the size and, when the session has its own window, resizes that frame; the panel
        // itself is not resized by this overload.
        SessWidth  = width;
        SessHeight = height;

        if (SessOwnWindow) window.resize (width, height);
    }

    /**
    * Resize the session's size.
     */
    public void resize() {

        // Stacks the children top to bottom and sums their heights into SessHeight, using the
        // screen's width for all of them; the panel is then resized to the total.
        Font font;
        Dimension dim;

        // Called from sessFunction after the keypad or button bar is toggled; before open()
        // completes, the children it positions may not exist yet.
        if (!Initialized){
        	if (session_debug)
        		he3270ap.debug_log.warning("Can't resize, not initialized", debug.SESSION, 
        								 "sess3270::resize()");
        	return;
        }

        // The screen's width sets the width of every other child.
        SessWidth = (screen.size()).width;

        // A showing button bar sits at y=0 and pushes the screen down by its height; without it,
        // the screen starts at the top.
        if (buttonBar.isShowing()) {
            SessHeight = (buttonBar.size()).height;
            buttonBar.resize (SessWidth, SessHeight);
            buttonBar.move(0, 0);
            screen.move (0, buttonBar.size().height);
        } else {
            SessHeight = 0;
            screen.move (0, 0);
        }
        
        // SessHeight now holds the bottom edge of the screen, which is where the OIA goes.
        SessHeight = SessHeight + (screen.size()).height;

        if (oiaArea.isShowing()) {
            font = screen.getFont();
            // The OIA width follows the screen and its height follows the screen's font, so its
            // height is read again after this call.
            oiaArea.resize (SessWidth, font);
            oiaArea.move (0, SessHeight);
            SessHeight += (oiaArea.size()).height;
        }

        // Only an inline keypad that is showing is placed; a popup keypad takes no space in the
        // panel.
        if (!keyPad.isPopUpPad() && keyPad.isShowing()) {
            dim = screen.size();
            // The keypad gets a tenth of the screen's height; for example, a 480-pixel screen
            // gives a 48-pixel keypad.
            keyPad.resize (SessWidth, dim.height/10);
            keyPad.move (0, SessHeight);
            SessHeight = SessHeight + (keyPad.size()).height;
        }
        
        // The explicit super call avoids this class's resize(int,int), which only records the
        // size.
        super.resize (SessWidth, SessHeight);  // Propagate the change to the parent.
        // The frame is resized to fit this panel, which now has its new size.
        if (SessOwnWindow) window.resize(this);
    }

    /**
     * Set up the button bar according to the configuration
     */
    private void setupButtons() {
        // Entries 0 to 3 of the toolbar list name the images for the left, right, gray-left and
        // gray-right buttons; the buttons themselves start at entry 4.
        int i;
        String [] toolStr = config.getToolbar();
        
        // Use images for the buttons.
        if (imageButtons) {
        	
            // If one image lookup throws, the remaining image setters are skipped and the buttons
            // are still added.
            try {
                buttonBar.setLeftButton (config.getToolbarImageID(toolStr[0]));
                buttonBar.setRightButton (config.getToolbarImageID(toolStr[1]));
                buttonBar.setLeftGrayButton (config.getToolbarImageID(toolStr[2]));
                buttonBar.setRightGrayButton(config.getToolbarImageID(toolStr[3]));
            } catch (he3270ex e) {
            }
            
            // Go through the toolbar and add the enabled buttons.
            for (i=4; toolStr[i+1]!=null; i++) {
                // A failed lookup skips only the current entry; the loop goes on with the next
                // one.
                try {
                    // Entries starting with "spacer" add an empty gap, but only if that spacer is
                    // enabled in the configuration.
                    if (toolStr[i].startsWith ("spacer")) {
                        if (config.isToolbarEnabled(toolStr[i])) {
                            buttonBar.addButton(null, null, null, buttnimg.SPACER, false);
                        }
                    } else {
                        if (config.isToolbarEnabled(toolStr[i])) {
                            Image image = config.getToolbarImageID(toolStr[i]);
                            // The tooltip text is the configuration message whose ID is the
                            // button's help ID; sessFunction shows it on "xhelpOnx".
                            String helpText = config.getHEMsg(config.getToolbarHelpID(toolStr[i]));
                            buttonBar.addButton (image, toolStr[i], helpText,
                            buttnimg.NORMAL,true);
                        }
                    }
                } catch (he3270ex e) {
                };
                // Runs after each entry, so that every button added so far takes the width of the
                // widest one.
                buttonBar.setButtonWidth (buttonBar.getMaxButtonWidth());
            }
        }
        else { // Use text for the buttons.
            // Text buttons have no images and no spacers; only enabled, non-spacer entries are
            // added, each labelled with its name.
            for (i=4; toolStr[i+1]!=null; i++) {
                if (!toolStr[i].startsWith ("spacer")) try {
                    if (config.isToolbarEnabled(toolStr[i])) {
                        buttonBar.addButton(toolStr[i]);
                    }
                } catch (he3270ex e) {
                };
            }
        }
    }
    
    
    /**
     * Close down the session.
     */
    public void close() {
        // Only sessions made with the first constructor are removed from the applet's session
        // list; the separate frame is closed in both cases.
        if (!user_applet) config.getApplet().stopSession (this);
        if (SessOwnWindow) window.dispose();
    }

    
    /**
     * Open another session
     */
    public void openAnother() {
        // The new session's parent frame is this session's own window if it has one, and otherwise
        // the applet's frame.
        if (SessOwnWindow) {
            config.getApplet().startSession (window, config);
        } else {
            config.getApplet().startSession (config.getApplet().getFrame(), config);
        }
    }
    
    
    /**
     * Process a selection from the menu, the keypad or the toolbar
     */
    public void sessFunction (String buttonID, Object target) {
        // An ID of 0 remains when the source is not a Frame, keypad or buttnimg, or when a lookup
        // throws; the check below then ignores the selection.
        int id = 0;
        // Only menu and toolbar selections set a help URL; for keypad selections it stays null.
        URL HelpURL = null;
        try{
            // Check what called this function, the menu, the keypad or the toolbar
            if (target instanceof Frame) {
                if (session_debug)
                    he3270ap.debug_log.info(buttonID+" requested from the menu", 
                                          debug.SESSION, "sess3270::sessionFunction() 2");
                // Each source has its own table in the configuration, so the same buttonID can map
                // to different IDs from the menu, the keypad or the toolbar.
                id = config.getMenuID(buttonID);
                HelpURL = config.getMenuURL(buttonID);
                helpID = config.getMenuHelpID (buttonID);
            } else if (target instanceof keypad) {
                if (session_debug)
                    he3270ap.debug_log.info(buttonID+" requested from the keypad", 
                                          debug.SESSION, "sess3270::sessionFunction() 3");
                id = config.getKeypadID (buttonID);
                helpID = config.getKeypadHelpID (buttonID);
                
            } else if (target instanceof buttnimg) {
                if (session_debug)
                    he3270ap.debug_log.info(buttonID+" requested from the toolbar", 
                                          debug.SESSION, "sess3270::sessionFunction() 4");
                // "xhelpOffx" and "xhelpOnx" are hover notices, not functions; they only change
                // the status line, and only when the session is inside the applet.
                if (buttonID.equals ("xhelpOffx")) {
                    if (!SessOwnWindow) {
                        if (target == PreviousHelpButton) 
                            config.showStatus ("");
                    }
                    return;
                } else if (buttonID.equals ("xhelpOnx")) {
                    if (!SessOwnWindow) {
                        PreviousHelpButton = ((buttnimg)target);
                        config.showStatus (((buttnimg)target).helpText);
                    }
                    return;
                } else {
                    id = config.getToolbarID (buttonID);
                    HelpURL = config.getToolbarURL (buttonID);
                    helpID = config.getToolbarHelpID (buttonID);
                }
            }
        } catch (he3270ex e) {};
        
        
        // Didn't find it
        if (id == 0) {
        	if (session_debug)
                he3270ap.debug_log.warning("Invalid config, id = 0", 
                                         	 debug.SESSION, "sess3270::sessionFunction() 5");
            return;
        }
        
        // Help mode?   Show the message.
        if (whatIsItMode) {
            if (SessOwnWindow) { 
                config.setCursor (window, Frame.DEFAULT_CURSOR );
                msgbox = new hemsgbox (window, config.getHEMsg(helpID), config);
            } else {
                config.setCursor (config.getApplet().getFrame(), Frame.DEFAULT_CURSOR );
                msgbox = new hemsgbox(config.getApplet().getFrame(), 
                                      config.getHEMsg(helpID), config);
            }
            msgbox.show();
            whatIsItMode = false;
            return;
        }
        
        // Execute the selected function
        switch (id) {
            // A session built with the second constructor ignores this function, and the same
            // holds for openAnother.
            case   1:  // New session 
                // Not allowed for a session created with the second constructor
                if (!user_applet)
                    openAnother();
                return;
            case   2:  // Close down the current session
                if (!SessOwnWindow) {
                    config.showStatus ("");
                }
                // The host connection is stopped before close() takes the session down.
                tn3270_connection.stop();
                close();
                return;
            // Toggles the keypad both in visibility and as a child of the panel, so that resize()
            // leaves out a hidden keypad.
            case   5: 
                // Toggle keypad
                if (keyPad.isShowing()) {
                    keyPad.hide();
                    remove(keyPad);
                } else {
                    keyPad.show();
                    add(keyPad);
                }
                // The window's check-menu item is updated only when the toggle came from the
                // toolbar; a toggle from the keypad does not update it.
                if (SessOwnWindow && (target instanceof buttnimg)) { 
                    String menuName = config.getMenuName(id); 
                    window.setCheckMenuItem(menuName, keyPad.isShowing()); 
                }
                resize();
                break;
            // The button bar can be toggled only when the separate-window setting is exactly
            // "YES"; otherwise only the resize below runs.
            case   6:  // Toggle button bar
                if (config.getSeparateWindow().equals ("YES")) { 
                    if (buttonBar.isShowing()) { 
                        buttonBar.hide(); 
                        remove(buttonBar); 
                    } else { 
                        add(buttonBar); 
                        buttonBar.show(); 
                    } 
                    if (SessOwnWindow && (target instanceof buttnimg)) { 
                        String menuName = config.getMenuName(id); 
                        window.setCheckMenuItem(menuName, buttonBar.isShowing()); 
                    } 
                }
                resize();
                break;
            // Returns without taking focus back to the screen; the mode is cleared by the next
            // selection.
            case  10:  // What is it mode
                whatIsItMode = true;
                if (SessOwnWindow) 
                    config.setCursor (window,Frame.HAND_CURSOR);
                else
                    config.setCursor (config.getApplet().getFrame(),Frame.HAND_CURSOR);                
                return;
            case  11: // Next session
                he3270ap appl = config.getApplet();
                sess3270 nextSession = appl.ldr_config.getNextSession(this);
                // If the next session's separate-window setting equals configuration message 16, a
                // sound plays and message 184, filled in with the maximum number of sessions, is
                // shown instead of switching sessions.
                if (nextSession.config.getSeparateWindow().equals(this.config.getHEMsg(16))) {
                    config.playAudioClip ("200");
                    hemsgbox msbox = new hemsgbox ( window,
                           config.getHEMsg (184,
                           String.valueOf (appl.ldr_config.getMaxNumberOfSessions ())), config);
                    msbox.show();
                    msbox.move(250,200);
                    msbox.resize(400,150);
                } else {
                    nextSession.show();
                }
                return;
            // Help selections open the URL taken from the menu or toolbar table; the parent is the
            // session's own window or the applet's frame.
            case  13:   // Help topics
            case  14:
            case  16:
            case  17:
            case  18:
                if (SessOwnWindow) {
                    config.showHEHelp(window,HelpURL);
                } else {
                    config.showHEHelp(config.getApplet().getFrame(), HelpURL);
                }
                break;
            // Opens the shared debug log window; this path returns early, so focus is not given
            // back to the screen.
            case  19: // Show the debug output
                appl =config.getApplet();
                appl.debug_log.show();
                return;
            case  60:  // Help topics
            case  71:
                if (SessOwnWindow) {
                    config.showHEHelp(window,HelpURL);
                } else {
                    config.showHEHelp(config.getApplet().getFrame(), HelpURL);
                }
                break;
            // Cases 100 to 111 send the function keys F1 to F12 without modifiers; cases 120 to
            // 131 send the same keys with Shift to give F13 to F24.
            case 100: ps3270.keyDown (Event.F1, 0, screen.getCursorRow(), screen.getCursorCol()); // F1
                // Each key is sent at the cursor's current row and column, which are read at the
                // moment of the call.
                break;
            case 101: ps3270.keyDown (Event.F2, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 102: ps3270.keyDown (Event.F3, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 103: ps3270.keyDown (Event.F4, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 104: ps3270.keyDown (Event.F5, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 105: ps3270.keyDown (Event.F6, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 106: ps3270.keyDown (Event.F7, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 107: ps3270.keyDown (Event.F8, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 108: ps3270.keyDown (Event.F9, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 109: ps3270.keyDown (Event.F10, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 110: ps3270.keyDown (Event.F11, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 111: ps3270.keyDown (Event.F12, 0, screen.getCursorRow(), screen.getCursorCol()); // F12
                break;
            case 112: ps3270.keyDown (Event.HOME, 0, screen.getCursorRow(), screen.getCursorCol()); // Home
                break;
            case 113: ps3270.keyDown (ps3270.PA2_Key, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 114: ps3270.keyDown (ps3270.Esc_Key, 0, screen.getCursorRow(), screen.getCursorCol()); // ESC
                break;
            // Erase EOF and erase-input work on the presentation space directly, not as
            // keystrokes.
            case 116: ps3270.eraseToEof (screen.getCursorRow(), screen.getCursorCol()); break; // Erase EOF
            case 117: ps3270.eraseInputFields(); break;
            case 118: ps3270.keyDown (ps3270.Attn_Key, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 119: ps3270.keyDown (ps3270.SysReq_Key, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 120: ps3270.keyDown (Event.F1, Event.SHIFT_MASK, screen.getCursorRow(), screen.getCursorCol()); // F13
                break;
            case 121: ps3270.keyDown (Event.F2, Event.SHIFT_MASK, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 122: ps3270.keyDown (Event.F3, Event.SHIFT_MASK, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 123: ps3270.keyDown (Event.F4, Event.SHIFT_MASK, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 124: ps3270.keyDown (Event.F5, Event.SHIFT_MASK, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 125: ps3270.keyDown (Event.F6, Event.SHIFT_MASK, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 126: ps3270.keyDown (Event.F7, Event.SHIFT_MASK, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 127: ps3270.keyDown (Event.F8, Event.SHIFT_MASK, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 128: ps3270.keyDown (Event.F9, Event.SHIFT_MASK, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 129: ps3270.keyDown (Event.F10, Event.SHIFT_MASK, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 130: ps3270.keyDown (Event.F11, Event.SHIFT_MASK, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 131: ps3270.keyDown (Event.F12, Event.SHIFT_MASK, screen.getCursorRow(), screen.getCursorCol());
                break; // F24
            case 132: ps3270.keyDown (ps3270.PA3_Key, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            case 136: ps3270.endField (screen.getCursorRow(), screen.getCursorCol()); // EndField
                break;
            case 137: ps3270.eraseField (screen.getCursorRow(), screen.getCursorCol()); // EraseField
                break;
            // Toggles the ruler on the screen; the presentation space is not touched.
            case 138: screen.toggleRule(); break;//Toggle rules
            case 139: // Change cursor.
				  	  // The block and underscore cursors swap with each other; while the insert cursor
				  	  // shows, the saved oldCursor is swapped instead, so the change takes effect when
				  	  // insert mode ends.
				  	  if (screen.currentCursor == screen.UNDER) {
					      screen.setCursorType(screen.BLOCK);
					  }
					  else if (screen.currentCursor == screen.BLOCK) {
					       screen.setCursorType(screen.UNDER);
					  }
					  else if (screen.currentCursor == screen.INSERT) {
					      if (screen.oldCursor == screen.UNDER) screen.oldCursor = screen.BLOCK;
						  else if (screen.oldCursor == screen.BLOCK) screen.oldCursor = screen.UNDER;
				      }
				      break;
            // Moves between the pads loaded in open().
            case 140: keyPad.showNextPad(); break; //Next pad
            case 141: ps3270.keyDown (ps3270.Enter_Key, 0, screen.getCursorRow(), screen.getCursorCol());
                break; // Enter
            case 142: ps3270.keyDown (ps3270.Insert_Key, 0, screen.getCursorRow(), screen.getCursorCol());
                break;
            // Enter with the SHIFT modifier is sent as its own function, separate from plain Enter
            // (141).
            case 143: ps3270.keyDown (ps3270.Enter_Key, Event.SHIFT_MASK, screen.getCursorRow(), screen.getCursorCol());
                break; // Shifted Enter
            case 144: ps3270.keyDown (ps3270.Delete_Key, 0, screen.getCursorRow(), screen.getCursorCol());
                break; // Delete
            default:
              break;
        }
        // Each function that ends with break, and not return, gives focus back to the screen, so
        // typing goes on there after a button or menu click.
        screen.deliverEvent (new Event (this,Event.GOT_FOCUS,null));
    }
    
    /**
     * Display the session.
     */
    public void show() {
        // Only a session with its own window reacts here; it brings up the frame and gives focus
        // to the screen.
        if (SessOwnWindow) {
            window.show();
            screen.deliverEvent (new Event (this,Event.GOT_FOCUS,null));
        }
    }

    /**
     * Handle a mouse down event.
     */
    private void mouseDown (short button, int x, int y) {
        // A keypad shown in its own frame is hidden by either button, and the screen cursor is
        // then changed back; otherwise a click moves the cursor to the pointer.
        switch (button) {
            case LEFT:
                if (keyPad.inFrame && keyPad.isShowing) {
                    keyPad.hide();
                    screen.changeCursor (true, false);
                } else {
                    screen.cursorToMouse (x, y);
                }
                break;
            case MIDDLE:
                break;
            case RIGHT:
                // A right click toggles a framed keypad, changing the screen cursor first when the
                // keypad is about to be shown.
                if (keyPad.inFrame) {
                    if (keyPad.isShowing) {
                        keyPad.hide();
                        screen.changeCursor (true, false);
                    } else {
                        screen.changeCursor (false, false);
                        keyPad.show();
                    }
                } else {
                    screen.cursorToMouse(x, y);
                }
                break;
        }
    }

    /**
     * Handle an event.
     */
    public boolean handleEvent (Event evt) {
        // Key events always go to ps3270 at the current cursor position, and are consumed.
        switch (evt.id) {
            case Event.KEY_PRESS:
            case Event.KEY_ACTION:
                ps3270.keyDown (evt.key, evt.modifiers, screen.getCursorRow(), screen.getCursorCol());
                return true;
            case Event.MOUSE_DOWN:
                // Mouse-down events are consumed even when the target is not the screen; only
                // clicks on the screen are acted on.
                if (evt.target instanceof screen) {
                    if ((evt.modifiers & Event.META_MASK) != 0) {
                        mouseDown (RIGHT, evt.x, evt.y);
                    } else {
                        mouseDown (LEFT, evt.x, evt.y);
                    }
                }
                return true;
            case Event.ACTION_EVENT:
                if(session_debug)
            		he3270ap.debug_log.info("In Event Handler ACTION_EVENT", 
                						  debug.SESSION, "sess3270::handleEvent() 1");
                // evt.arg is cast to String, so action events from these three sources must carry
                // their function name as the argument.
                if (evt.target instanceof buttnimg || evt.target instanceof keypad || evt.target instanceof Frame) {
            		if(session_debug)
                    	he3270ap.debug_log.info("Handling event "+evt.arg, 
                    						  debug.SESSION, "sess3270::handleEvent() 2");
                    sessFunction ((String)evt.arg, evt.target);
                    return true;
                } else {
                    return super.handleEvent(evt);
                }
            case Event.GOT_FOCUS:
                // The event is retargeted to this panel before it is passed to the screen.
                evt.target = this;
                return screen.handleEvent (evt);
            default:
                return super.handleEvent (evt);
        }
    }
    
    
    /**
     * Get the short session name
     */
    public char getShortSessionName() {
        // Returns the letter chosen by setShortSessionID; other sessions compare against it when
        // they pick their own letter.
        return short_session_name;
    }
    
    /**
     * Set the short session name (the first letter not used by another session).  
     */
    public synchronized void setShortSessionID() {
        // For each letter from A to Z, the inner loop looks for a registered session that already
        // uses it; if the inner loop runs to the end without a match, the letter is free and the
        // search stops. For example, with sessions A and C registered, A is taken, B has no match,
        // so B is chosen.
        char [] available_names = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        int name_id = 0, matched_id = 0;
        
        for (name_id=0; name_id<available_names.length; name_id++) {
            for (matched_id=0; matched_id<he3270ap.ldr_config.getNumberOfSessions(); matched_id++) {
                if (he3270ap.ldr_config.getSession(matched_id).getShortSessionName() == available_names[name_id]) {
                    break;
                }
            }
            // The inner loop reaches the session count only when no session matched, which marks
            // the letter as free.
            if (matched_id == he3270ap.ldr_config.getNumberOfSessions()) break;
        }
        
        short_session_name = available_names[name_id];
    }
}
