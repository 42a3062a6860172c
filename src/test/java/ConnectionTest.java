import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** The faults that the connection rests on, against a host that writes its bytes by hand. */
public class ConnectionTest extends testhelp
{
	static byte[] bytes(int... b)
	{
		byte r[] = new byte[b.length];
		for (int i = 0; i < b.length; i++)
			r[i] = (byte)b[i];
		return r;
	}

	@Test
	public void recordsSplitOrHoldingIacAreWholeAndLossIsShown() throws Exception
	{
		ServerSocket server = new ServerSocket(0);
		sess3270 s = startApp(args("YES", "YES", server.getLocalPort()));
		Socket host = server.accept();
		OutputStream out = host.getOutputStream();
		InputStream in = host.getInputStream();
		// telnet: the terminal type is asked for and answered
		out.write(bytes(255, 253, 24, 255, 250, 24, 1, 255, 240));
		byte answer[] = new byte[64];
		int n = 0;
		// The 19 bytes are IAC WILL 24 (3) and the 16-byte type reply, which may arrive in pieces.
		// The name starts at offset 3 + 4 = 7 and is 10 bytes long.
		while (n < 19)
			n += in.read(answer, n, answer.length - n);
		assertEquals("IBM-3278-2", new String(answer, 7, 10, "ISO-8859-1"));
		// Erase/Write without keyboard restore: "AB", a doubled IAC, "CD"; the record arrives in
		// two reads, the second with a Write whose WCC restores the keyboard
		out.write(bytes(0xf5, 0x40, 0x11, 0x40, 0x40, 0x1d, 0x40, 0xc1, 0xc2, 255, 255, 0xc3, 0xc4,
			0x11, 0xc1));
		out.flush();
		// The pause makes the record arrive in two reads, with the address of its second SBA split
		// between them.
		Thread.sleep(300);
		out.write(bytes(0x50, 0xc5, 0xc6, 255, 239));
		// The second record places G at address 10; the check at 762 confirms it.
		out.write(bytes(0xf1, 0xc2, 0x11, 0x40, 0x4a, 0xc7, 255, 239));
		out.flush();
		waitForScreen(s, "G");
		String t = screenText(s);
		assertTrue(t, t.startsWith("@AB CD"));
		assertTrue(t, t.split("\n")[1].startsWith("EF"));
		assertEquals('G', t.charAt(10));
		// Enter locks the keyboard; this host doesn't answer, so keys are refused until Ctrl+U
		key(s, '\n', 0);
		assertTrue(s.ps3270.isKeyboardLocked());
		type(s, "x");
		assertFalse(screenText(s).substring(1, 4).contains("x"));
		key(s, 21, 0);
		assertFalse(s.ps3270.isKeyboardLocked());
		host.close();
		// Closing the host's end must show the loss on the OIA.
		waitFor("connection lost on the OIA", () -> s.oiaArea.getStatus().contains("X COMM659"));
		// not connected: a key with an AID only resets the screen
		key(s, '\n', 0);
		assertFalse(s.ps3270.isKeyboardLocked());
		assertFalse(screenText(s).contains("AB"));

		// a second session to a port where nothing listens shows the refusal
		final he3270cf copy = (he3270cf)s.config.clone();
		copy.setTN3270EServerPort(freePort());
		onEdt(() -> s.config.getApplet().startSession(s.window, copy));
		final sess3270 refused = he3270ap.ldr_config.getSession(1);
		waitFor("connection refused on the OIA", () -> refused.oiaArea.getStatus().contains("X COMM659"));

		// Exit closes the session and its connection
		ServerSocket second = new ServerSocket(0);
		final he3270cf third = (he3270cf)s.config.clone();
		third.setTN3270EServerPort(second.getLocalPort());
		onEdt(() -> refused.sessFunction("Exit", refused.window));
		onEdt(() -> s.config.getApplet().startSession(s.window, third));
		final sess3270 exiting = he3270ap.ldr_config.getSession(1);
		Socket conn = second.accept();
		waitFor("the session on screen", () -> exiting.oiaArea.getStatus().startsWith("4A"));
		onEdt(() -> exiting.sessFunction("Exit", exiting.window));
		assertEquals(1, he3270ap.ldr_config.getNumberOfSessions());
		// The timeout turns a connection that is still open into a failure after 5 s rather than a
		// hang.
		conn.setSoTimeout(5000);
		assertEquals("the host sees the connection closed", -1, conn.getInputStream().read());
	}
}
