import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.TextArea;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** The applet in the browser stand-in, with the page's parameters, from the web/ folder. */
public class AppletTest extends testhelp
{
	/** The text of the help window that shows the given document */
	static String helpWindow(String document)
	{
		// Returns the text of a showing frame titled _blank whose text area starts with the
		// document's absolute file URI, resolved against the working directory; it returns null
		// while no such window is open.
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().equals("_blank"))
			{
				String text = ((TextArea)find(f, TextArea.class)).getText();
				if (text.startsWith(new File(document).getAbsoluteFile().toURI().toString()))
					return text;
			}
		return null;
	}

	static int port;
	static sess3270 s;
	static String printed;

	@BeforeClass
	public static void openThePage() throws Exception
	{
		port = startHost(freePort());
		String html = new String(Files.readAllBytes(new File("he3270.html").toPath()), "ISO-8859-1")
			.replace("\"3270\"", "\"" + port + "\"").replace("name=\"AutoConnect\" value=\"NO\"",
			"name=\"AutoConnect\" value=\"YES\"").replace("name=\"SepWindow\" value=\"YES\"",
			"name=\"SepWindow\" value=\"NO\"").replace("name=\"Graphics\" value=\"YES\"",
			"name=\"Graphics\" value=\"NO\"");
		File page = new File("test-page.html");
		page.deleteOnExit();
		Files.write(page.toPath(), html.getBytes("ISO-8859-1"));
		// Output is captured only during start-up and is restored in the finally block even if a
		// wait fails; printed keeps it for the status check.
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		browser.main(new String[] { page.getPath() });
		try
		{
			waitFor("a session", () -> he3270ap.ldr_config != null
				&& he3270ap.ldr_config.getNumberOfSessions() > 0);
			s = he3270ap.ldr_config.getSession(0);
			waitForScreen(s, "Connected as terminal type IBM-3278-2.");
		}
		finally
		{
			System.setOut(stdout);
		}
		printed = out.toString();
	}

	@Test
	public void parametersConnectAndHelpOpensTheDocuments() throws Exception
	{
		assertTrue(s.config.isApplet());
		assertEquals("localhost", s.config.getTN3270EServer());
		assertEquals(port, s.config.getTN3270EServerPort());
		assertTrue("inside the applet", s.getParent() instanceof he3270ap);
		assertTrue(s.getParent().getParent() instanceof browser);
		assertTrue(printed.contains("status: Starting the session...\n"));
		assertNotNull("a clip from the code base", s.config.getAudioClip("200"));
		// a file page has no host: without a HostName parameter the server stays unset, and a
		// session still gets its copy of the configuration
		he3270cf noHost = new he3270cf(s.config.getApplet(), "EN", false);
		assertNull(noHost.getTN3270EServer());
		assertNull(((he3270cf)noHost.clone()).getTN3270EServer());

		// the toolbar's help button and a help menu item open the page folder's en/ documents
		Container bar = (Container)find(s, buttnbar.class);
		// Takes the parent of the first Button in the bar and sends an Index action for each child
		// labelled Index; every child is cast to Button.
		for (Component c : ((Container)find(bar, Button.class).getParent()).getComponents())
			if (((Button)c).getLabel().equals("Index"))
				onEdt(() -> bar.handleEvent(new Event(c, Event.ACTION_EVENT, "Index")));
		waitFor("the index", () -> helpWindow("en/lindex.htm") != null);
		assertTrue(helpWindow("en/lindex.htm").contains("Help index"));
		final Frame frame = (Frame)s.getParent().getParent();
		onEdt(() -> s.deliverEvent(new Event(frame, Event.ACTION_EVENT, "Keyboard")));
		waitFor("the keyboard help", () -> helpWindow("en/lkbrd.htm") != null);
		assertTrue(helpWindow("en/lkbrd.htm").contains("Shift+Esc or Ctrl+U"));
	}

	@Test
	public void userAppletSessionConnectsToItsDefaultHost() throws Exception
	{
		// Binds port 23 and releases it at once, only to learn whether the port can be had; when
		// binding throws, Assume skips the test instead of failing it.
		ServerSocket telnet;
		try
		{
			telnet = new ServerSocket(23);
			telnet.close();
		}
		catch (Exception e)
		{
			telnet = null;
		}
		Assume.assumeTrue("port 23 can be had", telnet != null);
		startHost(23);
		final he3270ap applet = s.config.getApplet();
		final sess3270 user[] = new sess3270[1];
		// Built on the event thread with the window flag YES, the title My session and the host
		// localhost; the expected window title names that host.
		onEdt(() -> user[0] = new sess3270(applet, "YES", "My session", "localhost"));
		waitForScreen(user[0], "Connected as terminal type IBM-3278-2.");
		assertEquals("3270 Access to localhost", user[0].window.getTitle());
		// a refused window flag leaves the default, and the session still opens
		onEdt(() -> user[0] = new sess3270(applet, "MAYBE", "My session", "localhost"));
		waitForScreen(user[0], "Connected as terminal type IBM-3278-2.");
	}
}
