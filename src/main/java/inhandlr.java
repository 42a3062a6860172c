/**
 * Declares the input-handler contract: two callbacks, keyDown and keyAction, each taking a key
 * code, a modifier mask and client x and y coordinates. The modifier constants are distinct single
 * bits, so a mask such as SHIFT_MASK | CTRL_MASK equals 3 and each flag is tested with a bitwise
 * AND. Special keys use codes from 1000 up, with F1 through F12 contiguous, so Fn equals 1007 + n.
 */
interface inhandlr
{
  static final String copyright =
"Copyright IBM Corporation 1996. All rights reserved.\n" +
    "U.S. Government Users Restricted Rights - Use, duplication\n" +
      "or disclosure restricted by GSA ADP Schedule Contract with\n" +
      "IBM Corp.\n\n";


  public static final int SHIFT_MASK = 1 << 0;
  public static final int CTRL_MASK  = 1 << 1;
  public static final int META_MASK  = 1 << 2;
  public static final int ALT_MASK   = 1 << 3;

  public static final int HOME  = 1000;
  public static final int END   = 1001;
  public static final int PGUP  = 1002;
  public static final int PGDN  = 1003;
  public static final int UP    = 1004;
  public static final int DOWN  = 1005;
  public static final int LEFT  = 1006;
  public static final int RIGHT = 1007;

  public static final int F1  = 1008;
  public static final int F2  = 1009;
  public static final int F3  = 1010;
  public static final int F4  = 1011;
  public static final int F5  = 1012;
  public static final int F6  = 1013;
  public static final int F7  = 1014;
  public static final int F8  = 1015;
  public static final int F9  = 1016;
  public static final int F10 = 1017;
  public static final int F11 = 1018;
  public static final int F12 = 1019;
  public abstract void keyDown(int key, int modifiers, int clientx, int clienty);
  public abstract void keyAction(int key, int modifiers, int clientx, int clienty);
}
