/*
 * Draws a one-line terminal status area from a fixed-width character buffer in which each
 * indicator owns set columns: 0 for readiness, 1 and 6 for online state, 2 for ownership, 8 to 16
 * for the do-not-enter message and 51 for insert mode. Each setter writes its text into the buffer
 * with insertString. drawOIA then paints just those columns into an offscreen image and asks for a
 * repaint of that rectangle, and paint copies the image to the screen. resize(int, Font) must run
 * before any text shows, since character width, height and ascent come from its font metrics and
 * stay zero until then.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class oia3270 extends Panel
{ 
  static final String copyright =
"Copyright IBM Corporation 1996. All rights reserved.\n" +
    "U.S. Government Users Restricted Rights - Use, duplication\n" +
      "or disclosure restricted by GSA ADP Schedule Contract with\n" +
      "IBM Corp.\n\n";


     /**
      * Holds the last substring drawOIA drew.
      */
     private String tempString = new String();
     /**
      * Space-filled status line; paint reads up to column 78, so it must hold at least 79
      * characters, and its length never changes because writes use setCharAt.
      */
     private StringBuffer oiaString;

     private Font font;

    private int width, height;
    /**
     * Font measurements set by resize: sx is one character width and sy the line height, used as
     * the column pitch and row height of every drawn segment.
     */
    private int sx, sy, ascent, descent, leading, dy;
    /**
     * Extra pixels added to the font height to give the panel height, while xOffset is the left
     * margin before column 0.
     */
    private int padding = 6;
    private int xOffset = 3;
    private boolean isShowing;
    /**
     * When true, the next paint rebuilds the whole offscreen image; it starts true so the first
     * paint builds it.
     */
    private boolean resized;
    private Graphics offOIA;
    private Image offimage;
  // The colors used in the oia
  private static Color fg = Color.black;
  private static Color bg = Color.lightGray;
  /**
   * Static, so these colors are shared by every status area; colorDoNotEnter keeps the color of
   * the last setDoNotEnter call for paint to reuse.
   */
  private static Color colorDoNotEnter;
  private static Color color;


  oia3270(Font inFont)
  {
    super();
    isShowing = false;
    resized = true;
    // Only the font is stored here; its metrics are measured in resize.
    this.font = inFont;

    setBackground(bg);
    oiaString = new StringBuffer("                                                                               ");
  }

  /**
   * The width comes from the caller and the height from the font.
   */
  public void resize(int width, Font newFont)
  {   
      resized = true;
      this.font = newFont;

      FontMetrics fm = getFontMetrics(font);
      sx = fm.charWidth(' ');
      sy = fm.getHeight();
      ascent = fm.getAscent();
      descent = fm.getDescent();
      leading = fm.getLeading();
      dy = descent + leading;
      
      this.width = width;
      // The panel is one text line tall plus padding; for a font 14 pixels high it is 20.
      this.height = sy + padding;
      super.resize(this.width, this.height);
  }

  /**
   * Returns the whole buffer as a String.
   */
  public synchronized String getStatus()
  {
    return oiaString.toString();
  }
 private synchronized void insertString(int start, int stop, String strToInsert)
 {
   int j = 0;
   try
   {
     // Copies strToInsert into columns start through stop, one character per column. A shorter
     // string makes charAt throw, which ends the copy and leaves the rest of the range unchanged,
     // and characters past stop are ignored. Example: "X []" at 8 to 16 fills only 8 to 11.
     for (int i=start; i <= stop; i++)
     {
       oiaString.setCharAt(i, strToInsert.charAt(j));
       j++;
     }
   }
   catch(StringIndexOutOfBoundsException strx)
   {
   }
 }

 public synchronized void refreshOIA()
 {
   resized = true;
   // Makes paint rebuild the border and every segment instead of only copying the image.
   repaint(0);
 }

  public synchronized void show()
  {
    super.show();
    isShowing = true;
  }

  synchronized void setReadyConnect(int type, String str)
  {
    switch (type)
    {
      case OIA_3274_READY:
        // Only the first character of str is used at each column; online types write it at 1 and
        // its lower-case form at 6.
        insertString(0, 0, str);
        break;
      case OIA_A_ONLINE:
      case OIA_B_ONLINE:
        insertString(1, 1, str);
        insertString(6, 6, str.toLowerCase());
        break;
      case OIA_MY_JOB:
      case OIA_OP_SYS:
      case OIA_UNOWNED:
        insertString(2, 2, str);
        break;
      default:
        break;
    }
    // Redraws columns 0 to 6, which covers all three positions set above.
    drawOIA(0, 6, fg, bg);
  }

  synchronized void setDoNotEnter(int type, int code)
  {
    int start = 8;
    int stop = 16;
    // Blanking first matters because insertString stops at the end of shorter text, which would
    // otherwise leave the tail of a longer earlier message.
    insertString(start, stop, "         ");
    switch (type)
    {
      case OIA_TIME:
        colorDoNotEnter = fg;
        insertString(start, stop, "X []");
        break;
      case OIA_SYS_LOCK:
        colorDoNotEnter = fg;
        insertString(start, stop, "X SYSTEM");
        break;
      case OIA_CHK_COMM:
        colorDoNotEnter = fg;
        // The code is appended in decimal; a three-digit code such as 659 gives "X COMM659",
        // exactly the nine columns 8 to 16, and any further digits are cut off.
        insertString(start, stop, "X COMM" + code);
        break;
      case OIA_PROG_CHK:
        colorDoNotEnter = fg;
        insertString(start, stop, "X PROG" + code);
        break;
      case OIA_WHAT_KEY:
        // These cases draw in red, the ones above in the normal foreground.
        colorDoNotEnter = Color.red;
        insertString(start, stop, "X ? +");
        break;
      case OIA_FN_MINUS:
        colorDoNotEnter = Color.red;
        insertString(start, stop, "X -f");
        break;
      case OIA_ELSEWHERE:
        colorDoNotEnter = Color.red;
        insertString(start, stop, "X <-o->");
        break;
      case OIA_MORE_THAN:
        colorDoNotEnter = Color.red;
        insertString(start, stop, "X o >");
        break;
      case OIA_SYM_MINUS:
        colorDoNotEnter = Color.red;
        insertString(start, stop, "X - S");
        break;
      // For an unlisted type the range stays blank and is drawn in whatever color the previous
      // call left in colorDoNotEnter.
      default:
        break;
    }
    drawOIA(start, stop, colorDoNotEnter, bg);
  }

  synchronized void clearDoNotEnter()
  {
    // colorDoNotEnter is not reset here, so a later rebuild in paint still uses it for this range.
    insertString(8, 16, "         ");
    drawOIA(8, 16, fg, bg);
  }

  synchronized void setMode(int mode, boolean on)
  {
    switch (mode)
    {
      case OIA_INSERT:
      {
        // Insert mode shows a caret at column 51; any other mode value changes nothing.
        int pos = 51;
        if (on)
          insertString(pos, pos, "^");
        else
          insertString(pos, pos, " ");
        drawOIA(pos, pos, fg, bg);
        return;
      }
      default:
        return;
    }
  }

  public void hide()
  {
    super.hide();
    isShowing = false;
  }

  /**
   * Reports the flag set by show and hide, not AWT's own showing state.
   */
  public boolean isShowing()
  {
    return isShowing;
  }

  public synchronized void paint(Graphics g)
  {
    if (resized)
    {
      // The image is sized to the component, while the fill and border use the width and height
      // set by resize.
      offimage = createImage(size().width, size().height);
      offOIA = offimage.getGraphics();
      offOIA.setColor(bg);
      offOIA.fillRect(0, 0, width, height);
      offOIA.setFont(font);
      drawLines();
      resized = false;
      // The three segments together cover columns 0 to 78. The middle one uses the stored
      // do-not-enter color so that a warning keeps its color after a rebuild.
      drawOIA(0, 7, fg, bg);
      drawOIA(8, 16, colorDoNotEnter, bg);
      drawOIA(17, 78, fg, bg);
    }
    // Takes the same graphics lock as drawOIA while copying the image to the screen.
    synchronized (offOIA)
    {
      g.drawImage(offimage, 0, 0, null);
    }
  }

  // Draws the characters start..stop of the status line into the offscreen
  // image and repaints only that area.
  private final synchronized void drawOIA(int start, int stop, Color fgColor, Color bgColor)
  {
    int top = 4;
    // Pixel geometry follows the column: with sx 8, columns 8 to 16 start at x 67 (8 * 8 + 3) and
    // span 72 pixels, and the baseline sits ascent pixels below a top margin of 4.
    tempString = oiaString.toString().substring(start, stop + 1);
    int x = start * sx + xOffset;
    int baseline = ascent + top;
    int w = (stop - start + 1) * sx;
    // Creates the image if drawOIA runs before the first paint; that image has no fill or border
    // until paint rebuilds it, which it does because resized starts true.
    if (offOIA == null)
    {
      offimage = createImage(size().width, size().height);
      offOIA = offimage.getGraphics();
    }
    synchronized (offOIA)
    {
      offOIA.setColor(bgColor);
      offOIA.fillRect(x, top, w, sy);
      offOIA.setColor(fgColor);
      offOIA.drawString(tempString, x, baseline);
      repaint(0L, x, top, w, sy);
    }
  }

  // Draws the raised border around the status line.
  synchronized void drawLines()
  {
    // Lines on the top, bottom and right edges in white, and just inside the top and left edges in
    // gray; they use the width and height set by resize.
    offOIA.setColor(Color.white);
    offOIA.drawLine(0, 0, width, 0);
    offOIA.drawLine(2, height - 1, width - 2, height - 1);
    offOIA.drawLine(width - 2, 3, width - 2, height - 2);
    offOIA.setColor(Color.gray);
    offOIA.drawLine(2, 3, width - 2, 3);
    offOIA.drawLine(1, 3, 1, height - 2);
  }

  // Constants used to manipulate the status line.
  static final int OIA_3274_READY         =  1;
  /**
   * Type codes for setReadyConnect, setDoNotEnter and setMode; only those named in their switch
   * statements change the display.
   */
  static final int OIA_A_ONLINE           =  2;
  static final int OIA_B_ONLINE           =  3;
  static final int OIA_MY_JOB             =  4;
  static final int OIA_OP_SYS             =  5;
  static final int OIA_UNOWNED            =  6;
  static final int OIA_TIME               =  7;
  static final int OIA_SYS_LOCK           =  8;
  static final int OIA_CHK_COMM           =  9;
  static final int OIA_PROG_CHK           = 10;
  static final int OIA_WHAT_KEY           = 11;
  static final int OIA_FN_MINUS           = 12;
  static final int OIA_ELSEWHERE          = 13;
  static final int OIA_MORE_THAN          = 14;
  static final int OIA_SYM_MINUS          = 15;
  static final int OIA_REM_COMM           = 16;
  static final int OIA_UPSHIFT            = 17;
  static final int OIA_INSERT             = 18;
  static final int OIA_APL                = 19;
  static final int OIA_DOWNSHIFT          = 20;
  static final int OIA_CAPSLOCK           = 21;
  static final int OIA_NUMLOCK            = 22;
  static final int OIA_KYBD               = 23;
  static final int OIA_BUG                = 24;
  static final int OIA_MACH               = 25;
  static final int OIA_CHK_COMM_H         = 26;
  static final int OIA_REM_COMM_H         = 27;
  static final int OIA_LESS_THAN          = 28;
  static final int OIA_OPER_UNAUTH        = 29;
  static final int OIA_INV_DEAD           = 30;
  static final int OIA_PRT_BROKE          = 31;
  static final int OIA_PRT_BUSY           = 32;
  static final int OIA_PRT_ASSIGN         = 33;
  static final int OIA_PRT_PRTING         = 34;
  static final int OIA_PRT_NOTFUN         = 35;
  static final int OIA_X25_REM_COMM       = 36;
  static final int OIA_RTM                = 37;
  static final int OIA_NUM_ONLY           = 38;

  /**
   * None of these values appears in the setters' switch statements.
   */
  static final int OIA_HILITE_OPER        = 40;
  static final int OIA_HILITE_NOPER       = 41;
  static final int OIA_HILITE_HOST        = 42;
  static final int OIA_COLOR_OPER         = 43;
  static final int OIA_COLOR_NOPER        = 44;
  static final int OIA_COLOR_HOST         = 45;
  static final int OIA_DOCMODE            = 46;
  static final int OIA_WORDWRAP           = 47;
  static final int OIA_EXSEL              = 48;
  static final int OIA_GRCR               = 49;
  static final int OIA_RECORD             = 50;
  static final int OIA_PLAY               = 51;
  static final int OIA_PAUSE              = 52;
  static final int OIA_MUST_ENTER         = 53;
  static final int OIA_MUST_FILL          = 54;
  static final int OIA_INPUT_ERROR        = 55;
  static final int OIA_MSG_WAIT           = 56;
  static final int OIA_INB_WAIT           = 60;
  static final int OIA_OP_SEL             = 61;
  static final int OIA_FLD_INHERIT        = 62;
  static final int OIA_TRANSPARENT        = 63;
  static final int OIA_OPAQUE             = 64;
  static final int OIA_CHAR_PS            = 65;
  static final int OIA_CHAR_DEF           = 66;
  static final int OIA_TN_NVT             = 67;
  static final int OIA_POWER_PAGE         = 68;

  static final int OIA_NO_SESSION         = 125;
  static final int OIA_LT_NAME            = 126;
  static final int OIA_ID_STR             = 127;
  static final int OIA_LT_ADDR            = 128;

// sense code definitions for FULL_OIA_PROG and INV_OIA_PROG

static final int NOATTR_PROG=601         ;
/**
 * Sense codes in the 601 to 799 range print as three digits, so one appended to "X PROG" or "X
 * COMM" fills the do-not-enter range exactly.
 */
static final int ORD_TABLE_PROG=604      ;
static final int NOPMSG_PROG=606         ;
static final int INV_GENERAL_QRY = 607   ;
static final int CNOS_FAILURE_MCH = 610  ;
static final int DDM_FAILURE_PROG =611   ;
static final int LU_INTRL_MCH =612       ;
static final int ASCN_INITRSP_MCH =615   ;
static final int RUNKNOWN_PROG=620       ;
static final int ROIA_UNKNOWN_PROG=621   ;
static final int NEW_CHAIN_PROG=631      ;
static final int NEW_CMD_PROG=632        ;
static final int NO_MORE_PROG=633        ;
static final int MOR_DATA_PROG=634       ;
static final int HIPRI_PROG=635          ;
static final int NEW_SF_PROG=636         ;
static final int SEND_PROG=640           ;
static final int MALLOC_PROG=641         ;
static final int QUEUE_PROG=642          ;
static final int NW_SAP_ERROR=645        ;
static final int NW_SPX_ERROR=646        ;
static final int NW_NO_SERVER=647        ;
static final int NW_INV_PASSWORD=648     ;
static final int NW_PARM_ERROR=649       ;
static final int NW_CS_ERROR=650         ;
static final int NT_INIT_FMI=651         ;
static final int NT_PATH_ERROR=652       ;
static final int TN_INVALID_LU=654       ;
static final int TN_TELOPT_WAIT=655      ;
static final int TN_SOCKINI_INPROCESS=656;
static final int TN_GETH_INPROCESS=657   ;
static final int TN_CONNECT_INPROCESS=658;
static final int TN_CONNECT_DOWN=659     ;

static final int UNKN_SPI_RQ=660         ;
static final int UNKN_KEY_TYPE=670       ;
static final int UNKN_KEY_VALUE=671      ;
static final int NON_DFT_POR = 672       ;

static final int LANA_OFFLINE=680        ;
static final int LANA_INIT_FAILURE=681   ;
static final int LANA_OPEN_FAILURE=682   ;
static final int LANA_DHB_FAILURE=683    ;
static final int LANA_SAP_FAILURE=684    ;
static final int LANA_CONN_FAILURE=685   ;
static final int LANA_NO_GATEWAY=686     ;
static final int LANA_LINK_ERROR=687     ;
static final int LANA_DISCONNECT=688     ;
static final int LANA_XR_ERROR=689       ;
static final int CU_NOT_RESPONDING=690   ;
static final int ADAPTER_BROKEN=691      ;
static final int CU_NOT_DFT=692          ;
static final int CU_NOT_SNA=693          ;
static final int CU_NOT_NONSNA=694       ;
static final int TERMINAL_OFFLINE=695    ;
static final int SNA_LOAD_FAILED=696     ;
static final int NO_EXT_AEDV=697         ;

static final int FULL_OIA_PROG=698       ;
static final int INV_OIA_PROG=699        ;

// proxy agent error codes

static final int SERVER_FAILURE=680      ;
/**
 * These reuse values from the groups above: 680, 681 and 682 match LANA_OFFLINE, LANA_INIT_FAILURE
 * and LANA_OPEN_FAILURE, 656 matches TN_SOCKINI_INPROCESS and 646 matches NW_SPX_ERROR, so a code
 * alone does not show which group it came from.
 */
static final int UNAUTH_ACCESS=681       ;
static final int NO_SERVER_ACTIVE=682    ;
static final int AGENT_STARTING=656      ;
static final int AGENT_FAILURE=646       ;

static final int INTERNAL_ERROR_ALLOC=701;

static final int CHAIN_ERR_PROG=706      ;
static final int DIRECTION_PROG=780      ;
static final int COMMAND_PROG=750        ;
static final int EDS_INV_CHARSET_PROG=751;
static final int ADDRESS_PROG=752        ;
static final int EXTRA_DATA_PROG=753     ;
/**
 * Four names share 753, and CODE_INV_PROG shares 755 with DBCS_CODE_INV_PROG below, so comparing a
 * code against these names can match more than one.
 */
static final int INV_GE_RA_DATA_PROG=753 ;
static final int INV_ATTR_VAL_PROG=753   ;
static final int INV_ATTR_TYPE_PROG=753  ;
static final int NOT_ENUF_DATA_PROG=754  ;
static final int CODE_INV_PROG=755       ;
static final int SF_RPNRETRY=729         ;
static final int INV_SF_TYPE=756         ;
static final int INV_LOADPS_TYPE=757     ;
static final int INV_SRM_MODE=758        ;
static final int SF_LENG_PROG=759        ;
static final int SF_RSRV_NOT_0=760       ;
static final int SF_PID_PROG=761         ;
static final int INV_CP_PARM=762         ;
static final int INV_LOADPS_SLOT=764     ;
static final int INV_LOADPS_POINTS=765   ;
static final int INV_LOADPS_CELL_DATA=766;
static final int INV_CP_AMOD=767         ;
static final int INV_LOADPS_EXT=768      ;
static final int INV_LOADPS_RES=769      ;
static final int INV_SF_CMD=771          ;

static final int SC_REQUEST_ERROR=703    ;
/**
 * The three request-error names all share 703.
 */
static final int DFC_REQUEST_ERROR=703   ;
static final int NC_REQUEST_ERROR=703    ;
static final int SEQUENCE_NUMBER_ERROR=705;
static final int BRACKET_STATE_ERROR=707 ;
static final int DATA_TRAFFIC_ERROR=708  ;
static final int HALF_DUPLEX_ERROR=709   ;
static final int SESSION_LIMIT_ERROR=711 ;
static final int SESSION_BOUND_ERROR=713 ;
static final int NO_SESSION_ERROR=714    ;
static final int NO_LU_ERROR=715         ;
static final int BIND_LENGTH_ERROR=716   ;
static final int BIND_LEVEL_ERROR=717    ;
static final int BIND_PLU_PROTOCOL_ERROR=718;
static final int BIND_SLU_PROTOCOL_ERROR=719;
static final int BIND_PROTOCOL_ERROR=720;
static final int BIND_TYPE_ERROR=723     ;
static final int BIND_SCREEN_SIZE_ERROR=724;

static final int BIND_CRYPTO_ERROR=725   ;

static final int NEGATIVE_RESPONSE_ERROR=726;
static final int EXCEPTION_REQUEST_ERROR=727;
static final int READ_CMD_ERROR=728      ;
static final int BIND_INB_BUFFER_SIZE_ERROR=731;
static final int BIND_OUTB_BUFFER_SIZE_ERROR=732;


static final int PRSCR_RACE=733          ;
static final int INV_WCC_PRINT=734       ;
static final int INV_COMPRESSION=735     ;
/**
 * Four names share 735, and four further down share 799.
 */
static final int INV_RU_LENGTH=735       ;
static final int INV_LZ_CONTROL=735      ;
static final int INV_ALGORITHM=735       ;
static final int DBCS_CODE_INV_PROG=755  ;
static final int INV_SOSI_PAIR_PROG=797  ;
static final int INV_DBFLD_PROG=798      ;
static final int ADD_DBLOW_PROG=799      ;
static final int DBCSF_INV_CA_PROG=799   ;
static final int INV_STOP_ADD_PROG=799   ;
static final int INV_DBCS_PROG=799       ;
static final int INV_GR_SF=790           ;
static final int INV_GDP=791             ;
static final int INV_GPP=792             ;
static final int NO_PROG_CHECK=700       ;

}
