/*
 * Holds a 3270 presentation space: a cell buffer of Rows * Columns addressed by one linear number,
 * plus the state of the write in progress. Data-stream calls write at the current buffer address
 * currSBA, which moves forward and wraps back to 0 past the last cell. endOfRecord then pushes the
 * buffer to the screen. Keyboard input comes in through keyAction and keyDown, which either send
 * an AID through ds, move the screen cursor, or edit the field under the cursor and redraw it.
 * Keyboard lock and error beeps are mirrored in the session's operator information area.
 */
import java.awt.Event;

public class ps3270 implements inhandlr
{
     static final String copyright =
      "Copyright Acme Systems 1996. All rights reserved.\n" +
      "U.S. Government Users Restricted Rights - Use, duplication\n" +
      "or disclosure restricted by GSA ADP Schedule Contract with\n" +
      "Acme Systems.\n\n";

     static final short DEFAULT_FA = 0x40;
     static final short DEFAULT_CA = 0x00;
     /**
      * currSBA is the buffer address for the next data-stream write, from 0 to Rows*Columns-1.
      * Every write moves it forward modulo the buffer size, so on a 24 x 80 screen a write at 1919
      * leaves it at 0.
      */
     private int currSBA;
     private short currCA;
     /**
      * currFA and currEFA are the pending field attribute and extended attribute used by the next
      * writeAttribute call. In currEFA, bits 0x30 hold the highlight and bits 0x07 the foreground.
      * After a field is started, both are reset to DEFAULT_FA and 0.
      */
     private short currFA = DEFAULT_FA;
     private short currEFA;

     buffer            buffer;
     private screen    screen;
     sess3270          session;
     private ds3270    ds;

     // 3278 models
     public int Rows = 24;
     public int Columns = 80;
     /**
      * Model is set only by setSize. It starts at 2, which goes with the default 24 rows.
      */
     public int Model = 2;

     /**
      * While locked is true, keyDown rejects every key except the unlock combination.
      */
     private boolean locked = false;
     /**
      * errorBeep sets goElsewhere, and checkGoElsewhere reads it at the start of each key.
      */
     private boolean goElsewhere = false;
     /**
      * Insert toggles insertMode; CharKeyStrokes uses it to choose between inserting and
      * overtyping.
      */
     private boolean insertMode = false;

     private static boolean ps_debug = false;

     /**
      * workingModifiedField is true from the first three-argument setExtendedAttribute call of a
      * modify-field order until writeAttribute(boolean) ends it. rejectModifiedField records that
      * the field lookup at the start of the order returned 1000, so the order is dropped.
      */
     private boolean workingModifiedField = false;
     private boolean rejectModifiedField = false;

     // ps attributes
     static final int CHAR_ALL = 0x00;
     static final int F_ATTR   = 0xc0;
     static final int F_VALID  = 0xc1;
     static final int F_OUTL   = 0xc2;

     // character attributes
     static final int HILITE   = 0x41;
     static final int FG       = 0x42;
     static final int CHARSET  = 0x43;
     static final int BG       = 0x45;
     static final int TRANS    = 0x46;

     // hilite values
     static final short HI_MASK    = 0x30;
     static final short HI_BLINK   = 0x10;
     static final short HI_REVERSE = 0x20;
     static final short HI_UNDER   = 0x30;

     static final short EXT_MASK   = 0x07;

     // AIDs
     static final short AID_NONE   = 0x60;
     static final short AID_RP     = 0x61;
     static final short AID_CLEAR  = 0x6d;
     static final short AID_SYSREQ = 0xf0;
     static final short AID_ENTER  = 0x7d;
     static final short AID_PA1    = 0x6c;
     static final short AID_PA2    = 0x6e;
     static final short AID_PA3    = 0x6b;
     static final short AID_PF1    = 0xf1;
     static final short AID_PF2    = 0xf2;
     static final short AID_PF3    = 0xf3;
     static final short AID_PF4    = 0xf4;
     static final short AID_PF5    = 0xf5;
     static final short AID_PF6    = 0xf6;
     static final short AID_PF7    = 0xf7;
     static final short AID_PF8    = 0xf8;
     static final short AID_PF9    = 0xf9;
     static final short AID_PF10   = 0x7a;
     static final short AID_PF11   = 0x7b;
     static final short AID_PF12   = 0x7c;
     static final short AID_PF13   = 0xc1;
     static final short AID_PF14   = 0xc2;
     static final short AID_PF15   = 0xc3;
     static final short AID_PF16   = 0xc4;
     static final short AID_PF17   = 0xc5;
     static final short AID_PF18   = 0xc6;
     static final short AID_PF19   = 0xc7;
     static final short AID_PF20   = 0xc8;
     static final short AID_PF21   = 0xc9;
     static final short AID_PF22   = 0x4a;
     static final short AID_PF23   = 0x4b;
     static final short AID_PF24   = 0x4c;

     // key codes handled by keyDown
     static final int Backspace_Key = 8;
     static final int Tab_Key       = 9;
     static final int Enter_Key     = 10;
     static final int Esc_Key       = 27;
     static final int Delete_Key    = 127;
     static final int PA2_Key       = 160;
     static final int PA3_Key       = 161;
     static final int Reset_Key     = 162;
     static final int ErEOF_Key     = 163;
     static final int ErInp_Key     = 164;
     static final int Attn_Key      = 165;
     static final int SysReq_Key    = 166;
     static final int Insert_Key    = 167;

     /**
      * The parameters arrive as columns, rows but are passed to setSize as rows, columns. screen
      * must be assigned first, because setSize gives it to the new buffer.
      */
     public ps3270(int columns , int rows , screen scr , sess3270 sess3270)
     {
          session = sess3270;
          screen = scr;
          setSize(rows, columns);
     }

     static void setDebug(boolean state)
     {
          ps_debug = state;
          if (ps_debug)
               he3270ap.debug_log.info("Logging in ps3270 turned on " + ps_debug, debug.PS3270, "ps3270::log entry");
     }

     void setDS(ds3270 dStream)
     {
          ds = dStream;
     }

     /**
      * Rows of 32, 43 or 27 set Model to 3, 4 or 5. Any other row count leaves Model as it was.
      */
     void setSize(int rows, int columns)
     {
          Rows = rows;
          Columns = columns;

          if (Rows == 32) Model = 3;
          if (Rows == 43) Model = 4;
          if (Rows == 27) Model = 5;

          // Builds a new buffer, so any earlier cells and fields are dropped.
          buffer = new buffer(Columns, Rows, screen);
     }

     void setPosition(int pos)
     {
          currSBA = pos;
     }

     int getPosition()
     {
          return(currSBA);
     }

     int getCursorBufferAddr()
     {
          // This is the screen's own cursor address, which can differ from currSBA, the
          // data-stream write position.
          return(screen.getCursorBufferAddr());
     }

     void setCursor()
     {
          // The cursor goes to the row and column of currSBA itself; with 80 columns, currSBA 79
          // is row 0, column 79.
          screen.setCursor(currSBA / Columns, currSBA % Columns);
     }

     void writeChar(short ch)
     {
          if (ps_debug)
               he3270ap.debug_log.info("-->PS3270: Write single character at " + currSBA, debug.PS3270, "ps3270::write entry 2");
          // The character is written with the current character attribute currCA.
          buffer.writeChar(currSBA, ch, currCA);
          currSBA = (currSBA + 1) % (Rows * Columns);
     }

     void writeAttribute(short attr, short value)
     {
          if (ps_debug)
               he3270ap.debug_log.info("-->PS3270: Start a field at " + currSBA, debug.PS3270, "ps3270::write entry 0");
          // The attribute takes up one cell of its own, so currSBA steps past it. The pending
          // currFA and currEFA are not touched.
          buffer.startField(currSBA, attr, value);
          currSBA = (currSBA + 1) % (Rows * Columns);
      }

     void writeAttribute()
     {
          if (ps_debug)
               he3270ap.debug_log.info("-->PS3270: Set extended field attibute at " + currSBA, debug.PS3270, "ps3270::write entry 1");
          // The field is started from the pending values built up by setExtendedAttribute. They
          // are reset afterwards so the next field starts from defaults.
          buffer.startField(currSBA, currFA, currEFA);
          currSBA = (currSBA + 1) % (Rows * Columns);
          currFA = DEFAULT_FA;     // reset modified data tag
          currEFA = 0;     // reset color info
     }

     void writeAttribute(boolean mdtFlag)
     {
          if (ps_debug)
               he3270ap.debug_log.info("Modified field at " + currSBA, debug.PS3270, "ps3270::write entry A");
          // The modify-field order ends here, so the next one loads its own field's attribute.
          workingModifiedField = false;
          // A rejected order uses no cell: currSBA does not move, and the pending attributes are
          // kept.
          if (rejectModifiedField)
          {
               rejectModifiedField = false;
               return;
          }
          // When mdtFlag is false, no field is written here, but currSBA still moves past the
          // cell.
          if (mdtFlag)
               buffer.startField(currSBA, currFA, currEFA, mdtFlag);
          currSBA = (currSBA + 1) % (Rows * Columns);
          currFA = DEFAULT_FA;     // reset modified data tag
          currEFA = 0;     // reset color info
     }

     void writeString(short buff[] , int maxCount)
     {
          StringBuffer out = new StringBuffer();
          // In debug mode, the data is logged in lines of 80 cells, each wrapped in < >. Values
          // from 0x20 to 0x7C are printed as characters and all others as '.'.
          if (ps_debug)
          {
               he3270ap.debug_log.info("-->PS3270: Write character string for len = " + maxCount + " at " + currSBA, debug.PS3270, "ps3270::write entry 2");

               int j =  0;
               int k = 0;
               while(j < maxCount)
               {
                    out.append('<');
                    while(j < maxCount && k < 80)
                    {
                         if (buff[j] >= 0x20 && buff[j] <= 0x7C)
                              out.append(String.valueOf((char)buff[j]));
                         else
                              out.append(String.valueOf('.'));
                         k++;
                         j++;
                    }
                    out.append('>');
                    he3270ap.debug_log.println("-->PS3270: " + out.toString());
                    out.setLength(0);
                    k = 0;
               }
          }
          buffer.writeString(currSBA, buff, maxCount, currCA);

          // For example, 10 cells written from 1915 on a 1920-cell buffer leave currSBA at 5.
          currSBA = (currSBA + maxCount) % (Rows * Columns);
     }

     void reset_mdt()
     {
          buffer.resetModifiedBits();
     }

     void clearScreen()
     {
          // Clearing also puts the write position and the cursor back at address 0.
          buffer.clear();
          currSBA = 0;
          setCursor();
     }

     void ringBell(boolean in)
     {
          System.out.println("PS3270: BEEP!");
          session.config.playAudioClip("200");
     }

     public void errorBeep()
     {
          System.out.println("PS3270: BEEP!");
          // Besides the beep, this sets the OIA do-not-enter message and goElsewhere, so the next
          // keystroke clears the message through checkGoElsewhere.
          session.config.playAudioClip("200");
          session.oiaArea.setDoNotEnter(oia3270.OIA_ELSEWHERE,0);
          goElsewhere = true;
     }

     void refreshOIA()
     {
          session.oiaArea.refreshOIA();
     }

     void clearDoNotEnter()
     {
          session.oiaArea.clearDoNotEnter();
     }

     void checkGoElsewhere()
     {
          if (goElsewhere)
          {
               session.oiaArea.clearDoNotEnter();
          }
     }

     void setReadyConnect(int cd,String ver)
     {
          session.oiaArea.setReadyConnect(cd,ver);
     }

     void setDoNotEnter(int message, int cursor)
     {
          session.oiaArea.setDoNotEnter(message,cursor);
     }

     void lockKeyboard(int message)
     {
          // Locking sets both the flag that keyDown checks and the OIA message. unlockKeyboard
          // undoes both.
          locked = true;
          session.oiaArea.setDoNotEnter(message, 0);
     }

     void unlockKeyboard()
     {
          locked = false;
          session.oiaArea.clearDoNotEnter();
     }

     boolean isKeyboardLocked()
     {
          return locked;
     }

     void repeatTo(short ch, int endloc)
     {
          if (ps_debug)
               he3270ap.debug_log.info("-->PS3270: Repeat same character " + ch + " from " + currSBA + " to " + endloc, debug.PS3270, "ps3270::write entry 3");
          // currSBA lands on endloc itself, so the next write goes to endloc.
          buffer.repeatTo(currSBA, endloc, ch, currCA);
          currSBA = endloc;
     }

     void eraseUnprotectedTo(int endloc)
     {
          if (ps_debug)
               he3270ap.debug_log.info("-->PS3270: Erase unprotected characters from " + currSBA + " to " + endloc, debug.PS3270, "ps3270::write entry 4");
          buffer.eraseUnprotectedTo(currSBA, endloc);
          currSBA = endloc;
     }

     void programTab(boolean insertNulls)
     {
          // If insertNulls is set, the cells from currSBA to the field end are nulled first. If
          // currSBA is on the field's attribute cell, it moves one cell. Otherwise it moves to the
          // cell after the next unprotected field's attribute; for a field at 300, that is 301.
          f3270 thisField = getField(currSBA);

          if (insertNulls)
          {
               thisField.setToNull(currSBA, thisField.getEndSba());
          }

          if (thisField.sba == currSBA)
               currSBA = (currSBA + 1) % (Rows * Columns);
          else
          {
               int nextField;
               nextField = nextUnprotectedField(currSBA);
               currSBA = (nextField + 1) % (Rows * Columns);
          }
     }

     public void setAttribute(short type, short value)
     {
          switch (type)
          {
          case 0x0:
               break;
          // Field Attribute
          case F_ATTR:
               break;

          // Field Validity
          case F_VALID:
               break;

          // Field outline
          case F_OUTL:
               break;
          default:
               break;
          }
     }

     public void setExtendedAttribute(short type, short value, boolean modify_mdt)
     {
          // Only the first call of a modify-field order loads the field's current FA and EFA; the
          // later ones modify the pending values directly, until writeAttribute(boolean) ends it.
          if (!workingModifiedField)
          {
               workingModifiedField = true;

               // get current value of mdt bit to work with
               short tmpFA;
               tmpFA = buffer.getFieldAttribute(currSBA);
               // If the lookup returns 1000, the order is marked rejected, and
               // writeAttribute(boolean) will drop it.
               if (tmpFA != 1000)
               {
                    currFA = tmpFA;
                    currEFA = buffer.getEFA(currSBA);
                    rejectModifiedField = false;
               }
               else
               {
                    rejectModifiedField = true;
               }
          }

          // Every call, including the first one, goes on to apply type and value to the pending
          // currFA and currEFA.
          setExtendedAttribute(type, value);
     }

     public void setExtendedAttribute(short type, short value)
     {
          switch (type)
          {
          case 0x0:
               currEFA = 0;
               break;
          case F_ATTR:
               currFA = value;
               break;
          // Hilite
          case HILITE:
               // Each highlight value first clears the 0x30 bits and then sets its own, so only
               // one highlight stays. Any other value leaves the highlight normal.
               switch (value)
               {
               case 0xF1:   // blink
                    currEFA &= ~HI_MASK;
                    currEFA |= HI_BLINK;
                    break;
               case 0xF2:   // reverse
                    currEFA &= ~HI_MASK;
                    currEFA |= HI_REVERSE;
                    break;
               case 0xF4:   // underscore
                    currEFA &= ~HI_MASK;
                    currEFA |= HI_UNDER;
                    break;
               default:     // normal
                    currEFA &= ~HI_MASK;
                    break;
               }
               break;
          // Foreground
          case FG:
               // The low three bits of value replace the colour bits and keep the rest. For
               // example, currEFA 0x21 with value 0xF4 gives 0x20 | 0x04 = 0x24.
               currEFA = (short)((currEFA & ~EXT_MASK) | (EXT_MASK & value));
               break;
          // Char Set
          case CHARSET:
               break;

          // Background color
          case BG:
               break;

          // Transparency
          case TRANS:
               break;

          default:
               break;
          }
     }

     public void endOfRecord()
     {
          if (ps_debug)
               he3270ap.debug_log.info("-->PS3270: Update screen", debug.PS3270, "ps3270::write entry 5");
          // Written cells reach the screen only here, once per record.
          buffer.updateScreen(ps_debug);
     }

     short[] getBuffer()
     {
          return buffer.getBuffer();
     }

     boolean hasUnformattedField()
     {
          return buffer.hasUnformattedField();
     }

     public void eraseInputFields()
     {
          // Every unprotected cell in the buffer is erased, from address 0 to the last one (the end
          // address is exclusive).
          buffer.eraseUnprotectedTo(0, (Rows * Columns));
          int tmpPosition;
          // If there is no unprotected field (-1), the write position becomes 0. The cursor then
          // goes to (-1+1), which is row 0, column 0. Otherwise it goes to the first cell after
          // that field's attribute.
          tmpPosition = buffer.nextUnprotectedField(0);
          if(tmpPosition == -1)
               setPosition(0);
          else
               setPosition(tmpPosition);
          screen.setCursor((tmpPosition + 1)  / Columns % Rows, (tmpPosition + 1) % Columns);
     }

     public int firstField()
     {
          return buffer.firstField();
     }

     public int nextField(int sba)
     {
          return buffer.nextField(sba);
     }

     public int nextUnprotectedField(int sba)
     {
          return buffer.nextUnprotectedField(sba);
     }

     public int previousUnprotectedField(int sba)
     {
          return buffer.previousUnprotectedField(sba);
     }

     public int firstModifiedField()
     {
          // Fields are walked in buffer order from the first one until nextField returns -1. The
          // address of the first modified field is returned, or -1 if none is modified.
          for(int i = buffer.firstField();i != -1;i = buffer.nextField(i))
          {
               f3270 fld = buffer.getField(i);
               if (fld.isModified())
                    return fld.getSba();
          }
          return(-1);
     }

     public int nextModifiedField(int sba)
     {
          // The search starts at the field after sba, so the field at sba itself is never
          // returned.
          for(int i = buffer.nextField(sba); i != -1;i = buffer.nextField(i))
          {
               f3270 fld = buffer.getField(i);
               if (fld.isModified())
                    return(fld.getSba());
          }
          return(-1);
     }

     public f3270 getField(int sba)
     {
          return buffer.getField(sba);
     }

     public short getFieldAttribute(int sba)
     {
          return buffer.getFieldAttribute(sba);
     }

     public short[] getFieldContents(int sba)
     {
          return buffer.getFieldContents(sba);
     }

     public void keyAction(int key, int modifiers, int y, int x)
     {
          // Key events are passed on to keyDown unchanged.
          keyDown(key, modifiers, y, x);
     }

     public void keyDown(int key, int modifiers, int y, int x)
     {
          if (locked == true)
          {
               // While locked, only Shift+Esc or key code 21 (Ctrl-U, as the log text says)
               // unlocks. Any other key just beeps and is dropped.
               if ((key == Esc_Key && (modifiers & Event.SHIFT_MASK) != 0) || key == 21)
               {
                    he3270ap.debug_log.println("---PS3270: Keyboard unlock performed by SHIFT-ESCAPE or CTL-U");
                    unlockKeyboard();
                    return;
               }
               else
               {
                    he3270ap.debug_log.println("---PS3270: Keyboard is locked.");
                    System.out.println("PS3270: BEEP!");
                    session.config.playAudioClip("200");
                    return;
               }
          }

          f3270     field;
          int       nextField;
          int       newLoc;
          int       currentLoc;

       // Any key that gets past the lock clears a do-not-enter message left by an earlier
       // errorBeep.
       checkGoElsewhere();
          // Screen row and column become a linear address. With 80 columns, y=2 and x=5 give 165.
          currentLoc = y*Columns+x;
          switch(key)
          {
          //Translated control keys
          case Attn_Key:
                   ds.sendAid(AID_PA1, currentLoc);
               break;

          case Backspace_Key:
                 // This steps back one cell with wrap-around. At address 0 on a 1920-cell screen,
                 // (0+1920-1)%1920 gives 1919.
                 newLoc = (currentLoc + (Rows*Columns) - 1) % (Rows * Columns);

                 // The cursor moves left only if the delete succeeded. A failed delete beeps and
                 // leaves the cursor where it is.
                 if (DeleteChar(newLoc,newLoc / (Columns),newLoc % (Columns)))
                   screen.cursorLeft(1);
                 break;

          case Enter_Key:
                 // Shift+Enter moves the cursor to the first cell of the next unprotected field
                 // instead of sending Enter. If there is none (-1), the cursor lands on 0,0.
                 if((modifiers & Event.SHIFT_MASK) != 0)
                   {
                        nextField = nextUnprotectedField(currentLoc);
                        screen.setCursor((nextField+1) / Columns % Rows,  (nextField+1) % Columns);
                        break;
                   }
                   else
                        ds.sendAid(AID_ENTER, currentLoc);
              break;

          case Esc_Key:
                   ds.sendAid(AID_CLEAR, currentLoc);
               break;

          case Delete_Key:
                   DeleteChar(currentLoc, y, x);
                   break;

          case Event.INSERT:
          case Insert_Key:
                  // Insert toggles between the insert cursor and the previous shape. It also shows
                  // the insert state in the OIA.
                  if(screen.currentCursor == screen.INSERT)
                  {
                      screen.setCursorType(screen.oldCursor);
                  }
                  else
                  {
                      screen.setCursorType(screen.INSERT);
                  }
                 insertMode = !insertMode;
                 session.oiaArea.setMode(oia3270.OIA_INSERT, insertMode);
                 break;

          case PA2_Key:
               ds.sendAid(AID_PA2, currentLoc);
               break;

          case PA3_Key:
                   ds.sendAid(AID_PA3, currentLoc);
               break;

          case SysReq_Key:
               ds.sendAid(AID_SYSREQ, currentLoc);
               break;

          // Cursor keys
          case Event.END:
               endField(y, x);
               break;

          case Event.HOME:
               // Home sends PA1, the same AID as Attn. PgUp and PgDn send PF7 and PF8.
               ds.sendAid(AID_PA1, currentLoc);
               break;

          case Event.PGUP:
               ds.sendAid(AID_PF7, currentLoc);
               break;

          case Event.PGDN:
               ds.sendAid(AID_PF8, currentLoc);
               break;

          case Event.UP:
               screen.cursorUp(1);
               break;

          case Event.DOWN:
               screen.cursorDown(1);
               break;

          case Event.LEFT:
               screen.cursorLeft(1);
               break;

          case Event.RIGHT:
               screen.cursorRight(1);
               break;

          case Tab_Key:
               if((modifiers&Event.SHIFT_MASK)!=0)
               {
                   // Shift+Tab goes to the start of the current field when the cursor is past its
                   // first data cell and within the field. Otherwise it goes to the previous
                   // unprotected field. For a field at 100 ending at 150 with the cursor at 120,
                   // the cursor moves to 101.
                   field = getField(currentLoc);
                   if((field.sba +1 )%(Rows*Columns) < currentLoc && field.endSba >= currentLoc)
                       nextField = field.sba;
                     else
                   {
                     nextField = previousUnprotectedField(currentLoc);
                   }
                   screen.setCursor((nextField+1) / Columns % Rows,  (nextField+1) % Columns);
               }
               else
               {
                   nextField = nextUnprotectedField(currentLoc);

                   screen.setCursor((nextField+1) / Columns % Rows,  (nextField+1) % Columns);
               }
               break;

          // PF keys
          case Event.F1:
               // With Shift, each function key sends the AID twelve numbers higher, so Shift+F1
               // sends PF13.
               if((modifiers&Event.SHIFT_MASK)!=0)
                   ds.sendAid(AID_PF13, currentLoc);
               else
                   ds.sendAid(AID_PF1, currentLoc);
               break;

          case Event.F2:
               if((modifiers&Event.SHIFT_MASK)!=0)
                   ds.sendAid(AID_PF14, currentLoc);
               else
                   ds.sendAid(AID_PF2, currentLoc);
               break;

          case Event.F3:
               if((modifiers&Event.SHIFT_MASK)!=0)
                   ds.sendAid(AID_PF15, currentLoc);
               else
                   ds.sendAid(AID_PF3, currentLoc);
               break;

          case Event.F4:
               if((modifiers&Event.SHIFT_MASK)!=0)
                   ds.sendAid(AID_PF16, currentLoc);
               else
                   ds.sendAid(AID_PF4, currentLoc);
               break;

          case Event.F5:
               if((modifiers&Event.SHIFT_MASK)!=0)
                   ds.sendAid(AID_PF17, currentLoc);
               else
                   ds.sendAid(AID_PF5, currentLoc);
               break;

          case Event.F6:
               if((modifiers&Event.SHIFT_MASK)!=0)
                   ds.sendAid(AID_PF18, currentLoc);
               else
                   ds.sendAid(AID_PF6, currentLoc);
               break;

          case Event.F7:
               if((modifiers&Event.SHIFT_MASK)!=0)
                   ds.sendAid(AID_PF19, currentLoc);
               else
                   ds.sendAid(AID_PF7, currentLoc);
               break;

          case Event.F8:
               if((modifiers&Event.SHIFT_MASK)!=0)
                   ds.sendAid(AID_PF20, currentLoc);
               else
                   ds.sendAid(AID_PF8, currentLoc);
               break;

          case Event.F9:
               if((modifiers&Event.SHIFT_MASK)!=0)
                   ds.sendAid(AID_PF21, currentLoc);
               else
                   ds.sendAid(AID_PF9, currentLoc);
               break;

          case Event.F10:
               if((modifiers&Event.SHIFT_MASK)!=0)
                   ds.sendAid(AID_PF22, currentLoc);
               else
                   ds.sendAid(AID_PF10, currentLoc);
               break;

          case Event.F11:
               if((modifiers&Event.SHIFT_MASK)!=0)
                   ds.sendAid(AID_PF23, currentLoc);
               else
                   ds.sendAid(AID_PF11, currentLoc);
               break;

          case Event.F12:
               if((modifiers&Event.SHIFT_MASK)!=0)
                   ds.sendAid(AID_PF24, currentLoc);
               else
                   ds.sendAid(AID_PF12, currentLoc);
               break;

          default:
               // Other key codes above 255 (Caps Lock, Num Lock, Pause and the like) are not typed.
               if (key <= 255)
                    CharKeyStrokes(currentLoc, key, y, x);
               break;
          }
     }

     private boolean DeleteChar(int sba, int y, int x)
     {

          f3270     field;
          field = buffer.getField(sba);
          // A missing field or a field without an attribute rejects the delete with an error beep.
          if (field == null || (!field.hasFieldAttribute()))
          {
               errorBeep();
               return(false);
          }
          if( field.deleteChar(sba) == true)
          {
               // After a successful delete, the field is redrawn on screen.
               field.putOnScreen((Rows*Columns),screen, true);
               return(true);
          }
          else
          {
               errorBeep();
               return(false);
          }
     }

     private void CharKeyStrokes(int sba, int key, int y, int x)
     {
          f3270     field;

          // Typed keys edit only the field under the cursor.
          field = buffer.getField(sba);
          if(field==null)
          {
               // no field here yet: start one at the last buffer position
               buffer.startField((Rows*Columns)-1,DEFAULT_FA);
               field = buffer.getField(sba);
               field.inputChar(sba,(char)key);
               screen.cursorRight(1);
               field.putOnScreen((Rows*Columns),screen, true, sba);
               return;
          }

          if(insertMode==true)
          {
               // Insert mode shifts the field contents. Overtype replaces the cell and redraws
               // using sba as well. In both modes, a rejected key beeps, and on success
               // moveCursorDecision decides where the cursor goes.
               if( field.inputCharInsert(sba,(char)key) == true)
               {
                    buffer.moveCursorDecision(sba,field,screen);
                    field.putOnScreen((Rows*Columns),screen, true);
               }
               else
               {
                    errorBeep();
               }
          }
          else
          {
               if( field.inputChar(sba,(char)key) == true)
               {
                    buffer.moveCursorDecision(sba,field,screen);
                    field.putOnScreen((Rows*Columns),screen, true,sba);
               }
               else
               {
                    errorBeep();
               }
          }
     }

     void eraseToEof(int y, int x)
     {
          // For a field without an attribute, the cells are nulled from the cursor to the buffer
          // end without wrapping, then redrawn. A protected field beeps and nothing is erased.
          f3270     field = buffer.getField(y * Columns + x);
          if (field == null)
          {
                return;
          }

          if (!field.hasFieldAttribute())
          {
                if(field.nullUnprotNoWrap(y * Columns + x, (Rows * Columns)))
                     field.putOnScreen(Columns, screen, true);
          }
          else
          {
                if (field.isProtected())
                {
                     errorBeep();
                     return;
                }

                // The end address is exclusive, so +1 makes the field's last cell part of the
                // erase.
                buffer.eraseUnprotectedTo(y * Columns + x,field.getEndSba() + 1);
          }

     }

     void eraseField(int y, int x)
     {
          int       i;
          f3270     field = buffer.getField(y * Columns + x);
          if (field == null)
                return;
          // Only a protected formatted field is refused. An unformatted field sends the cursor to
          // 0,0 and a formatted one to its first data cell. Every unprotected cell of the field is
          // then nulled and redrawn.
          if (field.hasFieldAttribute() && field.isProtected())
          {
                errorBeep();
                return;
          }

          if (!field.hasFieldAttribute())
                screen.setCursor(0, 0);
          else
          {    i = field.getSba() + 1;
                screen.setCursor(i / Columns, i % Columns);
          }

          field.nullUnprotAll();
          field.putOnScreen(Columns, screen, true);

     }

     void endField(int y, int x)
     {
          f3270     field = buffer.getField(y * Columns + x);
          int       i;
          if (field == null)
                return;

          // The cursor goes to the cell after the field's last data, wrapping around; last data at
          // 1919 on a 1920-cell screen puts it at 0.
          i = (field.getAddressOfLastData()+1)%(Rows*Columns);

          screen.setCursor(i / Columns, i % Columns);
     }
}
