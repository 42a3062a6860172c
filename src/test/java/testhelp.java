import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Test helpers: the host stand-in on a free port, the program's start, and reading its screen. */
public class testhelp
{
	static int freePort() throws Exception
	{
		// Port 0 lets the system pick a free port; it is closed again so host3270 can bind it.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** Starts the host stand-in on the given port and waits until it listens */
	static int startHost(final int port) throws Exception
	{
		Thread t = new Thread(() -> {
			try { host3270.main(new String[] { String.valueOf(port) }); }
			catch (Exception e) { e.printStackTrace(); }
		});
		// Daemon, so the host's endless accept loop does not keep the JVM running.
		t.setDaemon(true);
		t.start();
		waitFor("the host stand-in to listen", () -> {
			// The host also accepts each probe; its thread for it ends when the probe closes.
			try { new Socket("localhost", port).close(); return true; }
			catch (Exception e) { return false; }
		});
		return port;
	}

	static void waitFor(String what, BooleanSupplier cond) throws Exception
	{
		// 15 seconds at most, checked every 50 ms.
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	static void onEdt(Runnable r) throws Exception
	{
		EventQueue.invokeAndWait(r);
	}

	/** Starts the application with the ten arguments and waits for its first session, if any */
	static sess3270 startApp(String... args) throws Exception
	{
		he3270ap.main(args);
		// ldr_config is null until main has set it up.
		waitFor("a session", () -> he3270ap.ldr_config != null
			&& he3270ap.ldr_config.getNumberOfSessions() > 0);
		return he3270ap.ldr_config.getSession(0);
	}

	/** Application arguments with the host stand-in at the given port */
	static String[] args(String autoConnect, String separate, int port)
	{
		// Index 1 is auto-connect, 3 the separate window, and 6 and 7 the host and port.
		return new String[] { "EN", autoConnect, "NO", separate, "BROWSER", "TN3270", "localhost",
			String.valueOf(port), "NO", "NO" };
	}

	static String screenText(sess3270 s)
	{
		short b[] = s.ps3270.getBuffer();
		StringBuffer t = new StringBuffer();
		for (int i = 0; i < b.length; i++)
		{
			// A new row every 80 positions, so split("\n")[r] is screen row r. Values below 32
			// show as spaces.
			if (i > 0 && i % 80 == 0)
				t.append('\n');
			t.append(b[i] < 32 ? ' ' : (char)b[i]);
		}
		return t.toString();
	}

	static void waitForScreen(final sess3270 s, final String text) throws Exception
	{
		// the buffer is read while the connection's thread may still be applying a record; a read
		// that meets it half changed throws, and is tried again
		waitFor("\"" + text + "\" on the screen", () -> {
			// The keyboard must also be unlocked, or the next key could be refused.
			try { return screenText(s).contains(text) && !s.ps3270.isKeyboardLocked(); }
			catch (RuntimeException e) { return false; }
		});
	}

	/** A key as the AWT hands it to the session */
	static void key(final sess3270 s, final int key, final int modifiers) throws Exception
	{
		// AWT 1.0 numbers its action keys from 1000 up, so those go as KEY_ACTION and characters
		// as KEY_PRESS.
		onEdt(() -> s.handleEvent(new Event(s.screen, System.currentTimeMillis(),
			key >= 1000 ? Event.KEY_ACTION : Event.KEY_PRESS, 0, 0, key, modifiers)));
	}

	static void type(sess3270 s, String text) throws Exception
	{
		for (int i = 0; i < text.length(); i++)
			key(s, text.charAt(i), 0);
	}

	/** The first component of the given class inside a container, or null */
	static Component find(Container c, Class type)
	{
		// Depth first, in component order.
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				return child;
			if (child instanceof Container)
			{
				Component found = find((Container)child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static Frame frameTitled(String title)
	{
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().equals(title))
				return f;
		return null;
	}
}
