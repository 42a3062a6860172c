import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Event;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** A start with a bad argument, then the connection dialog. */
public class DialogTest extends testhelp
{
	static he3270di dialog;

	/**
	 * Sets both fields and presses Connect in one event-thread task, so the dialog sees the new
	 * text when it handles the action.
	 */
	static void connect(String server, String port) throws Exception
	{
		onEdt(() -> {
			dialog.tn3270e_server_field.setText(server);
			dialog.tn3270e_server_port_field.setText(port);
			dialog.handleEvent(new Event(dialog.connect_button, Event.ACTION_EVENT, "Connect"));
		});
	}

	/** The dialog rebuilds itself when the mouse enters it after the session list changed */
	static void mouseEnters() throws Exception
	{
		onEdt(() -> dialog.handleEvent(new Event(dialog, Event.MOUSE_ENTER, null)));
	}

	@Test(timeout = 60000)
	public void badArgumentsOpenTheDialogWhichStartsSessions() throws Exception
	{
		int port = startHost(freePort());
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		String a[] = args("YES", "YES", port);
		// The fifth argument is set to "%1", which start-up refuses as a theme.
		a[4] = "%1";
		he3270ap.main(a);
		waitFor("the dialog", () -> (dialog = (he3270di)find(frameTitled("Acme Host On-Demand"),
			he3270di.class)) != null);
		System.setOut(stdout);
		// The error is printed first, then the parameter table one per line, with NLS_CODE second
		// and Audio eleventh.
		String lines[] = printed.toString().split("\n");
		assertEquals("Error: the theme %1 is not valid.", lines[0]);
		assertEquals("NLS_CODE : String : Language code of the messages: EN", lines[1]);
		assertEquals("Audio : String : Sound clips at events: YES or NO", lines[10]);
		assertEquals("Error: the theme %1 is not valid.", dialog.status_label.getText());

		// The empty server and then the non-numeric port are each refused with their message
		// before a valid pair starts the first session.
		connect("", String.valueOf(port));
		assertEquals("Error: no server was given.", dialog.status_label.getText());
		connect("localhost", "x");
		assertEquals("Error: the port x is not a number.", dialog.status_label.getText());
		connect("localhost", String.valueOf(port));
		final sess3270 first = he3270ap.ldr_config.getSession(0);
		waitForScreen(first, "Connected as terminal type");
		assertTrue(first.window.isShowing());

		// the dialog lists the session as an image button; choosing it brings its window forward
		mouseEnters();
		assertEquals(dialog.config.getHEMsg(81), dialog.instructions_label.getText());
		final he3deve button = (he3deve)find(dialog, he3deve.class);
		assertNotNull(button);
		// The window is hidden first, so the button action with text 0 can be seen to bring it
		// back.
		onEdt(() -> first.window.hide());
		onEdt(() -> dialog.handleEvent(new Event(button, Event.ACTION_EVENT, "0")));
		assertTrue(first.window.isShowing());

		connect("localhost", String.valueOf(port));
		waitForScreen(he3270ap.ldr_config.getSession(1), "Connected as terminal type");
		mouseEnters();
		// A second session reaches the limit, and the instructions then show message 140 with %1
		// replaced by 2.
		assertEquals("The limit of 2 sessions is reached.", dialog.instructions_label.getText());
	}
}
