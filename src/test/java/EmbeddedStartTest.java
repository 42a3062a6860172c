import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;

import org.junit.Test;

/** Auto connect with the session inside the application's window, image toolbar. */
public class EmbeddedStartTest extends testhelp
{
	static buttnimg button(sess3270 s, String text)
	{
		Container bar = (Container)find(s, buttnbar.class);
		for (Component c : ((Container)find(bar, buttnimg.class).getParent()).getComponents())
			if (c instanceof buttnimg && text.equals(((buttnimg)c).buttonText))
				return (buttnimg)c;
		return null;
	}

	@Test
	public void sessionFillsTheMainWindowAndItsToolbarWorks() throws Exception
	{
		int port = startHost(freePort());
		String a[] = args("YES", "NO", port);
		// Index 8 set to YES gives the image toolbar; button() looks only for buttnimg.
		a[8] = "YES";
		final sess3270 s = startApp(a);
		waitForScreen(s, "Connected as terminal type IBM-3278-2.");
		assertTrue("inside the main window", s.getParent() instanceof he3270ap);
		assertSame(frameTitled("Acme Host On-Demand"), s.getParent().getParent());
		// The session must be sized before init, so its width is more than 600 and the OIA fits
		// inside it.
		assertTrue("placed and sized before init: " + s.size(), s.size().width > 600);
		assertTrue(s.oiaArea.bounds().y + s.oiaArea.size().height <= s.size().height);

		// hovering shows the help text; the help button beeps outside a browser
		final buttnimg index = button(s, "Index");
		assertNotNull(index);
		onEdt(() -> index.handleEvent(new Event(index, Event.MOUSE_ENTER, null)));
		assertEquals(s.config.getHEMsg(103), s.config.getStatus());
		onEdt(() -> index.handleEvent(new Event(index, Event.MOUSE_EXIT, null)));
		assertEquals("", s.config.getStatus());
		// This press and release must not throw; outside a browser it only beeps.
		onEdt(() -> index.handleEvent(new Event(index, 0, Event.MOUSE_DOWN, 1, 1, 0, 0)));
		onEdt(() -> index.handleEvent(new Event(index, 0, Event.MOUSE_UP, 1, 1, 0, 0)));

		// narrowed, then narrowed or widened at the far left, as a window's size does, the bar
		// scrolls from what it shows: the right arrow moves the buttons by 9/10 of the view
		final buttnbar bar = (buttnbar)find(s, buttnbar.class);
		final int full = bar.size().width, strip = bar.getButtonWidths();
		for (final int[] widths : new int[][] { { strip / 2, strip / 3 }, { strip / 3, strip / 2 } })
		{
			// Both resizes run in one task, as a window's size changes do.
			onEdt(() -> { bar.resize(widths[0], 0); bar.resize(widths[1], 0); });
			onEdt(() -> bar.handleEvent(new Event(bar.rightArrow, Event.ACTION_EVENT, null)));
			// For example, a view 500 wide moves the first button to x = -450.
			assertEquals(-(int)(bar.mainPanel.size().width * .9),
				((Component)bar.buttons.elementAt(0)).location().x);
			onEdt(() -> bar.resize(full, 0));
		}

		// Exit closes the session and its connection, also after a right click on it
		final buttnimg exit = button(s, "Exit");
		// A right click is not an action; only the left click that follows exits.
		onEdt(() -> exit.handleEvent(new Event(exit, 0, Event.MOUSE_DOWN, 1, 1, 0, Event.META_MASK)));
		onEdt(() -> exit.handleEvent(new Event(exit, 0, Event.MOUSE_UP, 1, 1, 0, Event.META_MASK)));
		onEdt(() -> exit.handleEvent(new Event(exit, 0, Event.MOUSE_DOWN, 1, 1, 0, 0)));
		onEdt(() -> exit.handleEvent(new Event(exit, 0, Event.MOUSE_UP, 1, 1, 0, 0)));
		assertEquals(0, he3270ap.ldr_config.getNumberOfSessions());
		assertTrue(s.getParent() == null);
		waitFor("the connection closed", () -> sendsNothing(s));
	}

	/** Once the connection is stopped an AID only resets the screen */
	static boolean sendsNothing(final sess3270 s)
	{
		try
		{
			// Ctrl+U (21) unlocks the keyboard first, so that Enter is not refused.
			if (s.ps3270.isKeyboardLocked())
				key(s, 21, 0);
			key(s, '\n', 0);
		}
		catch (Exception e)
		{
			// A failure counts as not closed yet, so waitFor tries again.
			return false;
		}
		return !screenText(s).contains("HOST STAND-IN");
	}
}
