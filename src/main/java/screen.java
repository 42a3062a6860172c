import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.BitSet;

public
class screen extends Canvas implements Runnable {
    static final  String copyright = "Copyright Acme Systems 1996. All rights reserved.\nU.S. Government Users Restricted Rights - Use, duplication\nor disclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n";

    static final boolean BLINK_ROUTINE = true;
    static final boolean ON  = true;
    static final boolean OFF = false;
    private Graphics offscreen;
    private Image    offimage;
    private Dimension screenSize;
    private Color color_fg;
    private Color color_bg;
    private Point xycord;
    sess3270 session;
    private Font font;
    private FontMetrics metrics;
    private static int[][] fontWidths;
    private static int[][] fontHeights;
    private static String[] fontList;
    private String font_name;
    private int cursorRow;
    private int cursorCol;
    private int cursorWidth;
    private int cursorHeight;
    private int frametop;
    private int framebot;
    private int frameside;
    private int width;
    private int height;
    private int baseline;
    private int ascent;
    private int descent;
    private int leading;
    private int sx;
    private int sy;
    private int dx;
    private int dy;
    private int numberOfRows;
    private int numberOfColumns;
    private int font_size;
    private int font_style;
    private int index;
    Thread blinker;

   private
   boolean initialized = false;
   private
   boolean hiddenCursor     = true ;
   private
   boolean blinkCursor      = false;

   private
   boolean cursorInitialized = false;
   private
   boolean resized;
   private  boolean justGotFocus = true;
   private  boolean ruleOn       = false;

    // values used for saying what type the cursor is set to
   static final
   short BLOCK  = 0x01;
   static final
   short UNDER  = 0x02;
   static final
   short BUSY   = 0x03;
   static final
   short INSERT = 0x04;

   // type we are currently set to
   short currentCursor = UNDER;
   // used to save type when we switch cursor type
   short oldCursor = UNDER;

   static final int UNDERSCORE        = 0x01;
   static final int UNDERSCORE_WITH_FA= 0x02;

    public screen(int col, int row, sess3270 emu) {
       numberOfColumns = col;
       numberOfRows = row;
       session = emu;
       init();
    }

   public
   void
   init()
{
   setBackground(Color.black);
   // Tab and Shift+Tab move between fields, so the AWT's focus traversal must not take them
   setFocusTraversalKeysEnabled(false);
   color_fg = Color.green;
   color_bg = Color.black;

    font_size = 20;
    font_name = "Courier";
    font_style = Font.BOLD;
    fontList = getMonoFonts(font_style);
   setCurrentFont(font_name, font_style, font_size);

    if(blinkCursor) {
      start();  // thread for a blinking cursor
    }
}


   public
   void
   setCurrentFont(String face, int style, int size)
{
   font_size   = size;
   font        = new Font(face, style, size);
   metrics     = getFontMetrics(font);
   sx          = metrics.charWidth(' ');
   sy          = metrics.getHeight();
   ascent      = metrics.getAscent();
   descent     = metrics.getDescent();
   leading     = metrics.getLeading();
   // Forces ascent + descent + leading to equal the line height, so a row's text baseline at row *
   // sy + ascent stays inside its sy-pixel cell.
   dy          = descent + leading;
   if (sy != ascent + dy)
      ascent = sy - dy;
   width       = numberOfColumns * sx;
   height      = numberOfRows    * sy;
   resized     = true;
   setCursorType(currentCursor);
}


public void setFontSize(int size, int histindex)
{
   setCurrentFont(font_name, font_style, size);
   resize();
}

public
Font  getFont() {
    return(font);
}

public
String[] getMonoFonts(int style)
{
   String[] fonts;
   FontMetrics fm;
   int  i, j, k, n, tempwidth, tempheight;
   int  prevwidth = 0, prevheight = 0;
   int  fontlen, listlen;

   fontlen = 8;
   listlen = 30;
   fontWidths  = new int[fontlen] [listlen*2];
   fontHeights = new int[fontlen] [listlen*2];


   fonts = getToolkit().getFontList();
   for(i=0,k=0;i < fonts.length;i++) {
      font = new Font(fonts[i], style, 12);
      fm = getFontMetrics(font);
      // A face counts as monospaced when 'i' and 'W' are equally wide at size 12.
      if (fm.charWidth('i') == fm.charWidth('W') ) {
         fonts[k] = fonts[i];
         // record each size whose cell width or height differs from the last one
         for(j=4,n=0;j < listlen;j++) {
            font = new Font(fonts[i], style, j);
            fm = getFontMetrics(font);
            tempwidth   = fm.charWidth(' ');
            tempheight  = fm.getHeight();
            if (tempwidth != prevwidth | tempheight != prevheight) {
               fontWidths[k] [n]         = tempwidth;
               fontWidths[k] [n+1]       = j;
               fontHeights[k][n]         = tempheight;
               fontHeights[k][n+1]       = j;
               n += 2;

               prevwidth  = tempwidth;
               prevheight = tempheight;
            }
         }
         k++;
      } else {
         fonts[i] = "";
      }

   }

   return(fonts);

}

/**
 * Uses only the first monospaced font. A nonzero width wins over height. Picks the smallest size
 * whose cell is at least the available space, e.g. 800 px over 80 columns needs a cell of 10 px or
 * more.
 */
public int getFontSize(int width, int height)
{
int      font_size = 0;
int      i=0;

   if(width != 0) {
      width  /= numberOfColumns;

      while(fontWidths[0][i] != 0) {
          if(fontWidths[0][i] >= width) {
              font_size = fontWidths[0][i+1];
              break;
          }
          i+=2;
      }
      // No size is big enough: i - 1 is the point-size slot of the last recorded pair, the largest
      // size.
      if (font_size == 0)
          font_size = fontWidths[0][i-1];
   } else {
      height /= numberOfRows;
      while(fontHeights[0][i] != 0) {
          if(fontHeights[0][i] >= height) {
              font_size = fontHeights[0][i+1];
              break;
          }
          i += 2;
      }
      if (font_size == 0)
          font_size = fontHeights[0][i-1];
   }
   return(font_size);
}

public void paint(Graphics graphics)
{
   if (resized) {
      // The image is rebuilt here, so the cursor is hidden on the old image first and redrawn on
      // the new one. Otherwise the XOR state would be out of step with hiddenCursor.
      setScreenInitialized(false);
      changeCursor(OFF, false);

      offimage  = createImage(width, height);
      offscreen = offimage.getGraphics();
      offscreen.setColor(color_bg);
      offscreen.fillRect(0, 0, width, height);
      offscreen.setFont(font);

      resized = false;
      session.ps3270.buffer.refreshScreen();

      requestFocus();
      changeCursor(ON, false);
      setScreenInitialized(true);
   }

   synchronized(offscreen) {
      graphics.drawImage(offimage, 0, 0, null);
   }
}

public void update (Graphics graphics) {
    paint(graphics);
 }

 /*****
  *
  * void clearScreen()
  *
  * This method clears the private image version of the
  * offscreen graphics and requests a repaint.
  *
  *****/
   void
   clearScreen()
{
   synchronized(offscreen) {
      changeCursor(OFF, false);
      offscreen.setColor(color_bg);
      offscreen.fillRect(0, 0, width, height);
      changeCursor(ON, false);
      repaint();
   }
}

   void showScreen()
{
   repaint(0, 0, size().width, size().height);
}

private
synchronized
void String3270(String text, int row, int col,
                Color fgcolor, Color bgcolor,
                boolean show, BitSet attributes)

{
int      strLength = text.length();
int      start = 0;
int      addr = (row * numberOfColumns) + col;
int      end, toEndOfRow, r, c;
boolean  startOfField = false;

  // The cursor is XOR-drawn, so it is taken off before text overwrites its cell and put back
  // afterwards.
  changeCursor(OFF, false);

  // marks a string that begins with a field attribute
  if(attributes.get(UNDERSCORE_WITH_FA) == true) {
     startOfField = true;
  }

  // Each pass draws at most up to the end of the row. With 80 columns, 10 characters at address 75
  // draw as 5 at column 75, then 5 at column 0 of the next row. Text past the last row wraps to
  // row 0.
  while (strLength > 0 ) {
/*
*	to save repainting time we only draw to the end of the row
*	if the end of the string is longer than that it will be drawn
*	next loop
*
*/
     toEndOfRow = numberOfColumns - (addr % numberOfColumns);
     end        = Math.min(strLength, toEndOfRow) + start;
	/* set row and column */
     r          = (addr / numberOfColumns) % numberOfRows;
     if(r > numberOfRows - 1) {
           r = 0;
     }
     c          = addr % numberOfColumns;

  	  String3270a(text.substring(start, end), r, c, fgcolor, bgcolor, show, attributes, startOfField);

     // Only the first piece can begin with the field attribute cell.
     startOfField = false;
     addr       += toEndOfRow;
     start      += toEndOfRow;
     strLength  -= toEndOfRow;
  }
  changeCursor(ON, false);
}


private
final
void String3270a(String text, int row, int col,
                Color fgcolor, Color bgcolor,
                boolean show, BitSet attributes, boolean startOfField)
{
   int  full_width;

   /* convert row and column to x/y value				*/
   int x       = col * sx;
   int y       = row * sy + ascent;

   /* define width of char block for painting background color			*/
   full_width  = (text.length() * sx);
   synchronized(offscreen) {
      // A field's leading blank is the attribute cell: it gets the screen background, and only the
      // rest gets the field's background.
      if(startOfField && col != 0 && text.charAt(0) == ' ') {
         offscreen.setColor(color_bg);
         offscreen.fillRect(x, y - ascent, sx, sy);
         if(full_width > 1) {
            offscreen.setColor(bgcolor);
            offscreen.fillRect(x + sx, y - ascent, full_width - sx, sy);
         }
      } else {
         offscreen.setColor(bgcolor);
         offscreen.fillRect(x, y - ascent, full_width, sy);
      }

      offscreen.setColor(fgcolor);
      offscreen.drawString(text, x, y);

      // requests an underline
      if(attributes.get(UNDERSCORE) == true) {
         // Skips the attribute cell so the underline starts at the field data.
         if(startOfField) {
            offscreen.drawLine(x + sx, y + 2, x + full_width, y + 2);
         } else {
            offscreen.drawLine(x, y + 2, x + full_width, y + 2);
         }
      }
      if (show) {
         repaint(x, y - ascent, full_width, sy);
      }
   }
}


public  synchronized
void    setString(int row, int col, String text, boolean show, BitSet attributes)
{
   String3270(text, row, col, color_fg, color_bg, show, attributes);
}


public  synchronized
void    setString(int row, int col, Color fgcolor, String text, boolean show, BitSet attributes)
{
   String3270(text, row, col, fgcolor, color_bg, show, attributes);
}

public    void    setString(int row, int col, Color fgcolor, Color bgcolor, String text, boolean show, BitSet attributes)
{
   String3270(text, row, col, fgcolor, bgcolor, show, attributes);
}

public void start() {
      if(blinker == null ) {
       blinker = new Thread(this);
      blinker.start();
    }
 }

 public void run() {
    boolean flip=false;
	boolean needsSuspended;

    // Polls until setCursor has placed the cursor for the first time.
    while(cursorInitialized == false) {
      try {
         Thread.sleep(500);
      } catch (InterruptedException e) {
      }
    }

    try {
       while(true) {
       	if(flip == false) {
	          flip = true ;
               synchronized(offscreen) {
			needsSuspended = changeCursor(ON, true);
		}
       	} else {
              flip = false ;
              synchronized(offscreen) {
		  needsSuspended = changeCursor(OFF, true);
		}
       	}

	   // changeCursor returns true when blinking was turned off by a normal call. The thread then
	   // waits until the next show resumes it.
	   if (needsSuspended == true) {
 	   	blinker.suspend();
 	   }
       Thread.sleep(450);
       }
   }

  catch (InterruptedException e) {
     System.out.println("Screen: blinker InterruptedException");
  }
  }

 public
 void
 stop()
{
 System.out.println("Screen: blinker stop() entered");
}

public
boolean changeCursor(boolean showCursor, boolean calledByBlinker) {
    String cursorFrom = null;
	if (cursorInitialized == false) {
		return false;
	}

   synchronized(offscreen) {

    // If calledByBlinker is true, then this method was called
    // by the blinker thread, otherwise it was called by an outside
    // method.
	/* if called by blinker while blinking is off, ask it to suspend	*/
    if(calledByBlinker) {
       cursorFrom = "blinker";
       if (blinkCursor==false) return true;
    }

    // If called from another source, say this
    else {
       cursorFrom = "normal";
       blinkCursor = false;
    }

    // If caller wants to show cursor, call showCursor, passing in source,
    // set blinkCursor to true and wake the blinker
    if(showCursor) {
       showCursor(cursorFrom);
       blinkCursor = true;
       if (blinker!=null)
          blinker.resume();
    } else {
    // If caller wants to hide cursor, call hideCursor, passing in source
    	hideCursor(cursorFrom);
    }

    return false;
   }
}

public
void hideCursor(String mode) {
synchronized(offscreen) {
 // Painting only on a state change matters because a second XOR paint would erase the cursor.
 if(hiddenCursor == false) {
    hiddenCursor = true;
    paintCursor(mode);
    if (ruleOn) paintRule();
 }
}
}

public
void showCursor(String mode) {
    synchronized(offscreen) {
 if(hiddenCursor == true) {
    hiddenCursor = false;
    paintCursor(mode);
    if (ruleOn) paintRule();
	}
}
}

private
void paintCursor(String mode)
{
synchronized(offscreen) {
   int x       = (cursorCol) * sx;
   // The cursor covers the cell from cursorHeight to its bottom: BLOCK the full cell, INSERT the
   // lower half, UNDER a thin strip.
   int y       = (cursorRow) * sy + cursorHeight;
   int width   = sx;
   int height  = sy - cursorHeight;

   offscreen.setColor(Color.white);
   offscreen.setXORMode(color_bg);
   offscreen.fillRect(x, y, width, height);
   offscreen.setPaintMode();
   // The first argument is a delay in milliseconds, not a coordinate.
   repaint(0, x, y, width, height);
}
}

private
void paintRule()
{
synchronized(offscreen) {
   int x       = (cursorCol) * sx;
   int y       = (cursorRow) * sy + sy;
/* draw a Horiz and vert line for the ruler */
   offscreen.setColor(Color.green);
   offscreen.setXORMode(color_bg);
   offscreen.drawLine(x, 0, x, height);
   offscreen.drawLine(0, y, width, y);
   offscreen.setPaintMode();
   repaint(0, x, 0, x, height);
   repaint(0, 0, y, width, y);
}
}

public void toggleRule() {
    hideCursor("");
    ruleOn =!ruleOn;
    showCursor("");
}

public  void    setCursorType(short cursorType)
{
   // The old cursor must be erased with its old height; XOR with a new height would leave marks.
   if (hiddenCursor == false) {
      hideCursor("");
   }
   switch(cursorType) {
	case BLOCK:
		cursorHeight = 0;
		currentCursor = BLOCK;
		oldCursor = BLOCK;
		break;
	case UNDER:
		currentCursor = UNDER;
		oldCursor = UNDER;
		if (leading == 0) {
		   // The strip is sy - cursorHeight pixels high, so 2 px with no leading, or the leading
		   // height otherwise.
		   cursorHeight = ascent  + descent - 2;
		} else {
		   cursorHeight = ascent + descent;
		}
		break;
    case INSERT :
    	// Repeated INSERT keeps the type saved before insert mode began.
    	if (currentCursor != INSERT) {
    		oldCursor = currentCursor;
    	}
    	currentCursor = INSERT;
    	cursorHeight = sy / 2;
    	break;
     default:
        cursorHeight = 0;
        break;
   }
   if(cursorInitialized == true) {
      showCursor("");
   }
}

   /**
    * The first call enables all cursor drawing.
    */
   public  void    setCursor(int row, int col)
{
   synchronized(offscreen) {
      cursorInitialized = true;
      changeCursor(OFF, false);
         cursorRow  = row;
         cursorCol  = col;
      changeCursor(ON, false);
   }
}

   /**
    * Does not hide the old cursor, so callers hide it first, as the cursor moves do.
    */
   public  void    setCursor(int row, int col, boolean show)
{
   if (cursorInitialized==false) return;
   synchronized(offscreen) {
      cursorRow  = row;
      cursorCol  = col;
      if (show)
         changeCursor(ON, false);
   }
}


   public
   int     getCursorCol()
   {
   synchronized(offscreen) {
      return(cursorCol);
}
}
public int getCursorRow()
{
   synchronized(offscreen) {
      return(cursorRow);
}
}

public
int  getCursorBufferAddr()
{
   int    value;

   synchronized(offscreen) {
      // Row-major address, e.g. row 2, column 5 with 80 columns gives 165.
      value = (cursorRow * numberOfColumns + cursorCol);
   }
   return(value);
}

/*****
 *
 * void cursorUp(int delta)
 *
 * This method moves the cursor up.
 *
 * Parameters:
 *
 *    int delta -- Number of rows to move the cursor.
 *
 *****/
public
void cursorUp(int delta)
{
   synchronized(offscreen) {
      // First hide the old cursor
      changeCursor(OFF,false);
      // Adjust row
      cursorRow  -= delta;
      // Check bounds on row
      if(cursorRow < 0) {
         cursorRow = numberOfRows - 1;
      }
      // Position cursor
      setCursor(cursorRow, cursorCol, true);
   }
}

/*****
 *
 * void cursorDown(int delta)
 *
 * This method moves the cursor down.
 *
 * Parameters:
 *
 *    int delta -- Number of rows to move the cursor.
 *
 *****/
public
void cursorDown(int delta)
{
   synchronized(offscreen) {
      // First hide the old cursor.
      changeCursor(OFF, false);
      // Adjust row
      cursorRow  += delta;
      // Check bounds on row
      if(cursorRow > numberOfRows - 1) {
         cursorRow = 0;
      }
      // Position cursor
      setCursor(cursorRow, cursorCol, true);
   }
}

/*****
 *
 * void cursorLeft(int delta)
 *
 * This method moves the cursor left.
 *
 * Parameters:
 *
 *    int delta -- Number of columns to move the cursor.
 *
 *****/
public
void cursorLeft(int delta)
{
   synchronized(offscreen) {
      // First hide the old cursor.
      changeCursor(OFF, false);
      // Adjust column
      cursorCol -= delta;
      // Check bounds on column
      if(cursorCol < 0) {
         cursorCol = numberOfColumns - 1;
         cursorRow--;
         // Check bounds of row
         if(cursorRow < 0) {
            cursorRow = numberOfRows - 1;
         }
      }
      // Position cursor
      setCursor(cursorRow, cursorCol, true);
   }
}

/*****
 *
 * void cursorRight(int delta)
 *
 * This method moves the cursor right.
 *
 * Parameters:
 *
 *    int delta -- Number of columns to move the cursor.
 *
 *****/
public
void cursorRight(int delta)
{
   synchronized(offscreen) {
      // First hide the old cursor.
      changeCursor(OFF, false);
      // Adjust column
      cursorCol += delta;
      // Check bounds on column
      if(cursorCol > numberOfColumns - 1) {
         // Keeps the remainder: with 80 columns, column 78 + 5 gives column 3 on the next row, and
         // the last row wraps to row 0.
         cursorCol = cursorCol % numberOfColumns;
         cursorRow++;
         // Check bounds of row
         if(cursorRow > numberOfRows - 1) {
            cursorRow = 0;
         }
      }
      setCursor(cursorRow, cursorCol, true);
   }
}

/*****
 *
 * void cursorToMouse(int x, int y)
 *
 * This method moves the cursor to a new row and column.
 *
 * Parameters:
 *
 *    int x -- X pixel value.
 *    int y -- Y pixel value.
 *
 *****/
public
void cursorToMouse(int x, int y)
{
   synchronized(offscreen) {
      // Converts pixels to a cell with no clamping, so a click past the grid gives an out-of-range
      // row or column.
      int curCol = x / sx;
      int curRow = y / sy;
      changeCursor(OFF, false);
      setCursor(curRow, curCol, true);
   }
}

 public
 boolean isScreenInitialized() {
  return(initialized);
 }

 private
 void
 setScreenInitialized(boolean state)
{
	if(state == true) {
		initialized = true;
	} else {
		initialized = false;
	}
}

public void resize(int width, int height) {
   int fontsize=getFontSize(width, height);
   setFontSize(fontsize, 0);
   resized = true;
   repaint();
}

public void resize() {
    super.resize(width, height);
   session.resize();
   repaint();
}

public void print() {
   print(offscreen);
}

public boolean handleEvent(Event evt) {

    switch(evt.id) {
        case Event.WINDOW_MOVED:
        return(true);

        case Event.KEY_PRESS:
        case Event.KEY_ACTION:
        // Keys are handled under the image lock, so screen updates they trigger do not interleave
        // with blinker painting.
        synchronized(offscreen) {
           return(session.handleEvent(evt));
        }

        case Event.MOUSE_DOWN:
      // Swallows the first click after focus arrives, so a click that only focuses the window does
      // not move the cursor.
      if(justGotFocus == true ) {
          justGotFocus = false;
          return(true);
      }
      return(session.handleEvent(evt));

    case Event.MOUSE_UP:
       return(true);

      case Event.GOT_FOCUS:
         if (evt.target instanceof screen) {
            if (justGotFocus==true) {
               justGotFocus = false;
            } else {
               justGotFocus = true;
            }
         } else {
            justGotFocus = true;
            requestFocus();
         }
         return true;

      case Event.LOST_FOCUS:
        return(true);

        default:

    break;
    }
    return(super.handleEvent(evt));
    }
}
