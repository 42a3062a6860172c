/*
 * Stand-in for the mainframe application that a session talks to, which can't be had here.
 * A TN3270 server on this machine only (loopback), started as: java host3270 <port>
 *
 * It negotiates the terminal type, BINARY and END-OF-RECORD, sends a formatted screen, and answers
 * every inbound record with the AID's name and the text of each field it held, decoded from
 * EBCDIC, on the next screen. A command word typed in the input field makes it send that instead:
 *   RB      Read Buffer, then shows the terminal's answer
 *   RM      Read Modified, then shows the terminal's answer
 *   RMA     Read Modified All, then shows the terminal's answer
 *   QUERY   Write Structured Field Read Partition Query, then shows the query reply
 *   EAU     Erase All Unprotected; the next input is shown as usual
 *   ORDERS  a screen built with RA, EUA, GE, SA, SFE, MF and PT, colours and highlighting, and
 *           an input field that wraps past the buffer's end
 *   ALARM   a Write whose WCC sounds the alarm
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Vector;

public class host3270 implements Runnable
{
	static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240,
		EOR = 239;
	static final int TTYPE = 24, BINARY = 0, OPT_EOR = 25;
	static final Charset EBCDIC = Charset.forName("IBM037");
	static final int COLS = 80;
	/** Address of the input field's attribute */
	static final int INPUT = 12 * COLS + 17;

	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private String ttype = "";

	host3270(Socket socket)
	{
		this.socket = socket;
	}

	public static void main(String args[]) throws IOException
	{
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 5,
			InetAddress.getLoopbackAddress());
		System.out.println("host3270 listening on " + server.getLocalSocketAddress());
		while (true)
			new Thread(new host3270(server.accept())).start();
	}

	public void run()
	{
		try
		{
			in = socket.getInputStream();
			out = socket.getOutputStream();
			send(new int[] { IAC, DO, TTYPE });
			while (!ttype.startsWith("IBM-"))
				if (readRecord() == null)
					return;
			send(new int[] { IAC, DO, OPT_EOR, IAC, WILL, OPT_EOR, IAC, DO, BINARY, IAC, WILL, BINARY });
			sendMain(new String[] { "Connected as terminal type " + ttype + "." });
			byte rec[];
			while ((rec = readRecord()) != null)
			{
				String cmd = inputText(rec).trim().toUpperCase();
				ByteArrayOutputStream ds = new ByteArrayOutputStream();
				if (cmd.equals("RB") || cmd.equals("RM") || cmd.equals("RMA"))
					ds.write(cmd.equals("RB") ? 0xf2 : cmd.equals("RM") ? 0xf6 : 0x6e);
				else if (cmd.equals("QUERY"))
					bytes(ds, new int[] { 0xf3, 0x00, 0x05, 0x01, 0xff, 0x02 });
				else if (cmd.equals("EAU"))
					ds.write(0x6f);
				else if (cmd.equals("ORDERS"))
					orders(ds);
				else if (cmd.equals("ALARM"))
				{
					bytes(ds, new int[] { 0xf1, 0xc6 });
					text(ds, 22, 0, "The alarm sounded.");
				}
				else
				{
					sendMain(describe("Received", rec));
					continue;
				}
				sendRecord(ds.toByteArray());
				if (cmd.equals("RB") || cmd.equals("RM") || cmd.equals("RMA") || cmd.equals("QUERY"))
				{
					rec = readRecord();
					if (rec == null)
						return;
					sendMain(describe(cmd + " answered", rec));
				}
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			try { socket.close(); } catch (IOException e) {}
		}
	}

	/** Reads up to IAC EOR, answering nothing but noting the terminal type; null at the end */
	byte[] readRecord() throws IOException
	{
		ByteArrayOutputStream rec = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0)
		{
			if (b != IAC)
			{
				rec.write(b);
				continue;
			}
			b = in.read();
			if (b == IAC)
				rec.write(IAC);
			else if (b == EOR)
				return rec.toByteArray();
			else if (b == WILL && in.read() == TTYPE)
				send(new int[] { IAC, SB, TTYPE, 1, IAC, SE });
			else if (b == WONT || b == DO || b == DONT)
				in.read();
			else if (b == SB)
			{
				StringBuffer sb = new StringBuffer();
				// The name ends at the first IAC, so a doubled IAC, which Telnet reads as one 255
				// byte, cuts it short here.
				while ((b = in.read()) >= 0 && b != IAC)
					sb.append((char)b);
				in.read();
				// The byte after TERMINAL-TYPE is skipped without checking that it is IS, 0.
				if (sb.length() > 2 && sb.charAt(0) == TTYPE)
				{
					ttype = sb.toString().substring(2);
					return rec.toByteArray();
				}
			}
			if (b < 0)
				break;
		}
		return null;
	}

	/** The text that the record carries for the input field, or "" */
	static String inputText(byte rec[])
	{
		Vector fields = fields(rec);
		for (int i = 0; i < fields.size(); i += 2)
			if (((Integer)fields.elementAt(i)).intValue() == INPUT + 1)
				return (String)fields.elementAt(i + 1);
		return "";
	}

	/** Address and text of each field in an inbound record after the AID and cursor address */
	static Vector fields(byte rec[])
	{
		Vector v = new Vector();
		StringBuffer text = null;
		for (int i = 3; i < rec.length; i++)
		{
			int b = rec[i] & 0xff;
			if ((b == 0x11 && i + 2 < rec.length) || b == 0x1d)
			{
				if (text != null)
					v.addElement(text.toString());
				int addr = -1;
				if (b == 0x11)
				{
					addr = address(rec[i + 1] & 0xff, rec[i + 2] & 0xff);
					i += 2;
				}
				else
					i++;
				v.addElement(Integer.valueOf(addr));
				text = new StringBuffer();
			}
			else if (b != 0)
			{
				if (text == null)
				{
					v.addElement(Integer.valueOf(-1));
					text = new StringBuffer();
				}
				text.append(new String(new byte[] { (byte)b }, EBCDIC));
			}
		}
		if (text != null)
			v.addElement(text.toString());
		return v;
	}

	static int address(int b1, int b2)
	{
		if ((b1 & 0xc0) == 0)
			return (b1 << 8) | b2;
		return ((b1 & 0x3f) << 6) | (b2 & 0x3f);
	}

	static String aidName(int aid)
	{
		if (aid == 0x7d) return "ENTER";
		if (aid == 0x6d) return "CLEAR";
		if (aid == 0x6c) return "PA1";
		if (aid == 0x6e) return "PA2";
		if (aid == 0x6b) return "PA3";
		if (aid == 0xf0) return "SYSREQ";
		if (aid == 0x88) return "QUERY REPLY";
		if (aid == 0x60) return "NONE";
		if (aid == 0x61) return "READ PARTITION";
		String pf = "\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u007a\u007b\u007c"
			+ "\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u004a\u004b\u004c";
		if (pf.indexOf((char)aid) >= 0)
			return "PF" + (pf.indexOf((char)aid) + 1);
		return "0x" + Integer.toHexString(aid);
	}

	/** Lines that tell what a record held */
	static String[] describe(String what, byte rec[])
	{
		Vector lines = new Vector();
		if (rec.length == 0)
			lines.addElement(what + ": an empty record.");
		else if ((rec[0] & 0xff) == 0x88)
		{
			StringBuffer codes = new StringBuffer();
			for (int i = 1; i + 1 < rec.length; i++)
				if ((rec[i] & 0xff) == 0x81 && (rec[i + 1] & 0xff) >= 0x80)
					codes.append(" " + Integer.toHexString(rec[++i] & 0xff));
			lines.addElement(what + ": AID QUERY REPLY, " + rec.length + " bytes, codes" + codes);
		}
		else
		{
			String cursor = "";
			if (rec.length >= 3)
			{
				int c = address(rec[1] & 0xff, rec[2] & 0xff);
				cursor = ", cursor " + (c / COLS) + "," + (c % COLS);
			}
			lines.addElement(what + ": AID " + aidName(rec[0] & 0xff) + cursor);
			Vector f = fields(rec);
			for (int i = 0; i < f.size(); i += 2)
			{
				int a = ((Integer)f.elementAt(i)).intValue();
				String t = ((String)f.elementAt(i + 1)).trim();
				if (t.length() > 0)
					lines.addElement((a < 0 ? "" : "at " + (a / COLS) + "," + (a % COLS) + ": ") + t);
			}
		}
		String s[] = new String[lines.size()];
		lines.copyInto(s);
		return s;
	}

	/** Erase/Write of the main screen with the given lines */
	void sendMain(String lines[]) throws IOException
	{
		ByteArrayOutputStream ds = new ByteArrayOutputStream();
		bytes(ds, new int[] { 0xf5, 0xc3 });
		field(ds, 0, 0, 0x68, "3270 HOST STAND-IN");
		for (int i = 0; i < lines.length && i < 9; i++)
			field(ds, 2 + i, 0, 0x60, lines[i].length() > 79 ? lines[i].substring(0, 79) : lines[i]);
		field(ds, 12, 0, 0x60, "Command or text:");
		field(ds, 12, 17, 0x40, "");
		ds.write(0x13);
		field(ds, 12, 48, 0x60, "");
		field(ds, 14, 0, 0xe8, "An intensified field");
		field(ds, 16, 0, 0x60, "Number:");
		field(ds, 16, 17, 0x50, "");
		field(ds, 16, 24, 0x60, "");
		field(ds, 20, 0, 0x60, "Commands: RB RM RMA QUERY EAU ORDERS ALARM");
		sendRecord(ds.toByteArray());
	}

	/** A screen that uses the other orders, colours and highlighting */
	void orders(ByteArrayOutputStream ds) throws IOException
	{
		bytes(ds, new int[] { 0xf5, 0xc3 });
		field(ds, 0, 1, 0x68, "ORDERS");
		int colour[] = { 0xf2, 0xf4, 0xf1, 0xf6, 0xf3, 0xf5, 0xf7 };
		int hilite[] = { 0xf2, 0xf4, 0xf1, 0x00, 0x00, 0x00, 0x00 };
		String name[] = { "Red reverse", "Green underscore", "Blue blink", "Yellow", "Pink",
			"Turquoise", "White" };
		for (int i = 0; i < colour.length; i++)
		{
			sba(ds, 2 + i, 0);
			bytes(ds, new int[] { 0x29, 3, 0xc0, 0x60, 0x42, colour[i], 0x41, hilite[i] });
			text(ds, -1, -1, name[i]);
		}
		sba(ds, 10, 0);
		bytes(ds, new int[] { 0x28, 0x42, 0xf2 });
		text(ds, -1, -1, "SA set the colour of this text");
		field(ds, 11, 0, 0x60, "RA:");
		bytes(ds, new int[] { 0x3c });
		addr(ds, 11, 40);
		ds.write(0x5c);
		field(ds, 12, 0, 0x60, "GE:");
		bytes(ds, new int[] { 0x08, 0xc5, 0x3c });
		addr(ds, 12, 20);
		bytes(ds, new int[] { 0x08, 0xa2, 0x08, 0xd5 });
		field(ds, 14, 0, 0x40, "EUA erased this");
		field(ds, 14, 40, 0x60, "EUA erased the field on the left");
		sba(ds, 14, 1);
		ds.write(0x12);
		addr(ds, 14, 40);
		field(ds, 18, 0, 0x60, "PT:");
		field(ds, 18, 4, 0x40, "nulled by PT");
		field(ds, 18, 30, 0x60, "");
		field(ds, 18, 31, 0x40, "");
		field(ds, 18, 50, 0x60, "");
		text(ds, 18, 5, "kept");
		ds.write(0x05);
		text(ds, -1, -1, "after PT");
		// the last field wraps to address 0, which EUA from there erases
		field(ds, 23, 60, 0x40, "wraps past the end:!");
		sba(ds, 0, 0);
		ds.write(0x12);
		addr(ds, 0, 1);
		field(ds, 16, 0, 0x60, "MF made the next field red:");
		field(ds, 16, 30, 0x40, "");
		field(ds, 16, 60, 0x60, "");
		sba(ds, 16, 30);
		bytes(ds, new int[] { 0x2c, 1, 0x42, 0xf2 });
		sba(ds, 16, 60);
		bytes(ds, new int[] { 0x2c, 1, 0x42, 0xf6 });
		sba(ds, 16, 31);
		ds.write(0x13);
	}

	static void bytes(ByteArrayOutputStream ds, int b[])
	{
		for (int i = 0; i < b.length; i++)
			ds.write(b[i]);
	}

	/** Buffer address in 14-bit binary form */
	static void addr(ByteArrayOutputStream ds, int row, int col)
	{
		int a = row * COLS + col;
		ds.write(a >> 8);
		ds.write(a & 0xff);
	}

	static void sba(ByteArrayOutputStream ds, int row, int col)
	{
		ds.write(0x11);
		addr(ds, row, col);
	}

	static void text(ByteArrayOutputStream ds, int row, int col, String s) throws IOException
	{
		if (row >= 0)
			sba(ds, row, col);
		ds.write(s.getBytes(EBCDIC));
	}

	static void field(ByteArrayOutputStream ds, int row, int col, int attr, String s)
		throws IOException
	{
		sba(ds, row, col);
		ds.write(0x1d);
		ds.write(attr);
		ds.write(s.getBytes(EBCDIC));
	}

	/** Sends a record, doubling each IAC, ended by IAC EOR */
	void sendRecord(byte rec[]) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < rec.length; i++)
		{
			b.write(rec[i]);
			if ((rec[i] & 0xff) == IAC)
				b.write(IAC);
		}
		b.write(IAC);
		b.write(EOR);
		out.write(b.toByteArray());
		out.flush();
	}

	void send(int b[]) throws IOException
	{
		for (int i = 0; i < b.length; i++)
			out.write(b[i]);
		out.flush();
	}
}
