/*
 * Holds the settings of one 3270 terminal session: text options checked against entries of a
 * message table, the server host and port, the user ID, the applet it runs in, and a
 * release.version.CSD level. Most setters that change a value call setChanged and then
 * notifyObservers, so registered observers see each update. setNLSCode and setBaseMsgs must run
 * before any getHEMsg call, because the option setters compare their input with message-table
 * entries. setThemeContext loads pipe-delimited menu, toolbar, keypad, audio and color rows for
 * the current theme and builds name-to-ID hash tables; the menu, toolbar, keypad, audio and color
 * lookups read those arrays, so it must be called before them. Errors are raised as he3270ex
 * carrying message-table text.
 */
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Observable;
import java.util.StringTokenizer;

public class he3270cf extends Observable implements Cloneable {

  static final String copyright =
      "Copyright Example Corporation 1996. All rights reserved.\n" +
      "U.S. Government Users Restricted Rights - Use, duplication\n" +
      "or disclosure restricted by GSA ADP Schedule Contract with\n" +
      "Example Corp.\n\n";

  //		            DATA MEMBERS

  // Operational variables. (Java)

  private String status_msg;
  /**
   * Language code; setBaseMsgs loads tables only for "EN".
   */
  private String nls_code;
  /**
   * Message table indexed by number and read by getHEMsg; it is null until setBaseMsgs has loaded
   * it.
   */
  private String[] base_msgs;
  /**
   * Character translation tables, indexed directly by the short passed to ebc2asc and asc2ebc.
   */
  private short[] ebc2asc;
  private short[] asc2ebc;
  private String separate_window;
  /**
   * When true, setTheme("") resets the theme to message 14 instead of keeping the current value.
   */
  private boolean theme_defaulted;
  private String theme;
  private String protocol;
  private String tn3270e_server;
  private int tn3270e_server_port;
  private String graphics;
  private String audio;
  private String user_id;
  private String auto_connect;
  private he3270ap applet;
  private URL home;
  private boolean is_applet;
  private boolean is_web_served; // document base is not a file: URL
  private boolean is_debug;
  /**
   * release, version and csd are set together by setSysLevel and joined with dots by getSysLevel.
   */
  private int release;
  private int version;
  private int csd;

  // Phrases involved in theme context.

  // Menu bar definitions.

  private String[] menu_bar_context;
  /**
   * Maps each menu name (field 2 of a menu row) to its ID string (field 0); setThemeContext
   * rebuilds it.
   */
  private Hashtable menu_bar_hashtable;
  /**
   * Slot count of the arrays built by both getMenu methods; one slot is used by the "" terminator,
   * so 50 or more matching rows raise ArrayIndexOutOfBoundsException.
   */
  private static final int MAX_MENU = 50;

  // Toolbar definitions.

  private String[] tool_bar_context;
  /**
   * Maps each toolbar name (field 1) to its ID string (field 0).
   */
  private Hashtable tool_bar_hashtable;
  /**
   * getToolbar writes one slot per toolbar row plus a terminator, so at most 19 rows fit.
   */
  private static final int MAX_TOOLBAR = 20;

  // Keypad definitions.

  private String[] keypad_context;
  /**
   * Maps each keypad name (field 2) to its ID string (field 0).
   */
  private Hashtable keypad_hashtable;
  /**
   * Slot count of the array built by getKeypad; it has room for 59 keys plus the terminator.
   */
  private static final int MAX_KEYPAD = 60;

  // Audio definitions.

  private String[] audio_context;

  // Color definitions.

  private String[] color_context;
  /**
   * Color rows: field 0 is the color name, field 1 a display name and field 2 an integer RGB
   * value.
   */
  private String[] colors;

  // Global debug flag.

  private static boolean config_debug;

  //		      CONSTRUCTOR METHODS

  public he3270cf(he3270ap applet, String sessionName, boolean standalone) {
    // Any exception in this block is printed and the remaining settings stay at their Java
    // defaults; the order matters because every option setter below validates against getHEMsg.
    try {
      // Construct and initialize a default object.

      setStatus("");

      // The code is set first because setBaseMsgs reads it to pick the message table.
      setNLSCode("EN");
      setBaseMsgs();

      // Option values are compared with messages 15 and 16, the two accepted values; the defaults
      // here take one of them directly from the table.
      setSeparateWindow(getHEMsg(15));
      setThemeDefaulted(false);
      setTheme(getHEMsg(14));
      setProtocol(getHEMsg(118));
      // Port 23 is the default until a string or int port is set.
      setTN3270EServerPort(23);
      setGraphics(getHEMsg(15));
      setAudio(getHEMsg(16));

      // Reading the property can throw inside a restricted applet, so "guest" is used then.
      try {
        setUserID(System.getProperty("user.name"));
      }
      catch (Exception e) {
        setUserID("guest");
      }

      setAutoConnect(getHEMsg(16));

      // Capture the applet.

      setApplet(applet);

      // A standalone run or a missing document base means no home URL, not an applet and the
      // server from message 126; the || keeps getDocumentBase from being called when standalone is
      // true.
      if (standalone || getApplet().getDocumentBase() == null) {
        setHome(null);
        setIsApplet(false);
        setWebServed(false);
        setTN3270EServer(getHEMsg(126));
      }
      else {
        setHome(getApplet().getDocumentBase());
        setIsApplet(true);
        if (!getHome().equals("") && !(getHome().getProtocol().toUpperCase()).startsWith("FILE"))
          setWebServed(true);
        else
          setWebServed(false);
        // The server defaults to the host that served the page; a file URL has an empty host, and
        // setTN3270EServer ignores "", leaving the server unset.
        setTN3270EServer( (getHome()).getHost());
      }

      setGlobalDebug(getHEMsg(16));
		  setSysLevel(0,0,2);     // release, version, CSD

    }
    catch (Exception e) {
      System.out.println("Example Host On-Demand error in he3270cf constructor:" + e.getMessage());
    }
    // Runs after every construction, so a setDebug(true) made earlier is cleared for all
    // instances.
    config_debug = false;
  }

  /**
   * super.clone copies every field shallowly; the settings are then passed again through the
   * setters, which validate them, and setBaseMsgs gives the copy message arrays of its own. The
   * context arrays and hash tables stay shared with this object.
   */
  public Object clone() {
    he3270cf copy = null;
    try {
      copy = (he3270cf)super.clone();
      copy.setStatus("");
      copy.setNLSCode(getNLSCode());
      copy.setBaseMsgs();
      copy.setSeparateWindow(getSeparateWindow());
      copy.setThemeDefaulted(getThemeDefaulted());
      copy.setTheme(getTheme());
      copy.setProtocol(getProtocol());
      // A page without a host and without a HostName parameter leaves the server unset; the copy
      // keeps it unset too.
      if (getTN3270EServer() != null)
        copy.setTN3270EServer(getTN3270EServer());
      copy.setTN3270EServerPort(getTN3270EServerPort());
      copy.setGraphics(getGraphics());
      copy.setAudio(getAudio());
      copy.setUserID(getUserID());
      copy.setAutoConnect(getAutoConnect());
      copy.setApplet(getApplet());
      copy.setHome(getHome());
      copy.setIsApplet(isApplet());
      copy.setWebServed(isWebServed());
      // The boolean flag is turned back into message 15 or 16 because the String overload of
      // setGlobalDebug is the one used here.
      if (isDebug())
        copy.setGlobalDebug(getHEMsg(15));
      else
        copy.setGlobalDebug(getHEMsg(16));
      copy.setSysLevel(getRelease(),getVersion(),getCSD());

    }
    catch (CloneNotSupportedException e) {
      // If super.clone fails the method returns null; if a setter throws he3270ex the partly
      // updated copy is returned.
      if (config_debug)
          getApplet().debug_log.error(e.getMessage(),debug.CONFIG,getClass().getName()+"::clone-1");
    }
    catch (he3270ex ex) {
      if (config_debug)
          getApplet().debug_log.error(ex.getMessage(),debug.CONFIG,getClass().getName()+"::clone-2");
    }
    return (copy);
  }

  //		         TO_STRING METHOD

  public String toString() {
    // Status text and the applet reference are not included.
    return (" NLS_code=" + getNLSCode() + " Seperate_window=" +
            getSeparateWindow() + " Theme_defaulted=" + getThemeDefaulted() +
            " Theme=" + getTheme() + " Protocol=" + getProtocol() +
            " TN3270E_server=" + getTN3270EServer() + " TN3270E_server_port=" +
            String.valueOf(getTN3270EServerPort()) + " Graphics=" +
            getGraphics() + " Audio=" + getAudio() + " User_ID=" + getUserID() +
            " Auto_connect=" + getAutoConnect() + " Home=" + getHome() +
            " Is_applet=" + isApplet() +
            " Is_web_served=" +
            isWebServed() +
            " Is_debug=" +
            isDebug() +
            " SysLevel=" + getSysLevel());
  }

  //		            MUTATOR METHODS
  // STATUS: status_msg
  public String getStatus() {
    return (status_msg);
  }

  public void setStatus(String value) {
    status_msg = value;
  }

  /**
   * Stores the text first, so the no-argument form can show it again later.
   */
  public void showStatus(String msg) {
     setStatus(msg);
     showStatus();
  }

  /**
   * Outside an applet the text is only stored.
   */
  public void showStatus() {
     if (isApplet()) {
          getApplet().showStatus(getStatus());
     }
  }

  // NATIONAL LANGUAGE CODE:  nls_code

  public String getNLSCode() {
    return (nls_code);
  }

  /**
   * An empty code is ignored. The message tables are not reloaded here; setBaseMsgs must be called
   * to switch them.
   */
  public void setNLSCode(String value) throws he3270ex {

    if (value.equals(""))
      return;

    nls_code = value;
    setChanged();
    notifyObservers();
  }

  // HOST ON-DEMAND MESSAGES: base_msgs

  public String getHEMsg(int index) {
    // An index outside the table raises ArrayIndexOutOfBoundsException, and a table that is not
    // loaded raises NullPointerException.
    return (base_msgs[index]);
  }

  /**
   * Replaces every occurrence of oldstr with newstr. The step of 2 after the match assumes a
   * two-character placeholder such as "%1". For example, "File %1 not found" with "a.txt" gives
   * "File a.txt not found". The search goes on after the text put in, so newstr may hold oldstr.
   */
  private String replace(String src, String oldstr, String newstr) {
    for (int from = 0; src.indexOf(oldstr, from) != -1; ) {
      int c = src.indexOf(oldstr, from);
      // The search resumes right after the inserted text, e.g. "%1 of %1" with "ab": c=0 gives "ab
      // of %1" and from=2, then c=6 gives "ab of ab". An empty newstr leaves from at c, which is
      // still correct.
      from = c + newstr.length();
      // The three branches give the same result as the general form; the first two just skip an
      // empty head or tail.
      if (c == 0)
        src = newstr + src.substring(c + 2);
      else if (c == src.length() - 2)
        src = src.substring(0, c) + newstr;
      else
        src = src.substring(0, c) + newstr + src.substring(c + 2);
    }
    return (src);
  }

  /**
   * Fills %1 only; the overloads below chain, so getHEMsg(96, "menu", "Edit") puts "menu" for %1
   * and "Edit" for %2.
   */
  public String getHEMsg(int idx, String s1) {
    String retval = getHEMsg(idx);
    return (replace(retval, "%1", s1));
  }

  public String getHEMsg(int idx, String s1, String s2) {
    String retval = getHEMsg(idx, s1);
    return (replace(retval, "%2", s2));
  }

  public String getHEMsg(int idx, String s1, String s2, String s3) {
    String retval = getHEMsg(idx, s1, s2);
    return (replace(retval, "%3", s3));
  }

  public char ebc2asc(short value) {
    // A negative value or one past the table's end raises ArrayIndexOutOfBoundsException.
    return (char) (this.ebc2asc[value]);
  }

  public char asc2ebc(short value) {
    return (char) (this.asc2ebc[value]);
  }

  /**
   * The local nls_code hides the field. Only "EN" loads tables, and each array comes from its own
   * new hemsgsen. Any other code keeps the previous tables but still notifies observers.
   */
  public void setBaseMsgs() {
    String nls_code = getNLSCode();
    if (nls_code.equals("")) return;  //no point in continuing at this time

    if(nls_code.equals("EN")) {
      base_msgs = new hemsgsen().msgs;
      ebc2asc = new hemsgsen().ebc2asc;
      asc2ebc = new hemsgsen().asc2ebc;
    }
    setChanged();
    notifyObservers();
  }

  // SEPARATE WINDOW:  separate_window
  public String getSeparateWindow() {
    return (separate_window);
  }

  /**
   * An empty value keeps the current setting; message 15 or 16 in any case is stored upper-cased;
   * anything else raises message 22 with the value.
   */
  public void setSeparateWindow(String value) throws he3270ex {
    if (value.equals("")) {
      return;
    }
    if ( (!value.equalsIgnoreCase(getHEMsg(15))) &&
        (!value.equalsIgnoreCase(getHEMsg(16))))
      throw new he3270ex(getHEMsg(22, value));
    separate_window = value.toUpperCase();
    setChanged();
    notifyObservers();
  }

  // THEME DEFAULTED:  theme_defaulted

  public boolean getThemeDefaulted() {
    return (theme_defaulted);
  }

  public void setThemeDefaulted(boolean value) {
    theme_defaulted = value;
    setChanged();
    notifyObservers();
  }

  // THEME:  theme

  public String getTheme() {
    return (theme);
  }

  /**
   * An empty value resets to message 14 only when theme_defaulted is set, and otherwise keeps the
   * current theme. Message 14 is the one value accepted, and any other raises message 21.
   */
  public void setTheme(String value) throws he3270ex {
    if (value.equals("")) {
      if (theme_defaulted) {
        theme = getHEMsg(14);
        setChanged();
        notifyObservers();
      }
      return;
    }
    if (!value.equalsIgnoreCase(getHEMsg(14)))
      throw new he3270ex(getHEMsg(21, value));
    theme = value.toUpperCase();
    setChanged();
    notifyObservers();
  }

  // PROTOCOL:  protocol

  public String getProtocol() {
    return (protocol);
  }

  /**
   * Only message 118 is accepted, upper-cased; other values raise message 134.
   */
  public void setProtocol(String value) throws he3270ex {
    if (value.equals("")) {
      return;
    }
    if (!value.equalsIgnoreCase(getHEMsg(118)))
      throw new he3270ex(getHEMsg(134, value));
    protocol = value.toUpperCase();
    setChanged();
    notifyObservers();
  }

  // TN3270E_SERVER:  tn3270e_server

  public String getTN3270EServer() {
    return (tn3270e_server);
  }

  /**
   * "" is ignored and "?" raises message 110; any other text is stored as given, without a host
   * check.
   */
  public void setTN3270EServer(String value) throws he3270ex {
    if (value.equals("")) {
      return;
    }
    if (value.equals("?"))
      throw new he3270ex(getHEMsg(110));
    tn3270e_server = value;
    setChanged();
    notifyObservers();
  }

  // TN3270E_SERVER_PORT:  tn3270e_server_port

  public int getTN3270EServerPort() {
    return (tn3270e_server_port);
  }

  /**
   * No range check is made on the number.
   */
  public void setTN3270EServerPort(int value) throws he3270ex {
    tn3270e_server_port = value;
    setChanged();
    notifyObservers();
  }

  /**
   * "" keeps the current port; "992" gives 992, while "23a" raises message 23 and leaves the port
   * unchanged. Integer.valueOf also accepts a sign, so "-1" is stored.
   */
  public void setTN3270EServerPort(String value) throws he3270ex {
    if (value.equals("")) {
      return;
    }
    try {
      tn3270e_server_port = Integer.valueOf(value).intValue();
    }
    catch (NumberFormatException ne) {
      throw new he3270ex(getHEMsg(23, value));
    }
    setChanged();
    notifyObservers();
  }

  // BELLS AND WHISTLES:  graphics
  //				        audio

  public String getBellsAndWhistles() {
    // Returns the graphics setting alone; audio is not consulted.
    return (getGraphics());
  }

  public String getGraphics() {
    return (graphics);
  }

  /**
   * Same two-value rule as setSeparateWindow, with message 84 on a bad value.
   */
  public void setGraphics(String value) throws he3270ex {
    if (value.equals("")) {
      return;
    }
    if ( (!value.equalsIgnoreCase(getHEMsg(15)) &&
          (!value.equalsIgnoreCase(getHEMsg(16)))))
      throw new he3270ex(getHEMsg(84, value));
    graphics = value.toUpperCase();
    setChanged();
    notifyObservers();
  }

  public String getAudio() {
    return (audio);
  }

  /**
   * Same rule and error message as setGraphics.
   */
  public void setAudio(String value) throws he3270ex {
    if (value.equals("")) {
      return;
    }
    if (!value.equalsIgnoreCase(getHEMsg(15)) &&
        (!value.equalsIgnoreCase(getHEMsg(16)))) {
      throw new he3270ex(getHEMsg(84, value));
    }
    audio = value.toUpperCase();
    setChanged();
    notifyObservers();
  }

  // USER ID:  user_id

  public String getUserID() {
    return (user_id);
  }

  /**
   * Unlike the option setters, any value is stored, including "" and null.
   */
  public void setUserID(String value) throws he3270ex {
    user_id = value;
    setChanged();
    notifyObservers();
  }

  // AUTO CONNECT:  auto_connect

  public String getAutoConnect() {
    return (auto_connect);
  }

  /**
   * A bad value raises message 86, which carries no placeholder text.
   */
  public void setAutoConnect(String value) throws he3270ex {
    if (value.equals("")) {
      return;
    }
    if ( (!value.equalsIgnoreCase(getHEMsg(15)) &&
        (!value.equalsIgnoreCase(getHEMsg(16)))))
      throw new he3270ex(getHEMsg(86));
    auto_connect = value.toUpperCase();
    setChanged();
    notifyObservers();
  }

  //			       APPLET
  public he3270ap getApplet() {
    return (applet);
  }

  /**
   * setIsApplet reads this reference, so it must be set before setIsApplet is called, as the
   * constructor does.
   */
  public void setApplet(he3270ap value) {
    applet = value;
    setChanged();
    notifyObservers();
  }

  //			      HOME

  public URL getHome() {
    return (home);
  }

  /**
   * Private and silent; observers are not told when home changes.
   */
  private void setHome(URL value) {
    home = value;
  }

  // convenience method

  public void setCursor(Frame parent, int status) {
    // A null parent is ignored, and errors are only logged when debugging.
    try {
      if (parent != null) {
          parent.setCursor(status);
      }
    }
    catch (Exception e) {
      if (config_debug)
          getApplet().debug_log.error(e.getMessage(),debug.CONFIG,getClass().getName()+"::setCursor");
    }
    return;
  }

  // convenience method

  private URL getHEHelp(String html_file_name) {
    // Retrieve an alternate document from the home directory

    URL java_help;
    if (getHome() == null)
      return null;  // outside a browser: showHEHelp plays the beep
    String currentfile = getHome().getFile();
    int lastslash;

    try {
      // With no '/' in the path lastIndexOf returns -1 and substring throws, so the catch below
      // keeps the whole path as the directory.
      lastslash = currentfile.lastIndexOf('/');
      currentfile = currentfile.substring(0, lastslash);
    }
    catch (StringIndexOutOfBoundsException e) {
      //	found no "/" at all, likely we just use current dir path anyway
    }

    java_help = null;
    try {
      java_help = new URL(getHome().getProtocol(), getHome().getHost(), getHome().getPort(),
                          currentfile + "/" + getNLSCode().toLowerCase() + "/" + html_file_name + ".htm");
    }
    catch (MalformedURLException e) {
      if (config_debug)
          getApplet().debug_log.error(e.getMessage(),debug.CONFIG,getClass().getName()+"::getHEHelp");
      return null;
    }
    return (java_help);
  }

  public void showHEHelp(Frame parent, String html_file_name) {
    URL java_help;
    // getHEHelp returns null outside a browser or on a malformed URL, and that null is passed on.
    java_help = getHEHelp(html_file_name);

    showHEHelp(parent, java_help);
  }

  public void showHEHelp(Frame parent, URL java_help) {
    // In an applet this sets status message 18 and a wait cursor, plays clip "201", opens the
    // document in a new browser window and restores the cursor; otherwise it only plays clip
    // "200". Clips sound only when audio is on, as playAudioClip checks.
    if (isApplet()) {
        showStatus(getHEMsg(18));
        setCursor(parent, Frame.WAIT_CURSOR);
        playAudioClip("201"); // alert the user

        getApplet().getAppletContext().showDocument(java_help, "_blank");
        setCursor(parent, Frame.DEFAULT_CURSOR);
    }
    else {
        playAudioClip("200"); // alert the user
    }
    return;
  }

  // convenience method

  private void cacheImage(Image image, String image_name) throws he3270ex {
    // Blocks up to 10 seconds. A load error or an interrupt becomes he3270ex, but a timeout with
    // no error returns normally even if the image is not fully loaded.
    int timeout = 10000; // in millisec
    try {
       MediaTracker tracker = new MediaTracker(getApplet());
       int id = 0;
       tracker.addImage(image, id);
       // it wants the image now, and cannot take the time to do it in chunks
       tracker.waitForID(id,timeout);
       if (tracker.isErrorID(id)) {
          if (config_debug)
                {
                  getApplet().debug_log.warning(("Image " + image_name + " failed to cache."),debug.CONFIG,getClass().getName()+"::cacheImage-1");
              }
          throw new he3270ex("Image " + image_name + " failed to cache.");
       }
    }
    catch ( java.lang.InterruptedException e) {
          if (config_debug)
                  getApplet().debug_log.error(e.getMessage(),debug.CONFIG,getClass().getName()+"::cacheImage-2");
          throw new he3270ex("Image " + image_name + " failed to cache.");
    }

  }

  /**
   * Returns null for an empty name or any failure. An applet loads from its code base; otherwise
   * the name is read through the default Toolkit, and a failure there retries through the applet
   * code base.
   */
  public Image getImage(String value) {
    Image return_image = null;
    boolean try_again = false;

    if (!value.equals(""))
    try {
       if (isApplet()) {
           return_image = getApplet().getImage(getApplet().getCodeBase(), value);
       }
       else {
           try_again = true; // on failure, retry through the applet code base
           return_image = Toolkit.getDefaultToolkit().getImage(value);
       }
       cacheImage(return_image, value);
    }
    catch ( Exception e) {
           return_image = null;
           if (try_again) {
              try {
                  if (config_debug)
                      { getApplet().debug_log.info("Retrying image cache for " + value + ".",debug.CONFIG,getClass().getName()+"::getImage-3"); }
                  // When no applet is set, this call throws and the inner catch returns null.
                  return_image = getApplet().getImage(getApplet().getCodeBase(), value);
                  cacheImage(return_image, value);
              }
              catch ( Exception e1) {
                  if (config_debug)
                       { getApplet().debug_log.error(e.getMessage(),debug.CONFIG,getClass().getName()+"::getImage-1"); }
                  return_image = null;
              }
           }
           else {
              if (config_debug)
                   { getApplet().debug_log.error(e.getMessage(),debug.CONFIG,getClass().getName()+"::getImage-2"); }
           }
    }

    return (return_image);
  }

  // IS_APPLET:  is_applet -- must be consistent with applet variable

  public boolean isApplet() {
    return (is_applet);
  }

  /**
   * Even a requested true is cleared unless the applet's parent is a Frame or its class name
   * starts with the prefix tested here; any exception while checking, such as a missing parent,
   * also clears it.
   */
  private void setIsApplet(boolean value) {
    is_applet = value;

    if (is_applet) {
      try {
        if (! ((getApplet().getParent() instanceof Frame)  ||
            (getApplet().getParent().getClass().toString().
              startsWith("class ibm.JEmpower.AppletFrame"))))
          is_applet = false;
      }
      catch (Exception e) {
        is_applet = false;
      }
    }
    return;
  }

  // IS_WEB_SERVED:  is_web_served

  public boolean isWebServed() {
    return (is_web_served);
  }

  private void setWebServed(boolean value) {
    is_web_served = value;
  }

  // DEBUG:  is_debug

  public boolean isDebug() {
    return (is_debug);
  }

  /**
   * Message 16 turns debug off and message 15 turns it on; "" and any other value leave it
   * unchanged, and the other values are logged without notifying observers.
   */
  public void setGlobalDebug(String value) {
    if (value.equals("")) {
        return;
    }
    if (value.equalsIgnoreCase(getHEMsg(16))) {
      is_debug = false;
    }
    else {
      if (value.equalsIgnoreCase(getHEMsg(15))) {
        is_debug = true;
      }
      else {
        if (config_debug)
           getApplet().debug_log.error("Ignored attempt to set debug= " + value,debug.CONFIG,getClass().getName()+"::setGlobalDebug");
              return;
      }
    }
    setChanged();
    notifyObservers();
  }

  public void setGlobalDebug(boolean value) {
    is_debug = value;
    setChanged();
    notifyObservers();
  }

  // SysLevel

  public String getSysLevel(){
    // Levels 0, 0 and 2 give "0.0.2".
    return(String.valueOf(getRelease()) + "." + String.valueOf(getVersion()) + "." + String.valueOf(getCSD()));
	}

  public int getRelease(){
    return(release);
	}

  public int getRelease(String value){
    // Digits before the first dot, e.g. "3.1.7" gives 3; a string with no dot makes substring
    // throw StringIndexOutOfBoundsException.
    return(Integer.valueOf(value.substring(0,value.indexOf("."))).intValue());
	}

  public int getVersion(){
    return(version);
	}

  public int getVersion(String value){
	  // Digits between the first two dots, e.g. "3.1.7" gives 1.
	  int first_dot = value.indexOf(".");
	  int second_dot = value.indexOf(".",first_dot + 1);
    return(Integer.valueOf(value.substring(first_dot + 1,second_dot)).intValue());
	}

  public int getCSD(){
    return(csd);
	}

  public int getCSD(String value){
  	int first_dot = value.indexOf(".");
  	// Searching from first_dot itself finds first_dot again, so the next search from second_dot +
  	// 1 finds the real second dot: "3.1.7" gives 1, 1 and then 3, and substring(4) yields 7.
  	int second_dot = value.indexOf(".",first_dot);
    return(Integer.valueOf(value.substring(value.indexOf(".",second_dot + 1) + 1)).intValue());
	}

  private void setSysLevel(int rel, int ver, int cs){
  	release = rel;
  	version = ver;
  	csd = cs;
	}

  //		      Contexts Objects

  // Utility routine.

  private String getToken(String line, int field_number) {
    // Returns field field_number (0-based) of a '|' row. StringTokenizer skips empty fields, so
    // rows use "xx" to mark an empty value. A row with fewer fields returns its last field, and an
    // empty row returns "". For example, field 4 of "5|0|File|101|xx|0" is "xx", which is returned
    // as "".
    int field_index;
    StringTokenizer st;
    String token;

    token = "";
    st = new StringTokenizer(line, "|");

    try {
      for (field_index = 0; field_index <= field_number; field_index++) {
        token = st.nextToken();
      }
    }
    catch (NoSuchElementException nse) {}

    // filter 'xx' (none) as blank string

    if (token.equals("xx")) {
      token = "";
    }

    return (token);
  }

/**
 * A missing key or a non-numeric ID raises message 96 with the type and key; a null key makes
 * Hashtable.get throw NullPointerException.
 */
private int getToken(Hashtable hashtable, String key, String type) throws he3270ex {
  int t = -1;
  Object token = hashtable.get(key);
  if (token == null) // key was not a candidate in the hash table
      throw new he3270ex(getHEMsg(96, type, key));
  else {
      try {
          t = Integer.valueOf(token.toString()).intValue();
      }
      catch (NumberFormatException e) {
          throw new he3270ex(getHEMsg(96, type, key));
      }
  }
  return t;
}

/**
 * Scans the rows in order and uses the first one whose search_field equals subject. An empty
 * subject raises message 96 with "null", and no match raises message 96 with the subject.
 */
private int getTokenI(String[] context, String subject,int search_field, int return_field, String type) throws he3270ex {
   int t = -1;
   String token;
   int i;

   if (subject.equals(""))
            throw new he3270ex(getHEMsg(96, type, "null"));

   i = 0;
   while ( (i < context.length) &&
                (!getToken(context[i], search_field).equals(subject)))  //least token on the line is 0
            i++;
   if (i == context.length) // key was not a candidate in the menu/toolbar/keypad context
            throw new he3270ex(getHEMsg(96, type, subject));
   token = getToken(context[i], return_field);
   try {
          t = Integer.valueOf(token).intValue();
   }
   catch (NumberFormatException e) {
          // an unparsable value yields -1 instead of an error
          if (config_debug)
              getApplet().debug_log.error(e.getMessage(),debug.CONFIG,getClass().getName()+"::getTokenI");
          t = -1;
   }
   return (t);
}

/**
 * Same search as getTokenI, but returns the field as text, so "xx" comes back as "".
 */
private String getTokenS(String[] context, String subject, int search_field,int return_field, String type) throws he3270ex {
   String t = "";
   String token;
   int i;

   if (subject.equals(""))
            throw new he3270ex(getHEMsg(96, type, "null"));

   i = 0;
   while ( (i < context.length) &&
                (!getToken(context[i], search_field).equals(subject)))
            i++;
   if (i == context.length) // key was not a candidate in the menu/toolbar/keypad context
            throw new he3270ex(getHEMsg(96, type, subject));
   return (getToken(context[i], return_field));
}

  // Menu bar routines.

  public String[] getMenu() {
    String[] return_value;
    int item;
    int item_index;

    return_value = new String[MAX_MENU];
    item_index = 0;

    for (item = 0; item < menu_bar_context.length; item++) {
      if (getToken(menu_bar_context[item], 1).equals("0")) {
        return_value[item_index] = getToken(menu_bar_context[item], 2);
        item_index++;
      }
      return_value[item_index] = "";
    }
    return (return_value);
  }

  /**
   * Returns the name of the first row whose ID matches, or "" when none does.
   */
  public String getMenuName(int ID) {
    String return_value;
    int item;

    return_value = "";
    for (item = 0; item < menu_bar_context.length; item++) {
      if (getToken(menu_bar_context[item], 0).equals(Integer.toString(ID))) {
        return_value = getToken(menu_bar_context[item], 2);
        break;
      }
    }
    return (return_value);
  }

  /**
   * Finds the first row named menu_name and, if the next row's level is numerically higher,
   * returns that row and each later row at the same level, stopping at the next row at the
   * parent's level. Levels 0 File, 1 Open, 2 Recent, 1 Close, 0 Edit give Open, Close, "" for
   * "File".
   */
  public String[] getMenu(String menu_name) throws he3270ex {
    String[] return_value;
    String token;
    String dependent_token;
    int item;
    int item_index;
    int next_dependent_item;

    return_value = new String[MAX_MENU];
    item_index = 0;

    for (item = 0; item < menu_bar_context.length; item++) {
      if (getToken(menu_bar_context[item], 2).equals(menu_name)) {
        token = getToken(menu_bar_context[item], 1);

        // The last row has no children, so only the "" terminator is returned.
        if (item + 1 != menu_bar_context.length) {
          dependent_token = getToken(menu_bar_context[item + 1], 1);
          try {
            if (Integer.valueOf(token).intValue() <
                Integer.valueOf(dependent_token).intValue()) {
              return_value[item_index] = getToken(menu_bar_context[item + 1], 2);
              item_index++;

              for (next_dependent_item = item + 2;
                   next_dependent_item < menu_bar_context.length;
                   next_dependent_item++) {
                if (getToken(menu_bar_context[next_dependent_item], 1).equals(token))
                  break;

                if (getToken(menu_bar_context[next_dependent_item], 1).equals(
                    dependent_token)) {
                  return_value[item_index] = getToken(menu_bar_context[
                      next_dependent_item], 2);
                  item_index++;
                }
              }
            }
          }
          catch (NumberFormatException nfe) {
            throw new he3270ex(getHEMsg(96, "menu", menu_name));
          }
        }
        break;
      }
    }

    // The loop reaches the end only when no row had this name, because a match always breaks out.
    if (item == menu_bar_context.length) // key was not a candidate in the menu context
    {
      throw new he3270ex(getHEMsg(96, "menu", menu_name));
    }
    return_value[item_index] = ""; // set final field to null
    return (return_value);
  }

  public int getMenuHelpID(String value) throws he3270ex {
    return(getTokenI(menu_bar_context, value, 2, 3, "menu"));
  }

  public int getMenuID(String value) throws he3270ex {
    return(getToken(menu_bar_hashtable, value, "menu"));
  }

  /**
   * A help-file field starting with HTTP in any case is used as an absolute URL; other names go
   * through getHEHelp relative to the page; an empty field returns null.
   */
  public URL getMenuURL(String value) throws he3270ex {
    URL java_help = null;

    try  {
        String java_help_file = getTokenS(menu_bar_context, value, 2, 4, "menu");
        if (!java_help_file.equals("")) {
           if (java_help_file.toUpperCase().startsWith("HTTP"))
                java_help = new URL(java_help_file);
           else  // convenience method
                java_help = getHEHelp(java_help_file);
        }
    }
    catch (MalformedURLException e) {
        throw new he3270ex(getHEMsg(96, "menu", value));
    }
    return (java_help);
  }

    public boolean isMenuEnabled(String value) throws he3270ex {
      try {
        // Field 5 codes: '1' applet only, '0' always, '3' only with separate window set to message
        // 15, '2' debug mode, '9' never; any other character enables the item.
        char status = getTokenS(menu_bar_context, value, 2, 5, "menu").charAt(0);
        switch (status) {
           case '1':  // applet_only
               return(isApplet());
           case '0': // always_enabled
               return(true);
           case '3':  // separate_window
               if (getSeparateWindow().equalsIgnoreCase(getHEMsg(15)))
                     return(true);
               else
                     return(false);
           case '2':  // go to debug mode
               return(isDebug());
           case '9':  // disabled
               return(false);
           default: // default is always enabled
               return(true);
        }
      }
      catch (StringIndexOutOfBoundsException e) {
        // an empty status field counts as enabled
      }
      return (true);
   }


   public boolean isCheckboxItem(String value) throws he3270ex {
      try {
        // Only '1' in field 6 marks a checkbox; other characters give a plain item.
        char status = getTokenS(menu_bar_context, value, 2, 6, "menu").charAt(0);
        switch (status) {
           case '1':  // checkbox item
               return(true);
           case '0': // plain item
               return(false);
           default: // default is a plain item
               return(false);
        }
      }
      catch (StringIndexOutOfBoundsException e) {
        // an empty field counts as a checkbox item
      }
      return (true);
   }

  // Toolbar routines.

  public String[] getToolbar() {
    String[] return_value;
    int item;

    return_value = new String[MAX_TOOLBAR];

    for (item = 0; item < tool_bar_context.length; item++) {
      return_value[item] = getToken(tool_bar_context[item], 1);
    }
    return_value[item] = "";  // set final field to null

    return (return_value);
  }

  public int getToolbarHelpID(String value) throws he3270ex {
    return(getTokenI(tool_bar_context, value, 1, 2, "toolbar"));
  }

  public int getToolbarID(String value) throws he3270ex {
    return(getToken(tool_bar_hashtable, value, "toolbar"));
  }

  /**
   * The image file in field 3 is loaded through getImage, so a failure gives null rather than an
   * exception.
   */
  public Image getToolbarImageID(String value) throws he3270ex {
    String image_filename = getTokenS(tool_bar_context, value, 1, 3, "toolbar");
    return (getImage(image_filename));
  }

  public URL getToolbarURL(String value) throws he3270ex {
    URL java_help = null;

    try  {
        String java_help_file = getTokenS(tool_bar_context, value, 1, 4, "toolbar");
        if (!java_help_file.equals("")) {
           if (java_help_file.toUpperCase().startsWith("HTTP"))
                java_help = new URL(java_help_file);
           else  // convenience method
                java_help = getHEHelp(java_help_file);
        }
    }
    catch (MalformedURLException e) {
        throw new he3270ex(getHEMsg(96, "toolbar", value));
    }
    return (java_help);
  }

  public boolean isToolbarEnabled(String value) throws he3270ex {
      try {
        char status = getTokenS(tool_bar_context, value, 1, 5, "toolbar").charAt(0);
        switch (status) {
           case '1':  // applet_only
               return(isApplet());
           case '0': // always_enabled
               return(true);
           case '3':  // separate_window
               if (getSeparateWindow().equalsIgnoreCase(getHEMsg(15)))
                    return(true);
                else
                    return(false);
           // '4' is the inverse of '3': enabled unless separate window is set to message 15.
           case '4':  // not_separate_window
               if (getSeparateWindow().equalsIgnoreCase(getHEMsg(15)))
                    return(false);
                else
                    return(true);
           case '2':  // go to debug mode
               return(isDebug());
           case '9':  // disabled
            	 return(false);
           default: // default is always enabled
               return(true);
        }
      }
      catch (StringIndexOutOfBoundsException e) {
        // an empty status field counts as enabled
      }
      return (true);
  }

  // Keypad routines.

  public String[] getKeypad(int kpt) {
    String[] return_value;
    String key_type;
    int item;
    int item_index;

    return_value = new String[MAX_KEYPAD];
    item_index = 0;
    key_type = String.valueOf(kpt);

    for (item = 0; item < keypad_context.length; item++) {
      if (getToken(keypad_context[item], 1).equals(key_type)) {
        return_value[item_index] = getToken(keypad_context[item], 2);
        item_index++;
      }
    }

    return_value[item_index] = ""; // set final field to null

    return (return_value);
  }

  public int getKeypadHelpID(String value) throws he3270ex {
    return(getTokenI(keypad_context, value, 2, 3, "keypad"));
  }

  public int getKeypadID(String value) throws he3270ex {
    return(getToken(keypad_hashtable, value, "keypad"));
  }

  //		        AUDIO ROUTINES

  public void playAudioClip(String value) {
    try  {
       // Silent when no theme context is loaded or audio is not set to message 15. An unknown clip
       // name, or the null clip returned outside an applet, ends in an exception that is caught
       // here.
       if (audio_context == null || !getAudio().equalsIgnoreCase(getHEMsg(15)))
                return;

       getAudioClip(value).play();
    }
    catch (Exception e) {
       if (config_debug)
          getApplet().debug_log.error(e.getMessage(),debug.CONFIG,getClass().getName()+"::playAudioClip");
    }
  }

  /**
   * Audio rows hold a key in field 0, a name in field 1 and a file in field 2.
   */
  public String getAudioName(String value) throws he3270ex {
    return(getTokenS(audio_context, value, 0, 1, "audio"));
  }

  public AudioClip getAudioClip(String value) throws he3270ex {
    AudioClip return_clip = null;
    // Outside an applet, or with an empty file field, the result is null.
    if (isApplet())  {
       String audio_file_name = getTokenS(audio_context, value, 0, 2, "audio");
       if (!audio_file_name.equals(""))
            return_clip =  getApplet().getAudioClip(getApplet().getCodeBase(), audio_file_name);
    }
    return (return_clip);
  }


  //		        COLOR ROUTINES

  public String getCategoryElementName(String value) throws he3270ex {
        return(getTokenS(color_context, value, 0, 1, "color"));
  }

  /**
   * Two lookups: the category row's field 2 names a color, and that color row's field 2 is an
   * integer passed to new Color(int) as 0xRRGGBB, e.g. 16711680 gives red. An unparsable value
   * becomes -1, which gives white.
   */
  public Color ForegroundColor(String colorCategory) throws he3270ex {
        int color_identifier = getTokenI(colors, getTokenS(color_context, colorCategory, 0, 2, "color"), 0, 2,"colors");
        return (new Color(color_identifier));
  }

  /**
   * Same as ForegroundColor, but the color name comes from field 3 of the category row.
   */
  public Color BackgroundColor(String colorCategory) throws he3270ex {
        int color_identifier = getTokenI(colors, getTokenS(color_context, colorCategory, 0, 3, "color"), 0, 2,"colors");
        return (new Color(color_identifier));
  }

  public String getColorName(String searchValue) throws he3270ex {
        return(getTokenS(colors, searchValue, 0, 1, "colors"));
  }


  //		        MENU AND BUTTON CONTEXT

  public void setThemeContext() {
      // Theme message 14 loads the brmsgsen tables and message 20 the emmsgsen tables; for each
      // theme, both language branches load the same English tables. A theme matching neither keeps
      // the previous arrays, which are null on a first call, so the loops below then throw.
      String language_code = getNLSCode();
      if (getTheme().equals(getHEMsg(14))) {
          if (language_code.equals("EN")) {
              menu_bar_context = new brmsgsen().menu_bar_context;
              tool_bar_context = new brmsgsen().tool_bar_context;
              keypad_context = new brmsgsen().keypad_context;
              audio_context = new brmsgsen().audio_context;
              color_context = new brmsgsen().color_map_3270;
              colors = new brmsgsen().colors;
          }
          else {  // other languages use the English context
              menu_bar_context = new brmsgsen().menu_bar_context;
              tool_bar_context = new brmsgsen().tool_bar_context;
              keypad_context = new brmsgsen().keypad_context;
              audio_context = new brmsgsen().audio_context;
              color_context = new brmsgsen().color_map_3270;
              colors = new brmsgsen().colors;
          }
      }
      else if (getTheme().equals(getHEMsg(20))) {
          if (language_code.equals("EN")) {

              menu_bar_context = new emmsgsen().menu_bar_context;
              tool_bar_context = new emmsgsen().tool_bar_context;
              keypad_context = new emmsgsen().keypad_context;
              audio_context = new emmsgsen().audio_context;
              color_context = new emmsgsen().color_map_3270;
              colors = new emmsgsen().colors;
          }
          else {  // other languages use the English context
              menu_bar_context = new emmsgsen().menu_bar_context;
              tool_bar_context = new emmsgsen().tool_bar_context;
              keypad_context = new emmsgsen().keypad_context;
              audio_context = new emmsgsen().audio_context;
              color_context = new emmsgsen().color_map_3270;
              colors = new emmsgsen().colors;
          }
      }

      //build the hastables for O(1) speed lookup

      int item;
      String identifier;
      String name;

      // Each call builds new tables; when two rows share a name, the later row's ID replaces the
      // earlier one.
      menu_bar_hashtable = new Hashtable(MAX_MENU);
      for (item = 0; item < menu_bar_context.length; item++) {
          name = getToken(menu_bar_context[item], 2);
          identifier = getToken(menu_bar_context[item], 0);
          menu_bar_hashtable.put(name, identifier);
      }

      tool_bar_hashtable = new Hashtable(MAX_TOOLBAR);
      for (item = 0; item < tool_bar_context.length; item++) {
          name = getToken(tool_bar_context[item], 1);
          identifier = getToken(tool_bar_context[item], 0);
          tool_bar_hashtable.put(name, identifier);
      }

      keypad_hashtable = new Hashtable(MAX_KEYPAD);
      for (item = 0; item < keypad_context.length; item++) {
          name = getToken(keypad_context[item], 2);
          identifier = getToken(keypad_context[item], 0);
          keypad_hashtable.put(name, identifier);
      }

      setChanged();
      notifyObservers();
   }

   /**
    * Because the constructor sets config_debug to false, a call made before an instance is built
    * is undone.
    */
   public static void setDebug(boolean value) {
        config_debug = value;
	return;
   }

 } // public class
