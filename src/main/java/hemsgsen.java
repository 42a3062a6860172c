/*
 * Holds the English message table and three 256-entry code page tables. An instance initializer
 * fills msgs, so each new instance builds its own array. A static initializer builds ebc2asc,
 * asc2ebc and ebc2ge once, when the class loads. The byte tables are derived from a JDK charset
 * and then patched in a few places. asc2ebc is computed as the inverse of ebc2asc, so any patch to
 * ebc2asc must keep that table one-to-one.
 */
import java.nio.charset.Charset;

/**
 * English message table and the US EBCDIC code page tables. Messages are read by number through
 * he3270cf.getHEMsg; "%1" and "%2" are filled in by the caller. Numbers that nothing reads are
 * empty strings.
 */
public final class hemsgsen
{
 static final String copyright =
        "Copyright Acme Corporation 1996. All rights reserved.\n" +
        "U.S. Government Users Restricted Rights - Use, duplication\n" +
        "or disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Acme Corp.\n\n";

 /**
  * Valid numbers run from 0 to 184, and reading 185 or beyond throws
  * ArrayIndexOutOfBoundsException, so adding a message means enlarging the array.
  */
 final String msgs[] = new String[185];
 {
  // Blanks every slot first so that no entry is null before the sparse assignments below.
  for (int i = 0; i < msgs.length; i++)
   msgs[i] = "";

  // Applet parameter names, their type and descriptions (syntax table, getParameterInfo)
  msgs[0]   = "UserTheme";
  msgs[1]   = "String";
  msgs[2]   = "Theme of menus, toolbar and keypad: BROWSER";
  msgs[3]   = "SepWindow";
  msgs[4]   = "Each session in its own window: YES or NO";
  msgs[5]   = "HostName";
  msgs[6]   = "Host name of the TN3270 server";
  msgs[7]   = "HostPort";
  msgs[8]   = "Port of the TN3270 server, a number";
  msgs[9]   = "AutoConnect";
  msgs[10]  = "Connect at once without the dialog: YES or NO";
  msgs[11]  = "Debug";
  msgs[12]  = "Show the trace window: YES or NO";
  msgs[13]  = "3270 terminal emulation over TN3270";
  msgs[14]  = "BROWSER";
  msgs[15]  = "YES";
  msgs[16]  = "NO";
  msgs[17]  = "Starting the session...";
  msgs[18]  = "Opening the help document...";
  msgs[19]  = "Error:";
  msgs[20]  = "EMULATOR";
  // Messages 21 to 23 take the refused value as %1, as in "the port 32x0 is not a number".
  msgs[21]  = "Error: the theme %1 is not valid.";
  msgs[22]  = "Error: the separate window value %1 is not valid; use YES or NO.";
  msgs[23]  = "Error: the port %1 is not a number.";
  msgs[24]  = "Choose the options, enter the server and port, and press Connect.";
  msgs[28]  = "Separate window:";
  // The YES/NO setters also accept these labels and store them in upper case; ConfigTest passes
  // message 29 to setGraphics and reads back YES.
  msgs[29]  = "Yes";
  msgs[30]  = "No";
  msgs[31]  = "Server:";
  msgs[32]  = "Port:";
  msgs[33]  = "Connect";
  msgs[34]  = "Help";
  msgs[35]  = "Enter sends the modified fields to the host.";
  msgs[36]  = "NLS_CODE";
  msgs[37]  = "Language code of the messages: EN";
  msgs[38]  = "3270 Emulator";
  msgs[40]  = "PA1 sends Program Attention 1 to the host.";
  msgs[41]  = "PA2 sends Program Attention 2 to the host.";
  msgs[42]  = "Clear erases the screen and tells the host.";
  msgs[44]  = "ErEOF erases from the cursor to the end of the field.";
  msgs[45]  = "ErInp erases all input fields on the screen.";
  msgs[46]  = "Attn sends an attention to the host.";
  msgs[47]  = "SysReq sends a system request to the host.";
  msgs[49]  = "EndFld moves the cursor to the end of the field.";
  msgs[50]  = "Rule shows or hides the ruler lines at the cursor.";
  msgs[53]  = "ErFld erases the whole input field.";
  msgs[54]  = "AltCr switches between the block and underline cursor.";
  msgs[60]  = "OK";
  msgs[80]  = "Open sessions (choose one to bring it forward):";
  msgs[81]  = "Another session may be started, or choose an open one below.";
  msgs[82]  = "Graphics";
  msgs[83]  = "Image buttons in the toolbar: YES or NO";
  msgs[84]  = "Error: the value %1 is not valid; use YES or NO.";
  msgs[85]  = "Graphics:";
  msgs[86]  = "Error: auto connect takes YES or NO.";
  msgs[88]  = "Protocol to the host: TN3270";
  msgs[89]  = "HostProtocol";
  msgs[91]  = "Copy Session starts another session with the same settings.";
  msgs[92]  = "Exit closes this session and its connection.";
  msgs[93]  = "What is it: choose a function next to see its help.";
  msgs[95]  = "Message";
  // %1 is the kind of entry and %2 the name asked for, so a missing menu entry Nothing reads "no
  // menu entry named Nothing in the configuration."
  msgs[96]  = "Error: no %1 entry named %2 in the configuration.";
  msgs[98]  = "Keypad shows or hides the keypad.";
  msgs[99]  = "Show Toolbar shows or hides the toolbar.";
  msgs[101] = "Next Session brings the next open session forward.";
  msgs[103] = "Index opens the index of the help.";
  msgs[104] = "Keyboard opens the help on the keys.";
  msgs[106] = "How do I opens the help on common tasks.";
  msgs[107] = "Using Help opens the help on using the help.";
  msgs[108] = "About shows what this program is.";
  msgs[110] = "Error: no server was given.";
  msgs[118] = "TN3270";
  msgs[126] = "localhost";
  msgs[130] = "NxtPad switches to the other keypad.";
  msgs[131] = "Debug shows the trace window.";
  msgs[134] = "Error: the protocol %1 is not supported.";
  msgs[135] = "PA3 sends Program Attention 3 to the host.";
  msgs[136] = "Exit";
  msgs[137] = "Trace";
  msgs[138] = "Choose the modules to trace:";
  msgs[139] = "TN3270";
  // %1 is the session limit; with a limit of 2 this reads "The limit of 2 sessions is reached."
  msgs[140] = "The limit of %1 sessions is reached.";
  msgs[141] = "DS3270";
  msgs[142] = "PS3270";
  msgs[143] = "Buffer";
  msgs[144] = "Loader";
  msgs[145] = "Config";
  msgs[146] = "Session";
  msgs[147] = "Warning";
  msgs[148] = "Information";
  msgs[149] = "Error";
  msgs[150] = "Audio";
  msgs[151] = "Sound clips at events: YES or NO";
  msgs[153] = "Audio:";
  msgs[154] = "Clear";
  // Fills slots 155 to 178: pf 1 writes msgs[155] for PF1 and pf 24 writes msgs[178], just before
  // Keep log at 179.
  for (int pf = 1; pf <= 24; pf++)
   msgs[154 + pf] = "PF" + pf + " sends program function key " + pf + " to the host.";
  msgs[179] = "Keep log";
  msgs[180] = "Wrap log";
  msgs[181] = "Delete removes the character at the cursor.";
  msgs[182] = "Insert switches between insert and overwrite mode.";
  msgs[183] = "NewLin moves the cursor to the next input field.";
  msgs[184] = "This session runs inside the main window (limit %1 sessions).";
 }

 /** EBCDIC code page 037 to Latin-1, and back: built from the JDK's IBM037 charset */
 static final short ebc2asc[] = new short[256];
 static final short asc2ebc[] = new short[256];
 /** Characters after a Graphic Escape (code page 310): box drawing as Latin-1 look-alikes */
 static final short ebc2ge[] = new short[256];
 static
 {
  // Holds every byte value from 0 to 255 in order, so character i of the decoded string is the
  // mapping of code i in this single-byte code page.
  byte all[] = new byte[256];
  for (int i = 0; i < 256; i++)
   all[i] = (byte)i;
  String latin = new String(all, Charset.forName("IBM037"));
  // The mask keeps only the low eight bits, so every entry lies in 0 to 255, the range the inverse
  // loop uses as an index.
  for (int i = 0; i < 256; i++)
   ebc2asc[i] = (short)(latin.charAt(i) & 0xff);
  // The JDK decodes NL (0x15) as a line feed, as it does 0x25; code page 037 has it as NEL
  ebc2asc[0x15] = 0x85;
  // Builds the inverse by writing code i into the slot of its Latin-1 value. This works only while
  // ebc2asc is one-to-one: if two codes shared a value, the later code would win and another slot
  // would stay 0. ConfigTest checks that asc2ebc[ebc2asc[i]] equals i for every i.
  for (int i = 0; i < 256; i++)
   asc2ebc[ebc2asc[i]] = (short)i;
  // Starts from the ordinary mapping, so any code not overridden below shows as it would without a
  // Graphic Escape.
  System.arraycopy(ebc2asc, 0, ebc2ge, 0, 256);
  // Each of these nine codes is drawn as a plus sign; ConfigTest checks that ebc2ge[0xc5] is '+'.
  int corners[] = { 0xc4, 0xc5, 0xc6, 0xc7, 0xd3, 0xd4, 0xd5, 0xd6, 0xd7 };
  for (int i = 0; i < corners.length; i++)
   ebc2ge[corners[i]] = '+';
  ebc2ge[0xa2] = '-';
  // Here 0x85 is the code that follows a Graphic Escape, not the Latin-1 value that ebc2asc gives
  // code 0x15.
  ebc2ge[0x85] = '|';
 }
}
