import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.util.Date;

/**
 * Trace window for the emulator. It is built only in debug mode; otherwise it holds no controls
 * and every logging call does nothing.
 */
public class debug extends Frame implements Runnable {
 
 
  static final String copyright =
    "Copyright Northwind Ltd 1996. All rights reserved.\n" +
      "U.S. Government Users Restricted Rights - Use, duplication\n" +
	"or disclosure restricted by GSA ADP Schedule Contract with\n" +
	  "Northwind Ltd.\n\n";
 
  /**
   * Module IDs for warning, info and error. Each one indexes modules[] below, so a new ID needs a
   * matching name there, or log throws ArrayIndexOutOfBoundsException.
   */
  public static  int LOADER    = 0,
                    SESSION    = 1,
                    DS3270     = 2,
                    BUFFER     = 3,
                    PS3270     = 4,
		    TN3270     = 5,
		    CONFIG     = 6;

  /**
   * Names are padded to seven characters so the ModuleID column lines up in the fixed-width font.
   */
  private String  modules[]   = {  "Loader ", "Session", "DS3270 ", "Buffer ",
				   "PS3270 ", "TN3270 ", "Config " };
  private boolean is_debug = false,
    is_application = false,
    wrapLog = true;
  /**
   * Set once the log passes maxSize in keep mode. It blocks every further append until Clear is
   * pressed or wrap mode is chosen again.
   */
  private boolean logFull =false;
 
  /**
   * Once the text passes maxSize characters in wrap mode, the first trimValue characters are
   * dropped. For example, 25100 characters become 22600. Only one trim happens per append, so one
   * very long message can leave the text above maxSize.
   */
  private static int maxSize = 25000;
  private static int trimValue = 2500;

  private int txtlen;

  private he3270cf config;

  private Panel   butnPanel;
  private Panel   selPanel,
                  topPanel,
                  controlPanel,
                  midPanel;


  private Checkbox tn,
                   ps,
	           ds,
	           buf,
                   ldr,
                   sess,
                   cf,
                   logkeep,
	           logwrap;

  private CheckboxGroup logControl;

  private Label   cbText;

  private TextArea msgArea;
  private Button exit,
                 help,
                 clear;

  /**
   * The resource texts for the buttons are read even when the window is not built. None of the
   * controls exist unless debug is true.
   */
  public debug(boolean debug, boolean isApplication, he3270cf config) {
    // This method creates the controls in the Trace window

    String debug_exit = null,
           debug_help = null,
           debug_clear = null;

    this.config = config;
    is_debug = debug;
    is_application = isApplication;

    txtlen = 0;

    // Get the resource text
    debug_exit = config.getHEMsg(136);
    debug_help = config.getHEMsg(34);
    debug_clear = config.getHEMsg(154);

    if ( is_debug ) {

      setTitle( config.getHEMsg(137) );

      topPanel = new Panel();
      topPanel.setLayout(new BorderLayout());

      selPanel     = new Panel();

      tn   = new Checkbox( config.getHEMsg(139), null, false );
      ds   = new Checkbox( config.getHEMsg(141), null, false );
      ps   = new Checkbox( config.getHEMsg(142), null, false );
      buf  = new Checkbox( config.getHEMsg(143), null, false );
      // Loader and Config tracing start switched on; the other modules start off.
      ldr  = new Checkbox( config.getHEMsg(144), null, true );
      cf   = new Checkbox( config.getHEMsg(145), null, true );
      sess = new Checkbox( config.getHEMsg(146), null, false );

      controlPanel = new Panel();

      logControl = new CheckboxGroup();
      logkeep = new Checkbox( config.getHEMsg(179), logControl, false );
      // Wrap is the default, which matches the initial value of wrapLog.
      logwrap = new Checkbox( config.getHEMsg(180), logControl, true );

      midPanel = new Panel();
      midPanel.setLayout(new BorderLayout());

      selPanel.add(tn);       // TN3270 trace.
      selPanel.add(ds);       // DS3270 trace.
      selPanel.add(ps);       // PS3270 trace.
      selPanel.add(buf);      // Buffer trace.
      selPanel.add(ldr);      // Loader trace.
      selPanel.add(cf);       // Config trace.
      selPanel.add(sess);     // Session trace.

      controlPanel.add( logkeep );
      controlPanel.add( logwrap );

      midPanel.add("North", selPanel);
      midPanel.add("South", controlPanel);

      cbText = new Label( config.getHEMsg(138), Label.CENTER );
      topPanel.add("North", cbText);
      topPanel.add("South", midPanel);

      butnPanel = new Panel();
      butnPanel.setLayout(new FlowLayout(FlowLayout.LEFT) );

      exit = new Button( debug_exit );
      butnPanel.add(exit);

      clear = new Button( debug_clear );
      butnPanel.add(clear);

      help = new Button( debug_help );
      // Help is enabled only when config.isApplet() reports true.
      help.enable( config.isApplet() );
      butnPanel.add(help);

      msgArea = new TextArea(15, 80);
      // Non-proportional font for the trace window
      setFont(new Font("Courier",Font.BOLD,12));
      // These colours come from the applet's loader configuration, so the applet must be reachable
      // here when debug is true.
      setForeground( config.getApplet().ldr_config.getForegroundColor() );
      setBackground( config.getApplet().ldr_config.getBackgroundColor() );

      setLayout(new BorderLayout());
      add("North", topPanel);
      add("Center", msgArea);
      add("South", butnPanel);

      // The window is built hidden and is shown elsewhere.
      hide();

    }

  }

  /**
   * Must run after construction so each module gets the initial checkbox states. The is_debug
   * guard matters because the checkboxes are null outside debug mode.
   */
  public void initDebug() {

    // If we are in debug mode, pass each checkbox state on to its module
    if ( is_debug ) {
      notifyAllmodules();
    }

  }

  /**
   * Each trace checkbox pushes its new state to its module at once. The two log radio buttons only
   * switch the mode. Returns true when the event was handled here.
   */
  public boolean action(Event evt, Object obj) {
    // This method captures the action events from the GUI and calls its
    // related method
    if (evt.target.equals(tn)) {
      notifyTN3270( tn.getState() );
    } else
      if (evt.target.equals(ds)) {
	notifyDS3270( ds.getState() );
      } else
	if (evt.target.equals(ps)) {
	  notifyPS3270( ps.getState() );
	} else
	  if (evt.target.equals(buf)) {
	    notifyBuffer( buf.getState() );
	  } else
	    if (evt.target.equals(ldr)) {
	      notifyLoader( ldr.getState() );
	    } else
	      if (evt.target.equals(cf)) {
		notifyConfig( cf.getState() );
	      } else
		if (evt.target.equals(sess)) {
		  notifySession( sess.getState() );
		} else
		  // keep and wrap logs
		  if ( evt.target.equals( logkeep ) ) {
		    wrapLog = false;
		  } else
		    if ( evt.target.equals( logwrap ) ) {
		      // Switching back to wrap also resumes a log that filled up in keep mode.
		      wrapLog = true;
		      logFull = false;
		    } else
		      return super.action(evt,obj);

    return true;
  }

  /**
   * Every notify call writes an info line first. With all seven modules this adds seven entries,
   * each tagged with the Loader module.
   */
  private void notifyAllmodules() {
    // This method updates all the modules with the trace flag

    notifySession( sess.getState() );
    notifyTN3270( tn.getState() );
    notifyPS3270( ps.getState() );
    notifyDS3270( ds.getState() );
    notifyConfig( cf.getState() );
    notifyLoader( ldr.getState() );
    notifyBuffer( buf.getState() );

  }

  private void notifySession(boolean state) {
    // This method updates the session with the trace flag

    info( "Setting the debug flag in Session to " + state,
	  LOADER,
	  "debug::notifySession()" );

    // setDebug is called on the class itself, so the flag applies to every instance of that class.
    sess3270.setDebug( state );
  }

  private void notifyTN3270(boolean state) {
    // This method updates the tn3270 with the trace flag

    info("Setting the debug flag in TN3270 to " + state,
	 LOADER,
	 "debug::notifyTN3270()");

    tn3270.setDebug( state );
  }

  private void notifyPS3270(boolean state) {
    // This method updates the ps3270 with the trace flag

    info("Setting the debug flag in PS3270 to " + state,
	 LOADER,
	 "debug::notifyPS3270()");

    ps3270.setDebug( state);
  }

  private void notifyDS3270(boolean state) {
    // This method updates the ds3270 with the trace flag

    info("Setting the debug flag in DS3270 to " + state,
	 LOADER,
	 "debug::notifyDS3270()");

    ds3270.setDebug( state );
  }

  private void notifyConfig(boolean state) {
    // This method updates the config class with the trace flag

    info("Setting the debug flag in Config to " + state,
	 LOADER,
	 "debug::notifyConfig()");

    he3270cf.setDebug( state );
  }

  private void notifyLoader(boolean state) {
    // This method updates the loader class with the trace flag

    info("Setting the debug flag in Loader to " + state,
	 LOADER,
	 "debug::notifyLoader()");

    he3270ap.setDebug( state );
  }

  private void notifyBuffer(boolean state) {
    // This method updates the buffer class with the trace flag

    info("Setting the debug flag in Buffer to " + state,
	 LOADER,
	 "debug::notifyBuffer()");

    buffer.setDebug( state );
  }

  public boolean handleEvent(Event evt) {
    // This method captures the events from the GUI and calls its
    // related method.
    if (evt.id == Event.WINDOW_DESTROY)
      hide();

    // Exit and Clear fall through to super.handleEvent; only Help consumes the event.
    if ( evt.id == Event.ACTION_EVENT) { // Button events

      // Exit button
      if ( evt.target == exit )
	hide();
      else
	// Help button
	if ( evt.target == help ) {
	  config.showHEHelp(this,"ldebug");
	  return true;
	} else
	  // Clear
	  if ( evt.target == clear ) {
	    // Clearing the text also restarts logging that stopped in keep mode.
	    msgArea.setText( "" );
	    logFull = false;
	  }
    }

    return super.handleEvent( evt );

  }

  /**
   * Sizes the window to fit its controls; does nothing when the window was never built. The
   * layout runs on the AWT event thread, which appends to the log too: laid out from another
   * thread at the same time, the two lock each other.
   */
  public void run() {
    // This method sets the size of the trace window to the size of
    // the controls put in the trace window
    if ( is_debug )
      if ( EventQueue.isDispatchThread() )
        pack();
      else
        EventQueue.invokeLater( this );

  }

  /**
   * Appends a raw line with no header. The text length is read back after each append so it can be
   * compared with maxSize.
   */
  public void println( String outPut ) {
    // This method appends the trace message onto the TextArea
    if ( is_debug && !logFull ) {
      msgArea.appendText( outPut + "\n" );

      txtlen = msgArea.getText().length();

      // Trim the start of the log, or stop logging once it is full
      if ( txtlen > maxSize )
        if ( wrapLog) {
          msgArea.replaceText( "", 0, trimValue );
        } else
          logFull = true;
    }
  }

  public void warning(String info, int Module, String ProbeID ) {
    // This method formats the warning message for the trace window

    if ( is_debug )
      log( info,
	   Module,
	   ProbeID,
	   config.getHEMsg( 147 ) );

  }

  public void info(String info, int Module, String ProbeID) {
    // This method formats the flag information message for the trace window

    if ( is_debug )
      log( info,
	   Module,
	   ProbeID,
	   config.getHEMsg( 148 ) );

  }

  public void error(String info, int Module, String ProbeID) {
    // This method formats the error information message for the trace window

    if ( is_debug )
      log( info,
	   Module,
	   ProbeID,
	   config.getHEMsg( 149 ) );

  }

  /**
   * Synchronized so the lines of one entry are not mixed with another caller's entry. println is
   * not synchronized, so its lines can still fall between them.
   */
  private synchronized void log( String info,
				int Module,
				String ProbeID,
				String msgType ) {
    // This method formats the information message for the trace window
    // (flag, error, etc.).
    if ( is_debug && !logFull ) {
      // Each entry has the message on its own line, then one line with the time, type, module and
      // probe ID.
      msgArea.appendText( "\n" +
			 info +
			 "\n" );

      msgArea.appendText( "          " +
			 (new Date()).toLocaleString() );

      msgArea.appendText( "     " +
			 msgType  +
			 "      " );
      msgArea.appendText( "     ModuleID = " +
			 modules[ Module ] );
      msgArea.appendText( "     ProbeID = " +
			 ProbeID  +
			 "\n" );

      txtlen = msgArea.getText().length();

      // Trim the start of the log, or stop logging once it is full
      if ( txtlen > maxSize )
        if ( wrapLog ) {
          msgArea.replaceText( "", 0, trimValue );
        } else
          logFull = true;
    }

  }

}
