/*
 * Runs one TN3270 connection on its own thread, which the constructor starts. The thread waits
 * until the screen is ready and then opens the socket. It then feeds every received byte through a
 * five-state telnet parser. Plain data collects in a growing record buffer, option requests are
 * answered by negotiate and a terminal-type request by subnegotiate, and IAC EOR closes the record
 * and passes it to ds3270 and ps3270. Outgoing bytes go through the synchronized sendData, and
 * ps3270's OIA shows the connecting, connected and down states, except that after stop the down
 * state is not shown.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * TN3270 connection of a session: telnet (RFC 854) with the options of RFC 1576. A reader thread
 * connects, negotiates, collects each record up to IAC EOR and hands it to the session's data
 * stream (ds3270). The connection's state is shown on the status line (OIA).
 */
public class tn3270 implements Runnable
{
     static final String copyright =
      "Copyright Acme Systems 1996. All rights reserved.\n" +
      "U.S. Government Users Restricted Rights - Use, duplication\n" +
      "or disclosure restricted by GSA ADP Schedule Contract with\n" +
      "Acme Systems.\n\n";

     // telnet commands and options
     static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250,
                      SE = 240, EOR = 239;
     static final int OPT_BINARY = 0, OPT_TTYPE = 24, OPT_EOR = 25;
     static final int TTYPE_IS = 0, TTYPE_SEND = 1;

     // reader states
     private static final int ST_DATA = 0, ST_IAC = 1, ST_OPT = 2, ST_SB = 3, ST_SB_IAC = 4;

     /** True while BINARY is in force */
     boolean binary = false;
     /** The reader thread; null while not connected */
     Thread readthread = null;

     private String host;
     private int port;
     private screen scr;
     private ps3270 ps;
     private ds3270 ds;
     private Socket socket;
     private OutputStream out;
     private boolean stopped = false;

     /**
      * Starts at 4096 entries and doubles in add when full. It persists between reads, so a record
      * split across two reads is joined, and only endOfRecord resets its length to 0.
      */
     private short record[] = new short[4096];
     private int reclen = 0;
     /**
      * Holds the bytes between IAC SB and IAC SE, one char per byte value.
      */
     private StringBuffer subneg = new StringBuffer();

     private static boolean tn_debug = false;

     /**
      * The reader thread starts before the constructor returns, so run may already be executing
      * when the caller gets the object; the ds3270 is created first so that it exists when the
      * first record arrives.
      */
     public tn3270(String host, int port, screen scr, ps3270 ps)
     {
          this.host = host;
          this.port = port;
          this.scr = scr;
          this.ps = ps;
          ds = new ds3270(this, ps);
          new Thread(this).start();
     }

     /**
      * The trace runs after the flag changes, so turning logging off logs nothing and turning it
      * on logs "turned on true".
      */
     static void setDebug(boolean state)
     {
          tn_debug = state;
          trace("Logging in tn3270 turned on " + tn_debug, "tn3270::setDebug");
     }

     private static void trace(String text, String probe)
     {
          if (tn_debug)
               he3270ap.debug_log.info(text, debug.TN3270, probe);
     }

     /**
      * Polls every 50 ms until the screen reports it is initialized; calling stop ends this wait,
      * so a session closed this early never connects.
      */
     public void run()
     {
          // The screen and the OIA draw into images made at their first paint
          while (!scr.isScreenInitialized() && !stopped)
          {
               try { Thread.sleep(50); } catch (InterruptedException e) {}
          }
          if (stopped)
               return;
          // Shows connect-in-progress before the Socket constructor, which blocks until the
          // connection is made or fails.
          ps.setDoNotEnter(oia3270.OIA_CHK_COMM, oia3270.TN_CONNECT_INPROCESS);
          trace("Connecting to " + host + ":" + port, "tn3270::run-1");
          InputStream in;
          try
          {
               socket = new Socket(host, port);
               in = socket.getInputStream();
               out = socket.getOutputStream();
          }
          catch (Exception e)
          {
               trace("Connection refused: " + e, "tn3270::run-2");
               // A refused or unreachable host ends the thread here with the OIA showing
               // communication down, and readthread is never set.
               connectionDown();
               return;
          }
          // From here until connectionDown, readthread is non-null.
          readthread = Thread.currentThread();
          ps.setReadyConnect(oia3270.OIA_3274_READY, "4");
          ps.setReadyConnect(oia3270.OIA_A_ONLINE, "A");
          // Lifts the do-not-enter state that was set before connecting.
          ps.clearDoNotEnter();

          byte buf[] = new byte[4096];
          // state and verb persist across reads, so a command split between reads, such as IAC at
          // the end of one read and EOR at the start of the next, is still recognized.
          int state = ST_DATA, verb = 0;
          try
          {
               int n;
               // read returns -1 when the host closes the connection, which ends the loop and
               // leads to connectionDown below.
               while ((n = in.read(buf)) > 0)
               {
                    for (int i = 0; i < n; i++)
                    {
                         int b = buf[i] & 0xff;
                         switch (state)
                         {
                         case ST_DATA:
                              if (b == IAC)
                                   state = ST_IAC;
                              else
                                   add(b);
                              break;
                         case ST_IAC:
                              // Any other command byte after IAC is dropped, and parsing returns
                              // to data.
                              state = ST_DATA;
                              if (b == IAC)
                              {
                                   // ds3270 undoubles IAC IAC itself
                                   add(IAC);
                                   add(IAC);
                              }
                              else if (b == EOR)
                              {
                                   // The end marker stays in the record, so the length passed on
                                   // counts these two entries.
                                   add(IAC);
                                   add(EOR);
                                   endOfRecord();
                              }
                              else if (b >= WILL && b <= DONT)
                              {
                                   // WILL, WONT, DO and DONT are 251 to 254, so one range test
                                   // catches all four.
                                   verb = b;
                                   state = ST_OPT;
                              }
                              else if (b == SB)
                              {
                                   subneg.setLength(0);
                                   state = ST_SB;
                              }
                              break;
                         case ST_OPT:
                              negotiate(verb, b);
                              state = ST_DATA;
                              break;
                         case ST_SB:
                              if (b == IAC)
                                   state = ST_SB_IAC;
                              else
                                   subneg.append((char)b);
                              break;
                         case ST_SB_IAC:
                              // IAC followed by anything but SE stays in the subnegotiation as
                              // that byte, so IAC IAC adds a single 255.
                              if (b == SE)
                              {
                                   subnegotiate();
                                   state = ST_DATA;
                              }
                              else
                              {
                                   subneg.append((char)b);
                                   state = ST_SB;
                              }
                              break;
                         }
                    }
               }
          }
          catch (IOException e)
          {
               // A read error, including the one raised when stop closes the socket, ends the loop
               // just as end of stream does.
               trace("Read failed: " + e, "tn3270::run-3");
          }
          connectionDown();
     }

     private void add(int b)
     {
          // Worked example: the 4097th byte finds reclen equal to 4096, so the buffer grows to
          // 8192 before that byte is stored.
          if (reclen == record.length)
          {
               short bigger[] = new short[record.length * 2];
               System.arraycopy(record, 0, bigger, 0, reclen);
               record = bigger;
          }
          record[reclen++] = (short)b;
     }

     /** Hands a whole record, IAC EOR included, to the data stream and shows the result */
     private void endOfRecord()
     {
          // Copying gives ds3270 an array of the record's exact length and frees the shared buffer
          // for the next record.
          short rec[] = new short[reclen];
          System.arraycopy(record, 0, rec, 0, reclen);
          reclen = 0;
          trace("Record received, length " + rec.length, "tn3270::endOfRecord");
          // Resets the data-stream parser so that each record is read from its start, whatever
          // state the previous record left.
          ds.state = ds3270.st_init;
          ds.s3270_accept(rec, 0, rec.length);
          ps.endOfRecord();
          ds.s3270_eor();
     }

     private void negotiate(int verb, int option)
     {
          trace("Received " + verb + " " + option, "tn3270::negotiate");
          // BINARY and EOR are accepted in both directions, but terminal type only when the host
          // sends DO, so WILL TTYPE is answered with DONT.
          boolean known = option == OPT_BINARY || option == OPT_EOR
               || (option == OPT_TTYPE && verb == DO);
          int answer;
          switch (verb)
          {
          case DO:
               answer = known ? WILL : WONT;
               break;
          case WILL:
               answer = known ? DO : DONT;
               break;
          case DONT:
               answer = WONT;
               break;
          default:
               answer = DONT;
               break;
          }
          // A refusal of what was never agreed needs no answer
          if ((verb == DONT || verb == WONT) && !known)
               return;
          // Worked example: DO BINARY is answered with WILL and sets binary; DONT BINARY is
          // answered with WONT and clears it.
          if (option == OPT_BINARY)
               binary = (answer == WILL || answer == DO);
          sendData(new byte[] { (byte)IAC, (byte)answer, (byte)option }, 3);
     }

     private void subnegotiate()
     {
          // Only a SEND request for the terminal type gets a reply, and any other subnegotiation
          // is ignored. The reply carries IS and a type string that ends in ps3270's Model.
          if (subneg.length() >= 2 && subneg.charAt(0) == OPT_TTYPE && subneg.charAt(1) == TTYPE_SEND)
          {
               String ttype = "IBM-3278-" + ps.Model;
               trace("Terminal type " + ttype, "tn3270::subnegotiate");
               // Built from 8-bit chars so that sendString can turn each one into a single byte.
               sendString("" + (char)IAC + (char)SB + (char)OPT_TTYPE + (char)TTYPE_IS
                    + ttype + (char)IAC + (char)SE);
          }
     }

     /**
      * Clears readthread and BINARY so the connection no longer appears active. The OIA change is
      * skipped after stop, so a session that was closed on purpose is not shown as lost.
      */
     private void connectionDown()
     {
          readthread = null;
          binary = false;
          if (!stopped)
               ps.setDoNotEnter(oia3270.OIA_CHK_COMM, oia3270.TN_CONNECT_DOWN);
     }

     /**
      * Synchronized so that two senders cannot interleave their bytes on the stream. A failure is
      * only traced, so callers see no exception.
      */
     synchronized void sendData(byte buf[], int len)
     {
          try
          {
               out.write(buf, 0, len);
               out.flush();
               trace("Sent " + len + " bytes", "tn3270::sendData");
          }
          catch (Exception e)
          {
               trace("Send failed: " + e, "tn3270::sendData");
          }
     }

     void sendString(String text)
     {
          // Each char is reduced to its low eight bits, so text must contain only chars 0 to 255.
          byte buf[] = new byte[text.length()];
          for (int i = 0; i < buf.length; i++)
               buf[i] = (byte)text.charAt(i);
          sendData(buf, buf.length);
     }

     /**
      * Sets stopped before closing, so connectionDown leaves the OIA alone and a reader still
      * waiting for the screen returns. Closing the socket also makes a blocked read fail, which
      * ends the reader loop.
      */
     public void stop()
     {
          stopped = true;
          try
          {
               if (socket != null)
                    socket.close();
          }
          catch (IOException e)
          {
          }
     }
}
