/**
 * Parses an inbound 3270 data stream into screen changes on a ps3270 presentation space, and
 * builds the outbound read, AID and query-reply records sent through tn3270. s3270_accept is a
 * byte-driven state machine. The state field survives between calls. The command byte selects the
 * WCC, read or structured-field path. Orders then move the write position, write attributes and
 * repeat characters, and text runs are translated and written in bulk. Read commands and
 * read-partition structured fields call sendAll or reply_send directly from inside the parser, and
 * each outbound record ends with IAC EOR. The constructor registers with the given ps3270 and
 * takes scrsize from it once, and s3270_eor releases the keyboard once a WCC or erase command has
 * asked for that.
 */
public class ds3270 {
  static final String copyright = "Copyright Sample Vendor 1996. All rights reserved.\n" + 
                                  "U.S. Government Users Restricted Rights - Use, duplication\n" + 
                                  "or disclosure restricted by GSA ADP Schedule Contract with\n" + 
                                  "Sample Vendor.\n\n";
  // command codes
  static final short CMD_W = 0x01, CMD_EW = 0x05, CMD_EW2 = 0x03, CMD_EWA = 0x0d, 
                     CMD_RB = 0x02, CMD_RM = 0x06, CMD_RMA = 0x0e, CMD_EAU = 0x0f, CMD_WSF = 0x11;
  // command codes - full tn3270 data stream values
  static final short SNA_CMD_W = 0xf1, SNA_CMD_EW = 0xf5, SNA_CMD_EWA = 0x7e,
                     SNA_CMD_RB = 0xf2, SNA_CMD_RM = 0xf6, SNA_CMD_RMA = 0x6e,
                     SNA_CMD_EAU = 0x6f, SNA_CMD_WSF = 0xf3;
  // filtered command codes
  static final short DCMD_W = 0xf1, DCMD_EW = 0xf5, DCMD_EWA = 0x7e,
                     DCMD_EAU = 0x6f, DCMD_BSC = 0xf7;
  // write control characters
  static final short WCC_RESET = 0x40, WCC_RESERVED = 0x30, WCC_ALARM = 0x04,
                     WCC_START = 0x08, WCC_RESTORE = 0x02, WCC_RMDT = 0x01;
  // order codes
  static final short ORD_SF = 0x1d, ORD_SFE = 0x29, ORD_SBA = 0x11, ORD_SA = 0x28,
                     ORD_MF = 0x2c, ORD_IC = 0x13, ORD_PT = 0x05, ORD_RA = 0x3c,
                     ORD_EUA = 0x12, ORD_GE = 0x08, ORD_XANT = 0x2b,
                     ORD_SNA_EOM = 0x19;
  // extended attributes
  static final short XF_MOUSE = 1, XF_IMAGE = 2;
  // extended field attribute types
  static final short TY_ALL = 0x00;
  static final short TY_FA = 0xc0,          // 3270 field attribute
                 TY_FVALIDATE = 0xc1,       // Field validation
                 TY_FOUTLINE = 0xc2,        // Field outline
                 TY_HILIGHT = 0x41,         // Character highlighting
                 TY_FORE = 0x42,            // Foreground color
                 TY_CHARSET = 0x43,         // Character set override
                 TY_BACK = 0x45,            // Background color
                 TY_TRANSP = 0x46;          // Transparency incl overlays



  // write structured field commands
  static final short SF_RESET = 0x00,       // Reset
                     SF_READ = 0x01,        // Read partition
                     SF_ERASE = 0x03,       // Erase or reset
                     SF_LOADPS = 0x06,      // Load program symbols
                     SF_SETREPLY = 0x09,    // Set reply mode
                     SF_SETORIG = 0x0b,     // Set origin
                     SF_CREATE = 0x0c,      // Create or alter partition
                     SF_DESTORY = 0x0d,     // Destroy partition
                     SF_ACTIVATE = 0x0e,    // Activate partition
                     SF_TWO = 0x0f,
                     SF_TWO2 = 0x10,
                     SF_O3270DS = 0x40,
                     SF_SCS = 0x41,
                     SF_SELECT = 0x4a,      // Select and enable field
                     SF_PRABS = 0x4B, SF_PRREL = 0x4C;  






  // selected type 2 command codes
  static final short SF2_SETMSR = 0x01,     // Set MSR
                     SF2_DEST = 0x02,       // Destroys named data
                     SF2_SELCOLOR = 0x04,   // Color attributes
                     SF2_LDCOLOR = 0x05,    // Loads color definitions
                     SF2_LDLINE = 0x07,     // line weights, styles and patterns
                     SF2_MODPART = 0x0a,    // modifies partition characteristics
                     SF2_OBJDATA = 0x0f,    // loads graphic object
                     SF2_OBJPICT = 0x10,
                     SF2_OBJCONTROL = 0x11,
                     SF2_OEM = 0x1f,        // not used by data stream
                     SF2_CHAIN = 0x21,      // chain/unchain
                     SF2_TEXT = 0x71,
                     SF2_IPDS = 0x83,
                     SF2_SETPRINT = 0x84,
                     SF2_BEGIN = 0x85,      // begin named data chaining
                     SF2_TYPE1 = 0xc1;      // type 1 command word
  // Type 1 command words
  static final short SF3_RECOVER = 0x30,    // recover
                     SF3_CHECKPT = 0x32,    // checkpoint
                     SF3_RESTART = 0x33,    // restart
                     SF3_SAVE = 0x34;       // save
  // selected query reply
  static final short RP_QUERY = 0x02,
                     RP_QUERYLIST = 0x03,
                     RP_RMA = 0x6e,
                     RP_RB = 0xf2,
                     RP_RM = 0xf6;
  // reply modes
  static final short RM_FIELD = 0x00,
                     RM_EXTFIELD = 0x01,
                     RM_CHAR = 0x02;
  // attribute byte flags
  static final short ATTR_GRAPHIC = 0xc0,     // 1100 0000
                     ATTR_PROT = 0x20,        // 0010 0000
                     ATTR_NUMERIC = 0x10,     // 0001 0000
                     ATTR_DISPLAY = 0x0c,     // 0000 1100
                     ATTR_NORM = 0x00,        // 0000 0000
                     ATTR_SEL = 0x04,         // 0000 0100
                     ATTR_HIGH = 0x08,        // 0000 1000
                     ATTR_INVIS = 0x0c,       // 0000 1100
                     ATTR_MDT = 0x01;         // 0000 0001

  /**
   * AID_NONE is the value aid returns to after a WCC restore or an EAU. AID_RP is what a
   * read-partition Read Modified records before replying.
   */
  static final short AID_NONE = 0x60,
                     AID_RP = 0x61,
                     AID_SYSREQ = 0xf0;
  /**
   * Of these, only IAC is used by the parser and the senders. A doubled IAC in the input stands
   * for one data byte, and IAC followed by tn3270.EOR closes every outbound record.
   */
  static final short BGS_SF = 0xb0,
                     BGS_GE = 0xf0,
                     EGS = 0xfc,
                     ECH = 0xfd,
                     REFR = 0xfe,
                     IAC = 0xff;
  /**
   * Parser states. The current one is kept in the state field, and s3270_accept does not reset it
   * at entry, so a record split across calls resumes where the last call stopped.
   */
  static final short st_init = 0,       // states
                     st_wcc = 1,
                     st_ord = 2,
                     st_fa = 3,
                     st_buffaddr = 4,
                     st_buffaddr2 = 5,
                     st_ge = 6,
                     st_ra = 7,
                     st_ge2 = 8,
                     st_xant = 9,
                     st_xf = 10,
                     st_mouse = 11,
                     st_image = 12,
                     st_sfe = 13,
                     st_av = 14,
                     st_val = 15,
                     st_sa = 16,
                     st_sa_val = 17,
                     st_mf = 18,
                     st_wsf = 19,
                     st_wsflen = 20,
                     st_wsfid = 21,
                     st_wsfpid = 22,
                     st_wsfrp = 23,
                     st_wsferase = 24,
                     st_wsfsrm = 25,
                     st_3270ds = 26,
                     st_wsfgraph = 27,
                     st_wsfgraph2 = 28,
                     st_wsfgdata = 29,
                     st_wsfskip = 30,
                     st_eor = 31;
  /**
   * Character attribute value that every Write command stores in cur_ca.
   */
  static final short 
                     DEFAULT_CA = 0;
  /**
   * Has 64 entries, one for each 6-bit value. sendAll looks up each 6-bit half of a buffer address
   * here, producing the two-byte coded address form rather than the 14-bit binary form.
   */
  static final short ConversionTableC1[] = {  0x40, 0xC1, 0xC2, 0xC3, 0xC4, 0xC5, 0xC6, 0xC7, 0xC8, 
                                              0xC9, 0x4A, 0x4B, 0x4C, 0x4D, 0x4E, 0x4F, 0x50, 0xD1, 
                                              0xD2, 0xD3, 0xD4, 0xD5, 0xD6, 0xD7, 0xD8, 0xD9, 0x5A, 
                                              0x5B, 0x5C, 0x5D, 0x5E, 0x5F, 0x60, 0x61, 0xE2, 0xE3, 
                                              0xE4, 0xE5, 0xE6, 0xE7, 0xE8, 0xE9, 0x6A, 0x6B, 0x6C,
                                              0x6D, 0x6E, 0x6F, 0xF0, 0xF1, 0xF2, 0xF3, 0xF4, 0xF5, 
                                              0xF6, 0xF7, 0xF8, 0xF9, 0x7A, 0x7B, 0x7C, 0x7D, 0x7E, 
                                              0x7F };
 
  /**
   * unlock_pending is set by a WCC restore bit or by EAU and consumed by s3270_eor. qreply_pending
   * is set after a query reply and cleared by any write, EAU or WSF command. extended gates the
   * parsing of SA, SFE, MF and WSF, and graphics is passed on to reply_send.
   */
  boolean alternate, unlock_pending, clear_pending, keyfail, inserting,
          extended, graphics, ga_sf, extcolor, blank, capresent,
          qreply_pending;
  /**
   * state survives between calls to s3270_accept. wsflen counts the bytes left in the current
   * structured field and is zeroed at each call. scrsize bounds every address, and altcols and
   * altrows are passed to reply_send.
   */
  int altcols, altrows, cols, rows, wsflen, state, scrsize;
  /**
   * aid is the first byte of every read reply. reply_mode holds 0, 1 or 2 from Set Reply Mode and
   * is reset to 0 by an Erase/Reset field or by a WCC reset bit.
   */
  short aid, reply_mode;
  int curfield;
  /**
   * cur_ca is set to DEFAULT_CA by every Write command.
   */
  short cur_ca, writepos;
  /**
   * These carry one byte from one state to the next. cmd holds the command for st_wcc, order holds
   * the order or structured-field ID for st_buffaddr2 and st_wsfpid, and type holds the attribute
   * type for st_val or st_sa_val.
   */
  char cmd, order, fa, type;
  /**
   * Holds the first address byte while in st_buffaddr and the decoded address after st_buffaddr2.
   * RA repeats and EUA erases read it from here.
   */
  int buffaddr;
  /**
   * True only when the last byte seen in the order state was text, or a PT that followed text. It
   * is handed to programTab.
   */
  boolean insnull; 
  /**
   * field_len holds the high length byte of a structured field, already shifted left by 8. numatt
   * counts the type/value pairs still to read for SFE or MF.
   */
  int field_len, numatt;
  short efa; 
  private ps3270 ps;
  private tn3270 tn;
  /**
   * Set by an MF order so that st_val uses the modify overloads of ps. It is cleared when the MF
   * completes.
   */
  private boolean workingModifiedField;
  /**
   * Static, so it applies to every instance. It is switched through setDebug, while write_debug
   * only adds the trace of text runs.
   */
  static boolean ds_debug;
  private static boolean write_debug = false;
  static boolean display_unicode_table = false;

  /* Initialize... */
  public ds3270(tn3270 newtn, ps3270 newps) {
    // Both collaborators are kept for the life of the object: tn carries every outbound record and
    // its readthread is tested in sendAid, while ps receives every screen change.
    tn = newtn;
    ps = newps;
    // Registers this parser with the presentation space, so ps must already exist here.
    ps.setDS(this);
    // Extended mode is on from the start, so SA, SFE, MF and WSF are parsed instead of ending the
    // record.
    extended = true;
    graphics = false;
    // Parsing begins by expecting a command byte.
    state = st_init;
    // A read sends AID_NONE as its first byte until sendAid or a read-partition request records
    // another AID.
    aid = AID_NONE;
    reply_mode = 0;
    curfield = 0;
    blank = true;
    alternate = false;
    unlock_pending = false;
    clear_pending = false;
    keyfail = false;
    inserting = false;
    extcolor = false;
    capresent = false;
    ga_sf = false;
    qreply_pending = false;
    workingModifiedField = false;

    // Computed once, and no method in this class recomputes it. Every address check and wraparound
    // below uses it: with 24 rows of 80 columns it is 1920, so valid addresses are 0 to 1919.
    scrsize = ps.Rows * ps.Columns;
if (display_unicode_table) {
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
    he3270ap.debug_log.println("");
}
    
  }

//-----------------------------------------------------------------------------
//  Method         - setDebug
//-----------------------------------------------------------------------------
static void setDebug(boolean enable) {
   // The flag is static, so turning it on affects every ds3270. The info line is written only when
   // logging is enabled.
   ds3270.ds_debug = enable;
   if (ds_debug)
      he3270ap.debug_log.info("Logging in ds3270 turned on" + ds_debug,debug.DS3270,"ds3270::log entry");
}

/* Accept 3270 data stream */

// ascii holds the chars that are to be written to PS
int s3270_accept(short[] buf, int offset, int stop) {
    // Scratch buffer for one text run. A run starts at or after offset and stops at or before
    // stop, so it never exceeds stop - offset bytes, and the 8192 floor covers small calls.
    short[]  ascii = new short[Math.max(8192, stop - offset)];
    // Reused for each output line of the debug dump of text runs.
    StringBuffer dumpLine = new StringBuffer();
    int i, start, skip, d_index;
    short c;


    // i is the count of bytes left in the range and d_index walks buf from offset. The text-run
    // cases reuse i as a scan index and afterwards recompute the count as stop minus d_index.
    i=stop-offset;   /* count */
    start=offset;
    d_index=offset;  /* data buffer index */  
    // Zeroed on every call, so a structured field's remaining length is not carried into the next
    // call even though state is.
    wsflen = 0;
    if (ds_debug)
        he3270ap.debug_log.info("-->DS3270: Parsing 3270 data stream     length = " + String.valueOf(i),debug.DS3270,"ds3270::entry 0");
    // The loop also keeps reading past stop while the state is st_eor and buf has bytes left. The
    // byte that closes the record is therefore read even when it lies just outside the counted
    // range, which a command that sets st_eor on its last counted byte relies on.
    while ( i > 0 || (state == st_eor && d_index < buf.length) ) {
        c = buf[d_index++];
        i--;



        // Evaluate 255,255 sequence which means a single 255 is the data byte
        if (i > 0 && c == IAC && buf[d_index]  == IAC) { 
            // A doubled IAC is one 0xff data byte: the second copy is skipped and c keeps the
            // value, so the handlers see a single byte. The test needs at least one more counted
            // byte.
            d_index++;  
            i--; 
        }
  
        if (ds_debug && wsflen > 0) he3270ap.debug_log.println("-->DS3270:   Structured field length remaining = " + wsflen);
        // Each byte inside a structured field decrements wsflen, and it reaches zero on the first
        // byte after the field. For a field of length 5, st_wsflen leaves 4, the three body bytes
        // bring it to 1, and the next byte makes it 0. That byte is then parsed as the high length
        // byte of the next field if more than two counted bytes follow and it is not IAC;
        // otherwise it goes to st_eor.
        if ( wsflen > 0 && --wsflen == 0)           // this is the end of the command
            if (i > 2 && c != IAC) state = st_wsf;
            else state = st_eor;
                 
        // Each case consumes c and sets the state for the next byte. The text cases instead take a
        // whole run by moving d_index and recomputing i.
        switch (state) {
    
        // *****************************************************************
        case st_init:
            if (ds_debug) he3270ap.debug_log.println("-->DS3270: case st_init");
            // Kept for st_wcc, which uses it to decide whether to clear the screen and whether the
            // WCC reset bit applies.
            cmd = (char)c;
            // The short local codes and the full data-stream codes are both accepted, and each
            // pair takes the same path.
            switch (c) {
                 /* For write commands, wait for WCC to act. */
                case CMD_EWA:
                case SNA_CMD_EWA:
                case CMD_EW2:
                case CMD_EW:
                case SNA_CMD_EW:
                    if (ds_debug) he3270ap.debug_log.println("-->DS3270: Received CMD_EW");
                    // Erase writes do not clear here; st_wcc clears after applying the WCC bits.
                    // Any write cancels a pending query reply.
                    state = st_wcc;
                    qreply_pending=false;
                    break;
                case CMD_W:
                case SNA_CMD_W:
                    if (ds_debug) he3270ap.debug_log.println("-->DS3270: Received CMD_W");
                    // A plain Write resets the current character attribute before its WCC and
                    // orders are read.
                    cur_ca = DEFAULT_CA;
                    state = st_wcc;
                    qreply_pending=false;
                    break;
                case CMD_RB:
                case SNA_CMD_RB:
                    if (ds_debug) he3270ap.debug_log.println("-->DS3270: Received CMD_RB");
                    // Answered at once from inside the parser. sendAll with ORD_SF emits every
                    // field with its attribute, after the current AID and cursor address, and the
                    // next byte is then handled by st_eor.
                    sendAll(aid, ps.getCursorBufferAddr(), ORD_SF);  // send the whole buffer
                    state = st_eor;
                    break;
                case CMD_RMA:
                case SNA_CMD_RMA:
                case CMD_RM:
                case SNA_CMD_RM:
                    if (ds_debug) he3270ap.debug_log.println("-->DS3270: Received CMD_RM");
                    // After a query request, a Read Modified repeats the query reply instead of
                    // sending fields; qreply_pending is set by st_wsfrp and cleared by any write,
                    // EAU or WSF.
                    if (qreply_pending) { 
                       if (ds_debug) he3270ap.debug_log.println("-->DS3270: reply_send");
                       reply_send(altcols, altrows, graphics);
                    } else {
                       if (ds_debug) he3270ap.debug_log.println("-->DS3270: sendAll");
                       // CMD_RM as data_type makes sendAll send only modified fields, or the whole
                       // screen without nulls when there are no fields.
                       sendAll(aid, ps.getCursorBufferAddr(), CMD_RM);
                    }
                    state = st_eor;
                    break;
                case CMD_EAU:
                case SNA_CMD_EAU:
                    if (ds_debug) he3270ap.debug_log.println("-->DS3270: Received CMD_EAU");
                    // Erase All Unprotected clears every unprotected position from address 0 to
                    // scrsize and resets all modified flags. If any field exists, it puts the
                    // cursor one position past what nextUnprotectedField(0) returns. It also asks
                    // for a keyboard unlock and resets the AID.
                    ps.setPosition(0);
                    ps.eraseUnprotectedTo(scrsize);
                    ps.reset_mdt();
                    if (ps.firstField() != -1) {
                        // The % scrsize wraps the position: a returned 1919 on a 1920-position
                        // screen puts the cursor at 0.
                        ps.setPosition((ps.nextUnprotectedField(0) + 1) % scrsize);
                        ps.setCursor();
                    }
                    unlock_pending = true;
                    aid = AID_NONE;
                    state = st_eor;
                    qreply_pending=false;
                    break;
                case CMD_WSF:
                case SNA_CMD_WSF:
                    if (ds_debug) he3270ap.debug_log.println("-->DS3270: Received CMD_WSF");
                    // Structured fields are parsed only in extended mode; otherwise the record is
                    // ended.
                    state = extended ? st_wsf : st_eor;
                    qreply_pending=false;
                    break;
                default:
                    /* Orders without a WCC or write/read command */
                    skip=0;
                    // No command matched, so the bytes are written as text. The scan starts at the
                    // current byte and stops before the first order code or IAC, or at stop. These
                    // bytes are copied untranslated, unlike st_ord text, which goes through
                    // hemsgsen.ebc2asc.
                    for (i=d_index-1;i<stop && buf[i] != ORD_SF && buf[i] != ORD_RA 
                                     && buf[i] != ORD_SFE && buf[i] != ORD_SA
                                     && buf[i] != ORD_MF && buf[i] != ORD_IC
                                     && buf[i] != ORD_PT && buf[i] != ORD_EUA 
                                     && buf[i] != ORD_GE && buf[i] != ORD_XANT
                                     && buf[i] != ORD_SBA && buf[i] != ORD_SNA_EOM
                                     && buf[i] != IAC;i++) {
                        ascii[skip++] = buf[i];
                    }
                    // If the current byte is itself an order, nothing is written and i++ moves
                    // past it, so that byte is dropped rather than parsed.
                    if (i > d_index-1) { 
                        ps.writeString(ascii, i - (d_index-1));
                        if (ds_debug) he3270ap.debug_log.println("-->DS3270: Writing ASCII to PS buffer:  length = " + String.valueOf(i - (d_index-1)));
                    }
                    else i++;
                    // The scan overwrote the loop's count, so d_index jumps to where the run
                    // stopped and i is rebuilt from stop.
                    d_index = i; //position the index to the end of the string
                    i = stop - d_index;
                    if (wsflen > 0) wsflen -= d_index;
                    // Text with no command is treated as a whole record: ps is told the record
                    // ended and tn.binary is cleared.
                    ps.endOfRecord();
                    tn.binary = false;
            }     // end of switch(c)
            break;
      
        // *****************************************************************
        case st_wcc:
        if (ds_debug) he3270ap.debug_log.println("");
            // The WCC bits are tested one by one. Alarm rings the bell, restore requests an unlock
            // at s3270_eor and clears the AID, and reset-MDT clears every modified flag before any
            // order can set new ones.
            if ((c & WCC_ALARM) > 0) ps.ringBell(true);
            if ((c & WCC_RESTORE) > 0) {
                unlock_pending = true;
                aid = AID_NONE;
            }
            if ((c & WCC_RMDT) > 0) ps.reset_mdt();
            // The reset bit returns reply_mode to 0 except under a Write command.
            if ((c & WCC_RESET) > 0 && cmd != CMD_W)
                reply_mode = 0;
            // The Erase Write variants and Erase Write Alternate clear the screen only after the
            // WCC bits are applied; a plain Write keeps the screen.
            if (((cmd == CMD_EW2) || (cmd == CMD_EW) || (cmd == SNA_CMD_EW))) {
                ps.clearScreen();
            } else if ((cmd == CMD_EWA) || (cmd == SNA_CMD_EWA)) {
                ps.clearScreen();
            }
            // the orders follow the WCC
            state = st_ord;	
            break;

        // *****************************************************************
        case st_ord:
            /*
             * We might have gotten here from the state immediately
             * above, which is following a character.  If that character
             * is 0x5, it is a PT and insert-with-nulls should not be done.
             */

            order = (char)c; 
            if (ds_debug) he3270ap.debug_log.println("" + String.valueOf(c));
            // insnull is cleared by every byte in this state except PT and is set by the text
            // case. A PT directly after text, or after another PT that followed text, therefore
            // passes true to programTab.
            if (c != ORD_PT) insnull = false;
            switch (c) {
                /* Set buffer address, buffer address follows */
                case ORD_SBA:
                    // SBA, RA and EUA all read a two-byte address next, and st_buffaddr2 tells
                    // them apart by the saved order.
                    state = st_buffaddr;
                    break;
                case ORD_IC:
                    // Places the cursor at the current write position without consuming more
                    // bytes.
                    ps.setCursor();
                    break;
                case ORD_SF:
                    // Exactly one following byte is taken as the field attribute.
                    state = st_fa;
                    break;
                case ORD_PT:
                    ps.programTab(insnull);  // Program Tab
                break;
                case ORD_GE:
                    // Graphics Escape
                    state = st_ge;
                    break;
                case ORD_RA:   // Repeat to address, buffer address follows
                    state = st_buffaddr;
                    break;
                case ORD_SA:
                    // SA, SFE and MF need extended mode; without it the record is ended at this
                    // order.
                    state = extended ? st_sa : st_eor;
                    break;
                case ORD_XANT:
                    // XANT carries no data itself; st_xant checks the byte that follows.
                    state = st_xant;
                    break;
                case ORD_EUA:
                    state = st_buffaddr;
                    break;
                case ORD_SFE:
                    state = extended ? st_sfe: st_eor;
                    break;
                case ORD_MF:
                    state = extended ? st_mf: st_eor;
                    break;
                case IAC:
                    // If the next byte lies in the tn3270.EOR to IAC range, it is a telnet
                    // command, so parsing stops and the index of this IAC is returned for the
                    // caller. Any other next byte makes the IAC display as a null. With no counted
                    // byte left, the IAC index is returned as well.
                    if ( i > 0) {
                        if ( buf[d_index] <= IAC && buf[d_index] >= tn3270.EOR) {
                            if (ds_debug) he3270ap.debug_log.println("-->DS3270: Processing complete(1) Return value = " + String.valueOf(d_index-1));
                            return(d_index-1);
                        } else {
                            ps.writeChar((short)0);	// display NULL for unsupported char
                        }
                    } else {	// End of buffer; we're done
  			if (ds_debug) he3270ap.debug_log.println("-->DS3270: Processing complete(2) Return value = " + String.valueOf(d_index-1));
                        return(d_index-1);
                    }
                    break;
                // SNA end of message is accepted and ignored, so parsing stays in the order state.
                case ORD_SNA_EOM:
                    if (ds_debug) he3270ap.debug_log.println("-->DS3270: SNA End of Message Detected. line 656");
                    break;
                default:

                    // Set before the run is written, so a PT that follows this text gets
                    // insert-with-nulls.
                    insnull = true;

                    /* Just a character... */
                    if (write_debug) {
                            he3270ap.debug_log.println("Writing Output String to PS buffer");
                            he3270ap.debug_log.println("index = " + String.valueOf(d_index-1));
                            he3270ap.debug_log.println("len   = " + String.valueOf(i));
                            he3270ap.debug_log.println("start = " + String.valueOf(start));
                            he3270ap.debug_log.println("stop  = " + String.valueOf(stop));
                    }
                    skip=0;
                    // The run starts at the current byte and ends before the next order code or
                    // IAC, or at stop. Each byte is translated through hemsgsen.ebc2asc, and the
                    // whole run goes to ps in one writeString call instead of one state pass per
                    // character.
                    for (i=d_index-1;i<stop && buf[i] != ORD_SF && buf[i] != ORD_RA
                                 && buf[i] != ORD_SFE && buf[i] != ORD_SA
                                 && buf[i] != ORD_MF && buf[i] != ORD_IC
                                 && buf[i] != ORD_PT && buf[i] != ORD_EUA
                                 && buf[i] != ORD_GE && buf[i] != ORD_XANT
                                 && buf[i] != ORD_SBA && buf[i] != ORD_SNA_EOM
                                 && buf[i] != IAC;i++) {
                        ascii[skip++] = hemsgsen.ebc2asc[buf[i]];
                    }
                    if (write_debug) he3270ap.debug_log.println("Next Char = " + String.valueOf(buf[i]));
                    if (i > d_index-1) {
                        if (ds_debug) { 
                            he3270ap.debug_log.println("-->DS3270: Writing string to PS buffer: length = " + String.valueOf(i - (d_index-1)));
                            // Debug dump only. The run is logged in lines of at most 80 characters
                            // inside angle brackets, with bytes below 32 or above 124 shown as
                            // dots.
                            int k=0, m=0;
		            while (m < i - (d_index-1)) {
			        dumpLine.append('<');
			        // at most 80 chars per line
			        for (; m < i - (d_index-1) && k < 80; k++, m++) {
				    if (ascii[m] < 32 || ascii[m] > 124)
                                        dumpLine.append(String.valueOf('.'));
				    else
				        dumpLine.append(String.valueOf((char)ascii[m]));
			        }
				dumpLine.append('>');
				he3270ap.debug_log.println("" + dumpLine.toString());
				dumpLine.setLength(0);
				k = 0;
                             }
                        }
                        // The length passed is the number of bytes from the current one up to the
                        // stop of the scan.
                        ps.writeString(ascii, i - (d_index-1));
                    } else i++;
                    // When the run was empty, i++ has already stepped past the current byte. The
                    // run bytes after the current one are taken off wsflen here because they
                    // skipped the per-byte decrement at the top of the loop; the current byte was
                    // already counted there.
                    if (wsflen > 0) wsflen -= i - d_index; 
                    d_index = i; //position the index to the end of the string
                    i = stop - d_index;
            }
            break;

        // *****************************************************************
        case st_fa:
            if (ds_debug) he3270ap.debug_log.println("");
            // The attribute byte read is passed with ATTR_GRAPHIC as the second argument;
            // buf[d_index-1] is the byte just read, equal to c.
            ps.writeAttribute(buf[d_index-1], ATTR_GRAPHIC);
            state = st_ord;
            break;

        // *************************************************************************
        case st_buffaddr:
            // The first address byte is only stored; the address is complete once the second byte
            // arrives.
            buffaddr = c;
            if (ds_debug) he3270ap.debug_log.println("-->DS3270: case st_buffaddr");
            state = st_buffaddr2;
            break;

        // *************************************************************************
        case st_buffaddr2:
            /* Convert from 14-bit binary or 12-bit coded address */
            if ((buffaddr & 0xc0) == 0) buffaddr = ((buffaddr&0x3f)<<8) + c;
            else buffaddr = ((buffaddr&0x3f)<<6) + (c & 0x3f);
            // Both address forms arrive here. When the first byte's top two bits are zero, the
            // pair is 14-bit binary, so 0x07 0x80 gives (0x07 << 8) + 0x80 = 1920. Otherwise each
            // byte carries 6 bits, so 0xC1 0x50 gives (1 << 6) + 0x10 = 80.
            if (ds_debug) he3270ap.debug_log.println("-->DS3270: case st_buffaddr2           Address = " + String.valueOf(buffaddr));

            /* Make sure this fits on screen */

            if (buffaddr >= scrsize) {
                // An address at or past scrsize abandons the rest of the record; on a
                // 1920-position screen, the 1920 from the binary example above lands here.
                state = st_eor;
                break;
            }
            // The saved order decides what the address means: EUA erases unprotected positions up
            // to it, SBA moves the write position, and RA waits for the character to repeat. Only
            // these three orders enter st_buffaddr.
            switch (order) {
                case ORD_EUA:
                    if (ds_debug) he3270ap.debug_log.println("");
                    ps.eraseUnprotectedTo(buffaddr);
                    state = st_ord;
                    break;
                case ORD_SBA:
                    if (ds_debug) he3270ap.debug_log.println("");
                    ps.setPosition(buffaddr); // move pointer to specified location
                    state = st_ord;
                    break;
                case ORD_RA:
                    if (ds_debug) he3270ap.debug_log.println("");
                    state = st_ra;
                    break;
            }
            break;

        // *****************************************************************
        case st_ge:
            /* Write the character given */
            if (ds_debug) he3270ap.debug_log.println("");
            // The byte after GE is written as one character translated through hemsgsen.ebc2ge,
            // then parsing returns to orders.
            ps.writeChar(hemsgsen.ebc2ge[c]);
            state = st_ord;
            break;
      
        // *****************************************************************
        case st_ra:
            if (ds_debug) he3270ap.debug_log.println("");
            // The repeat character may itself be a GE, in which case the next byte is the graphic
            // character to repeat.
            if (c == ORD_GE) state = st_ge2;
            else {
                // IAC and the value 1 are both replaced by 0 before translation, so either repeats
                // whatever hemsgsen.ebc2asc holds for 0.
                if (c == IAC){
                    c = 0;
                }
                if (c == 1) c = 0; // unhandled repeat char in SNA interface
                // ps.repeatTo gets the translated character together with the target address
                // decoded in st_buffaddr2.
                ps.repeatTo(hemsgsen.ebc2asc[c], buffaddr);
                state = st_ord;
            }
            break;
  
        // *****************************************************************
        case st_ge2:
            if (ds_debug) he3270ap.debug_log.println("");
            // Same as an RA repeat, but translated through hemsgsen.ebc2ge.
            ps.repeatTo(hemsgsen.ebc2ge[c], buffaddr);
            state = st_ord;
            break;
  
        // *****************************************************************
        case st_xant:
            /* An extended order came along.  Unfortunately, we have no
               provision for extended orders. */
            if (ds_debug) he3270ap.debug_log.println("-->DS3270: case st_xant");
            // Only the byte 0x5c continues an extended order; any other byte ends the record.
            if (c != 0x5c) { state = st_eor; break; }
            state = st_xf;
            break;
        // *****************************************************************
        case st_xf:
            if (ds_debug) he3270ap.debug_log.println("");
            /* These are the extended functions we recognize */
            switch (c) {
                /* Display mouse-sensitive field */
                case XF_MOUSE:
                    // XF_MOUSE and XF_IMAGE are the only function codes handled; any other code
                    // ends the record.
                    state = st_mouse;
                    break;
                /* Dump an image to the ps3270 */
                case XF_IMAGE:
                    state = st_image;
                    break;
                /* Should never get other than the above */
                default:
                    state = st_eor;
            }
        break;
        // *****************************************************************

        case st_mouse:
            // Consumes one more byte without using it, then returns to normal order parsing.
            if (ds_debug) he3270ap.debug_log.println("-->DS3270: case st_mouse");
            /* Next should come a normal order */
            state = st_ord;
        break;
        // *****************************************************************

        case st_image:
            if (ds_debug) he3270ap.debug_log.println("-->DS3270: case st_image");
        break;
        // *****************************************************************

        case st_sfe:
            if (ds_debug) he3270ap.debug_log.println("");
            /*
             * A 'start field extended' has come along.  Next will come
             * the number of extended attributes.
             */
            numatt = c;
            /* A 0-length sfe means 'reset all extended attributes' */
            if (numatt > 0) {
                state = st_av;
                break;
            }
            // With a count of 0, writeAttribute() is called right away and no type/value pairs are
            // read.
            ps.writeAttribute();
            state = st_ord;
            break;

        // *****************************************************************
        case st_av:
            /* The attribute type for an sfe comes along. */
            if (ds_debug) he3270ap.debug_log.println("");
            // Kept until the matching value byte arrives in st_val.
            type = (char)c;
            state = st_val;
            break;

        // *************************************************************************
        case st_val:
            // Under MF, workingModifiedField selects the overloads of setExtendedAttribute and
            // writeAttribute that take a true flag; under SFE the plain ones are used.
            if (ds_debug) he3270ap.debug_log.println("-->DS3270: case st_val");
            /* Handle the attribute value. */
            if (workingModifiedField)
                ps.setExtendedAttribute((short)type, c, true);
            else
                ps.setExtendedAttribute((short)type, c);
            // numatt counts the remaining pairs. For an SFE with count 2, the bytes are count,
            // type, value, type, value, and the attribute is written once after the second value.
            if (--numatt > 0) {
                state = st_av;
                break;
            }
            /* Enough atts */
            if (workingModifiedField)
                ps.writeAttribute(true);
            else
                ps.writeAttribute();
            // workingModifiedField is cleared here so that a later SFE is not handled as a modify.
            state = st_ord;
            workingModifiedField = false;
            break;
        // *************************************************************************
        case st_sa:
            /* Set attribute <type> to <value> */
            if (ds_debug) he3270ap.debug_log.println("");
            type = (char)c;
            state = st_sa_val;
            break;
        // *************************************************************************
        case st_sa_val:
            if (ds_debug) he3270ap.debug_log.println("");
            // Type and value go straight to ps.setAttribute, and no field attribute is written.
            ps.setAttribute((short)type, (short)c);
            state = st_ord;
            break;
        // *************************************************************************
        case st_mf:
            if (ds_debug) he3270ap.debug_log.println("");
            /*
             * A 'modify field' has come along.  Next will come
             * the number of extended attributes.
             *
             * A 0-length 'mf' is just like a 0-length sfe.
             */
            numatt = c;
            // Must be set before the pairs are read so that st_val uses the modify overloads.
            workingModifiedField = true;
            if (numatt > 0) {
                state = st_av;
                break;
            }
            // A zero count calls writeAttribute(false), not the no-argument form that SFE uses.
            ps.writeAttribute(false);
            state = st_ord;
            workingModifiedField = false;
            break;
  
        // *****************************************************************
        case st_wsf:
            if (ds_debug) he3270ap.debug_log.println("");
            // First length byte of a structured field, kept shifted into the high half.
            field_len = c<<8;
            state = st_wsflen;
            break;
        // *****************************************************************
        case st_wsflen:
            // The two-byte length includes the length bytes themselves. It is cut by one so that
            // the check at the top of the loop reaches zero on the first byte after the field, and
            // a length of 0 is taken as 65536.
            wsflen = field_len | c;
            if (wsflen == 0) wsflen = 65536;
            --wsflen;
            if (ds_debug) he3270ap.debug_log.println("-->DS3270: case st_wsflen               wsflen = " + String.valueOf(wsflen));
            state = st_wsfid;
        break;
        // *************************************************************************
        case st_wsfid:
        // Defaults to st_wsfskip.

            if (ds_debug) he3270ap.debug_log.println("-->DS3270: case st_wsfid                 Order = " + String.valueOf(c));
            // The ID is saved in order for st_wsfpid. Read Partition, Set Reply Mode and Outbound
            // 3270DS are followed by a partition byte, Erase/Reset goes straight to its own state,
            // and every other ID is skipped to its end.
            order = (char)c;
            switch (c) {
                case SF_READ:
                    state = st_wsfpid;
                    break;
                case SF_ERASE:
                    state = st_wsferase;
                    break;
                case SF_LOADPS:
                case SF_TWO:
                    // not supported: the rest of the structured field is skipped
                    state = st_wsfskip;
                    break;
                case SF_SETREPLY:
                    state = st_wsfpid;
                    break;
                case SF_O3270DS:
                    state = st_wsfpid;
                    break;
                default:
                    state = st_wsfskip;
            }
        break;

        // *************************************************************************
        case st_wsfpid:
            if (ds_debug) he3270ap.debug_log.println("");
            // The partition byte itself is not used; the saved ID decides the next state.
            switch(order) {
                case SF_READ:
                    state = st_wsfrp;
                    break;
                case SF_SETREPLY: 
                    state = st_wsfsrm;
                    break;
                case SF2_OBJDATA:
                case SF2_OBJPICT:
                case SF2_OBJCONTROL:
                    state = st_wsfgraph;
                    break;
                case SF_O3270DS:
                    state = st_3270ds;
                    break;
                default: 
                    state = st_wsfskip;
             }
        break;
        // *************************************************************************
        case st_wsfrp:
            if (ds_debug) he3270ap.debug_log.println("");
            // The keyboard is locked with oia3270.OIA_TIME whichever read type follows.
            ps.lockKeyboard(oia3270.OIA_TIME);
            switch (c) {
                // Query and query list send the fixed reply and set qreply_pending, so the next
                // Read Modified is answered with the same reply.
                case RP_QUERY: // Query reply to be assembled and sent
                case RP_QUERYLIST:
                    reply_send(altcols, altrows, graphics);
                    qreply_pending=true; 
                break;
                case RP_RB:
                    sendAll(aid, ps.getCursorBufferAddr(), ORD_SF);  // send the whole buffer
                break; 
                case RP_RMA:
                case RP_RM:
                    // AID_RP becomes the AID both for this reply and for later reads until another
                    // AID is set.
                    aid = AID_RP;
                    sendAll(aid, ps.getCursorBufferAddr(), ORD_SBA);
                break;
            }
            // wsflen is dropped, so the rest of this field is no longer counted and the next byte
            // is handled by st_eor.
            wsflen = 0;
            state = st_eor;
        break;  
        // *************************************************************************
        case st_wsferase:
            if (ds_debug) he3270ap.debug_log.println("-->DS3270: case st_wsferase");
            // Clears the screen and returns reply_mode to 0; the current byte is not examined and
            // the rest of the field is skipped.
            ps.clearScreen();
            reply_mode = 0;
            state = st_wsfskip;
            break;
        // *************************************************************************
         case st_wsfsrm:
            if (ds_debug) he3270ap.debug_log.println("");
            // Only modes 0, 1 and 2 are stored, and any other value keeps the current mode. The
            // rest of the field is skipped either way.
            if ((c == RM_FIELD) || (c == RM_EXTFIELD) || (c == RM_CHAR))
                reply_mode = c;
            state = st_wsfskip;
            break;
        // *************************************************************************
        case st_3270ds:
            if (ds_debug) he3270ap.debug_log.println("");
            // The byte after the partition ID is a write command; cmd is set so that st_wcc treats
            // it like the same command at top level.
            cmd = (char)c;

            switch (c) {
                case DCMD_W:
                    cur_ca = DEFAULT_CA;
                    // The orders after this WCC are still counted against wsflen, so when it
                    // reaches zero, parsing moves on to the next structured field.
                    state = st_wcc;
                    break;
                case DCMD_EW:
                   state = st_wcc;
                   break;
                // The same erase-unprotected sequence as CMD_EAU at top level, except that the
                // rest of the field is skipped instead of ending the record.
                case DCMD_EAU: 
                    /* Reset file   */
                    ps.setPosition(0);
                    ps.eraseUnprotectedTo(scrsize);
                    ps.reset_mdt();
                    if (ps.firstField() != -1) {
                        ps.setPosition((ps.nextUnprotectedField(0) + 1) % scrsize);
                        ps.setCursor();
                    }
                    unlock_pending = true;
                    aid = AID_NONE;
                    state = st_wsfskip;
                break;
                case DCMD_BSC:
                    state = st_wsfskip;
                break;
                case DCMD_EWA:
                    state = st_wcc;
                break;
                default: 
                    state = st_wsfskip;
            }
        break;
        case st_wsfskip:
            if (ds_debug) he3270ap.debug_log.println("");
            /* Skip the rest of the structured field */

            if (i >= wsflen - 1) {
        	// If the counted bytes cover the field, d_index jumps wsflen - 1 bytes and wsflen is
        	// set to 1, so the next byte read drops it to 0 and starts the next field or ends the
        	// record. With wsflen 4 on entry, three bytes are skipped and the fourth starts the
        	// next field.
        	i -= wsflen - 1;
        	d_index += wsflen - 1;
        	wsflen = 1;
        	break;
            }
            // Otherwise every remaining counted byte is dropped.
            wsflen -= i;
            i = 0;
        break;
        // *************************************************************************
        case st_eor:
            if (ds_debug) he3270ap.debug_log.println("");

            // Setting i to 0 ends the loop after this byte, so nothing after it in this call is
            // parsed. The state returns to st_init for the next record.
            i=0;
            state = st_init;	// Prepare for next command

            // An IAC is returned as its index so the caller can read the telnet command after it;
            // any other byte just ends the record in ps.
            if (c == IAC) {
                if (ds_debug) he3270ap.debug_log.println("-->DS3270: Processing complete(3) Return value = " + String.valueOf(d_index-1));
                return(d_index-1);
            }
            ps.endOfRecord();
            continue;
        }
    }

    // Reached when the counted bytes run out; the return is the index of the first byte not
    // consumed.
    if (ds_debug) he3270ap.debug_log.println("-->DS3270: Processing complete(4) Return value = " + String.valueOf(d_index));
    return(d_index);
  }

  /**
   * Unlocks only when a WCC restore or an EAU asked for it, and clears the request so that each
   * request unlocks once. Otherwise it only prints a line to standard output.
   */
  void s3270_eor() {
    if (unlock_pending) {
        ps.unlockKeyboard();
        unlock_pending = false;
    } else System.out.println("s3270_eor called FALSE");
  }

// This method sends the fixed reply for the query
private void reply_send(int cols, int rows, boolean graphics) {
       // The reply is a fixed byte sequence built into a 256-byte buffer. j is both the write
       // index and the length finally passed to tn.sendData, so any added entries must keep j
       // below 256.
       int j=0;
       byte[] obuf = new byte[256];

       if (ds_debug) he3270ap.debug_log.println("<--DS3270: RPQ response ");
    
       obuf[j++] = (byte)0x88;
       obuf[j++] = 0x00;   // request
       obuf[j++] = 0x17;   // reply
       obuf[j++] = (byte)0x81;   
       obuf[j++] = (byte)0x81; // data
                        
       // This is the type 1 query reply
       obuf[j++] = 0x01;   // type 1 reply
       obuf[j++] = 0x00;
       obuf[j++] = 0x00;
       obuf[j++] = 80;
       obuf[j++] = 0x00;  
       obuf[j++] = 24;
       obuf[j++] = 0x01;
       obuf[j++] = 0x01;
       obuf[j++] = 0x1B;   // font info
                          
       // type 2 reply
       obuf[j++] = 0x02;    // type 2 reply
       obuf[j++] = (byte)0x80; // request
       obuf[j++] = 0x00;
       obuf[j++] = (byte)212;
       obuf[j++] = (byte)0x01;
       obuf[j++] = (byte)0xE0;
                                           
       obuf[j++] = 6;
       obuf[j++] = 12;
       obuf[j++] = 7;
       obuf[j++] = (byte)0x80;
       obuf[j++] = 0;
       obuf[j++] = 17;
                                                     
       // type 5 reply
       obuf[j++] = (byte)0x81;
       obuf[j++] = (byte)0xA6;
       obuf[j++] = 0x00;
       obuf[j++] = 0x00;
       obuf[j++] = 11;
       obuf[j++] = 1;
       obuf[j++] = 0;  // default
       obuf[j++] = 0x00;
       obuf[j++] = 80;    // logical
       obuf[j++] = 0x00;
       obuf[j++] = 24;
        // minimum length
       obuf[j++] = 0;
       obuf[j++] = 80;    // buffer size for MDT fields only
       obuf[j++] = 0;
       obuf[j++] = 24;
       obuf[j++] = 0;

       // type 12 field outline
       obuf[j++] = 22;  // length 
       obuf[j++] = (byte)0x81;   // id type 12
       obuf[j++] = (byte)0x86;
       obuf[j++] = 0;
       obuf[j++] = 8;   // local identifier
       obuf[j++] = 0;     // flags
       obuf[j++] = (byte)0xf4;  // left bot color
       obuf[j++] = (byte)0xf1;  //right bot color
       obuf[j++] = (byte)0xf1;  //left top
       obuf[j++] = (byte)0xf2;
       obuf[j++] = (byte)0xf2;  // right top
       obuf[j++] = (byte)0xf3;
       obuf[j++] = (byte)0xf3;  // right bot
       obuf[j++] = (byte)0xf4;
       obuf[j++] = (byte)0xf4;
       obuf[j++] = (byte)0xf5;
       obuf[j++] = (byte)0xf5;
       obuf[j++] = (byte)0xf6;
       obuf[j++] = (byte)0xf6;
       obuf[j++] = (byte)0xf7;
       obuf[j++] = (byte)0xf7;
       obuf[j++] = (byte)0x0; // reserved

       /// type 13
       obuf[j++] = 13;  // length 
       obuf[j++] = (byte)0x81;   // id type 13
       obuf[j++] = (byte)0x87;         
       obuf[j++] = 4;   // local identifier
       obuf[j++] = 0;     // flags
       obuf[j++] = (byte)0xf0;  // left bot color
       obuf[j++] = (byte)0xf1;  //right bot color
       obuf[j++] = (byte)0xf1;  //left top
       obuf[j++] = (byte)0xf2;
       obuf[j++] = (byte)0xf2;  // right top
       obuf[j++] = (byte)0xf4;
       obuf[j++] = (byte)0xf4;
       obuf[j++] = 0;// reserved

       // type 6 highlighting 
       obuf[j++] = 6;
       obuf[j++] = (byte)0x81;
       obuf[j++] = (byte)0x88;
       obuf[j++] = 0;   // 1 entry
       obuf[j++] = 1; 
       obuf[j++] = 0;
      
           // type 3 display object OCA container
           obuf[j++] = 6;
           obuf[j++] = (byte)0x81;
           obuf[j++] = (byte)0x99;
           obuf[j++] = 0;  // reserved 
           obuf[j++] = 0;
           obuf[j++] = 0;

       //type 27 nulls suppression
       obuf[j++] = 27;
       obuf[j++] = (byte)0x81;
       obuf[j++] = (byte)0x85;
       obuf[j++] = (byte)0x82;  
       obuf[j++] = 0;
       obuf[j++] = 6;  // supported
       obuf[j++] = 12; // unit
       obuf[j++] = 0;  
       obuf[j++] = 0;
       obuf[j++] = 0;  
       obuf[j++] = 0;
       obuf[j++] = 7;   // nulls
       obuf[j++] = 0;   // space removed
       obuf[j++] = 0;   // all flags low
       obuf[j++] = 0;
       obuf[j++] = 2;  // Max row
       obuf[j++] = (byte)0xB9;
       obuf[j++] = 0;
       obuf[j++] = 37;

       // type 24 data chaining
       obuf[j++] = 1;
       obuf[j++] = 0; 
       obuf[j++] = (byte)0xF1;
       obuf[j++] = 3;  // Max row
       obuf[j++] = (byte) 0xC3;
       obuf[j++] = 1;
       obuf[j++] = 54;  // columns also being used for segment size
       obuf[j++] = 0;
       obuf[j++] = 12;

       // summary of the query replies
       obuf[j++] = (byte)0x81;
       obuf[j++] = (byte)0x80;
       obuf[j++] = (byte)0x80;
       obuf[j++] = (byte)0x81;
       obuf[j++] = (byte)0x85;
       obuf[j++] = (byte)0x86;
       obuf[j++] = (byte)0x87;
       obuf[j++] = (byte)0x88;
       obuf[j++] = (byte)0x99;
       obuf[j++] = (byte)0xA6;

       // Ends with IAC and tn3270.EOR like every other outbound record in this class.
       obuf[j++] = (byte)IAC;
       obuf[j++] = (byte)tn3270.EOR;

       // j now holds the total length of the reply.
       tn.sendData(obuf, j);
  }

/*
 * Send 'AID' and (eventually) the screen according to 'aid'.
 */
void sendAll(short aid, int baseaddr, int data_type) {
    int i, j, bufptr, auxptr=0;
    // Fixed size. The AID, two address bytes and the two-byte trailer must fit together with
    // either scrsize bytes of unformatted screen or each field's contents plus its two or three
    // header bytes.
    byte[] obuf = new byte[4000]; // big enough for any screen we know of 
    bufptr = 0;
  
    /* Store aid */
    obuf[bufptr++] = (byte)aid;
    // The cursor address follows the AID in coded form: (baseaddr >> 6) & 0x3f and baseaddr & 0x3f
    // each index ConversionTableC1. For address 85 these are 1 and 21, and addresses above 4095
    // lose their high bits.
    obuf[bufptr++] = (byte)ConversionTableC1[baseaddr>>6 & 0x3f];
    obuf[bufptr++] = (byte)ConversionTableC1[baseaddr & 0x3f];

    /* Find the first field. */
    i = ps.firstField();
    // With no fields, the whole buffer is sent as one string translated through hemsgsen.asc2ebc.
    // Under CMD_RM null positions are left out; for other types they are sent.
    if (i == -1) {
        // no field is found 
        if (ds_debug) he3270ap.debug_log.println("<--DS3270: sendAll read_buffer"); 
        short[] read_buffer;
        read_buffer = ps.getBuffer();
        for (j=0;j<scrsize;j++) {
           if (data_type == CMD_RM && (read_buffer[j] == 0)) continue;
           obuf[bufptr++] = (byte)hemsgsen.asc2ebc[read_buffer[j]];
        }
    }
    else {
      short[] read_buffer;
          
      switch (data_type) {
        case ORD_SF:
            if (ds_debug) he3270ap.debug_log.println(" ");
            if (ds_debug) he3270ap.debug_log.println("");
            // Read Buffer form: each field yields the data_type byte, its attribute byte and its
            // whole contents, nulls included. A field whose contents come back null still gets its
            // two header bytes.
            for (;i != -1;i = ps.nextField(i)) {
                obuf[bufptr++] = (byte)data_type;
                /* Then the field attribute. */
                obuf[bufptr++] = (byte)ps.getFieldAttribute(i);
                read_buffer = ps.getFieldContents(i);

                if (read_buffer == null) continue;

                // Now copy the text
                for (j=0;j<read_buffer.length;j++) 
                    obuf[bufptr++] = (byte)hemsgsen.asc2ebc[read_buffer[j]];
                if (ds_debug){
                    // Display 3270 Data Stream field
                    he3270ap.debug_log.println("<--DS3270: sendAll for field at:                 " + String.valueOf(i));   
                    he3270ap.debug_log.println("<--DS3270:                       Padded length = " + String.valueOf(read_buffer.length));
                    StringBuffer ascText = new StringBuffer();
                    for (j=0;j<read_buffer.length;j++) 
                        if (read_buffer[j]!=0)
                           if (read_buffer[j] < 32 || read_buffer[j] > 124) 
                               ascText.append(String.valueOf('.'));
                           else
                               ascText.append(String.valueOf((char)read_buffer[j])); 
                    he3270ap.debug_log.println("<--DS3270: Text = <" + ascText.toString() + ">");
                }    
                    
            }
            if (ds_debug) he3270ap.debug_log.println("<--DS3270: sendAll end of fields reached         ");  
            if (ds_debug) he3270ap.debug_log.println(" ");

            break;
        case CMD_RM:
        case ORD_SBA:
          if (ds_debug) he3270ap.debug_log.println(" ");
          if (ds_debug) he3270ap.debug_log.println("");
           // Modified-field form: each field with its modified flag set yields SBA, the address of
           // the first position after its attribute wrapped at scrsize, and its contents with
           // nulls removed. A field at 1919 on a 1920-position screen is reported at address 0.
           for (i = ps.firstModifiedField();i != -1;i = ps.nextModifiedField(i)) {
               obuf[bufptr++] = (byte)ORD_SBA;
               /* Then the field address */
               auxptr = (i+1)%(scrsize);
               obuf[bufptr++] = (byte)ConversionTableC1[auxptr>>6 & 0x3f];
               obuf[bufptr++] = (byte)ConversionTableC1[auxptr & 0x3f];
               read_buffer = ps.getFieldContents(i);

               if (read_buffer == null ) continue;
   
               // Now copy the text
               for (j=0;j<read_buffer.length;j++) 
                   if (read_buffer[j]!=0)
                      obuf[bufptr++] = (byte)hemsgsen.asc2ebc[read_buffer[j]];
               if (ds_debug){
                  // 3270 Data Stream field
                  he3270ap.debug_log.println("<--DS3270: sendAll for modified field at:        " + String.valueOf(i));   
                  he3270ap.debug_log.println("<--DS3270:                       Padded length = " + String.valueOf(read_buffer.length));
                  StringBuffer ascText = new StringBuffer();
                  for (j=0;j<read_buffer.length;j++) 
                      if (read_buffer[j]!=0)
                         if (read_buffer[j] < 32 || read_buffer[j] > 124) 
                             ascText.append(String.valueOf('.'));
                         else
                             ascText.append(String.valueOf((char)read_buffer[j])); 
                  he3270ap.debug_log.println("<--DS3270: Text = <" + ascText.toString() + ">");


               }   
            }
            if (ds_debug) he3270ap.debug_log.println("<--DS3270: sendAll end of modified field reached  ");        
            if (ds_debug) he3270ap.debug_log.println(" ");

            break;
        // Any other data_type sends only the AID, the cursor address and the trailer.
        default:
            if ( ds_debug ) he3270ap.debug_log.println("Unrecognized command: line 1089");
      }
    }

    /* Terminate with IAC EOR and send. */
    obuf[bufptr++] = (byte)IAC;
    obuf[bufptr++] = (byte)tn3270.EOR;

    // bufptr is the record length, trailer included.
    tn.sendData(obuf, bufptr); 
  
}

    // Sends an AID and, for most AIDs, the modified fields
        void sendAid(short aid, int addr) {
          // Locked for every AID. On the connected paths it stays locked until a WCC restore or an
          // EAU lets s3270_eor unlock it.
          ps.lockKeyboard(oia3270.OIA_SYS_LOCK);  
          // not connected: just reset the screen
          if ( tn.readthread == null) {
              // With no read thread nothing is sent: the screen is cleared, the keyboard unlocked,
              // and aid is left unchanged.
              ps.clearScreen(); 
              ps.unlockKeyboard();
              return;
          }

          // Handle non-standard AIDs
          if ((aid == ps3270.AID_CLEAR) || (aid == ps3270.AID_PA1) || (aid == ps3270.AID_PA2) || (aid == ps3270.AID_PA3)) {
             // Clear and the PA keys send only the AID byte and IAC EOR, with no cursor address or
             // field data. Every other AID sends the modified fields through sendAll with ORD_SBA
             // and the given address.
             StringBuffer reply = new StringBuffer(); 
             reply.append((char)aid);
             reply.append((char)IAC);
             reply.append((char)tn3270.EOR);
             tn.sendString(reply.toString());

         } else sendAll(aid, addr, ORD_SBA);

         // keep a copy of the last AID sent
         setAid(aid);
    }
    
    /**
     * The stored value becomes the first byte of every later read reply that the parser sends.
     */
    void setAid(short val) {
         aid = val;
    }

}
