import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menus of a session's own window, the real keyboard, and the trace window (debug YES). */
public class MenuTest extends testhelp
{
	static sess3270 s;

	@BeforeClass
	public static void start() throws Exception
	{
		int port = startHost(freePort());
		String a[] = args("YES", "YES", port);
		// args fixes the third of the ten arguments at NO; this class needs it YES, the debug YES
		// of its class comment.
		a[2] = "YES";
		s = startApp(a);
		waitForScreen(s, "Connected as terminal type");
	}

	/**
	 * Returns the first item with exactly this label, searching the bar's menus in order, or null;
	 * a submenu's own items are not searched.
	 */
	static MenuItem item(sess3270 session, String label)
	{
		MenuBar bar = session.window.getMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			Menu m = bar.getMenu(i);
			for (int j = 0; j < m.getItemCount(); j++)
				if (m.getItem(j).getLabel().equals(label))
					return m.getItem(j);
		}
		return null;
	}

	/** Chooses a menu item as the AWT does, on the event thread, without waiting */
	static void choose(sess3270 session, String label) throws Exception
	{
		final MenuItem mi = item(session, label);
		EventQueue.invokeLater(() -> {
			if (mi instanceof CheckboxMenuItem)
			{
				CheckboxMenuItem c = (CheckboxMenuItem)mi;
				// The state flips before the event is built, so the event reports the new state: a
				// checked Show Keypad becomes DESELECTED.
				c.setState(!c.getState());
				mi.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, label,
					c.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
			}
			else
				mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, label));
		});
		// This empty task is queued behind the choice, so choose returns once the event thread has
		// reached it.
		onEdt(() -> {});
	}

	/** The text of the message box that is up, which is then closed */
	static String messageBox() throws Exception
	{
		final Dialog box[] = new Dialog[1];
		waitFor("a message box", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof hemsgbox && w.isShowing())
					box[0] = (Dialog)w;
			return box[0] != null;
		});
		StringBuffer text = new StringBuffer();
		for (Component c : ((Container)box[0].getComponent(1)).getComponents())
			text.append(((Label)c).getText());
		onEdt(() -> box[0].dispose());
		return text.toString().trim();
	}

	/**
	 * Searches depth-first, in component order, for the first Button or Checkbox with exactly this
	 * label, and returns null when there is none.
	 */
	static Component labeled(Container c, String label)
	{
		for (Component child : c.getComponents())
		{
			if ((child instanceof Button && ((Button)child).getLabel().equals(label))
				|| (child instanceof Checkbox && ((Checkbox)child).getLabel().equals(label)))
				return child;
			Component found = child instanceof Container ? labeled((Container)child, label) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void viewMenuTogglesKeypadAndToolbar() throws Exception
	{
		choose(s, "Show Keypad");
		assertNull(find(s, keypad.class));
		choose(s, "Show Keypad");
		assertTrue(find(s, keypad.class).isShowing());
		choose(s, "Show Toolbar");
		assertNull(find(s, buttnbar.class));
		choose(s, "Show Toolbar");
		assertTrue(find(s, buttnbar.class).isShowing());
	}

	@Test
	public void tabAndShiftTabReachTheScreen() throws Exception
	{
		// A Robot sends keys through the platform, so Tab and Shift+Tab must get past AWT focus
		// traversal to reach the screen.
		Robot robot = new Robot();
		onEdt(() -> s.window.toFront());
		Point p = s.screen.getLocationOnScreen();
		robot.mouseMove(p.x + 5, p.y + 5);
		for (int i = 0; i < 2; i++)
		{
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		waitFor("the focus on the screen", () -> s.screen.isFocusOwner());
		onEdt(() -> s.screen.setCursor(12, 18));
		robot.keyPress(KeyEvent.VK_TAB);
		robot.keyRelease(KeyEvent.VK_TAB);
		// 1298 is row 16, column 18, the first position of the number field; 978 is the same
		// position on row 12, in the input field.
		waitFor("Tab to the number field", () -> s.screen.getCursorBufferAddr() == 16 * 80 + 18);
		robot.keyPress(KeyEvent.VK_SHIFT);
		robot.keyPress(KeyEvent.VK_TAB);
		robot.keyRelease(KeyEvent.VK_TAB);
		robot.keyRelease(KeyEvent.VK_SHIFT);
		waitFor("Shift+Tab back", () -> s.screen.getCursorBufferAddr() == 12 * 80 + 18);
	}

	@Test
	public void sessionAndHelpMenus() throws Exception
	{
		choose(s, "What is it");
		choose(s, "Exit");
		// After these choices the box must hold message 92 of the session's configuration, and
		// Exit has not closed the only session.
		assertEquals(s.config.getHEMsg(92), messageBox());
		assertEquals(1, he3270ap.ldr_config.getNumberOfSessions());

		choose(s, "Copy Session");
		final sess3270 copy = he3270ap.ldr_config.getSession(1);
		waitForScreen(copy, "Connected as terminal type");
		assertEquals(s.config.getTN3270EServerPort(), copy.config.getTN3270EServerPort());
		choose(s, "Copy Session");
		assertEquals("The limit of 2 sessions is reached.", messageBox());
		assertEquals(2, he3270ap.ldr_config.getNumberOfSessions());

		// Next Session shows the hidden copy, and Exit on the copy removes it, which leaves one
		// session for the other tests.
		onEdt(() -> copy.window.hide());
		choose(s, "Next Session");
		assertTrue(copy.window.isShowing());
		choose(copy, "Exit");
		assertEquals(1, he3270ap.ldr_config.getNumberOfSessions());
		assertFalse(copy.window.isShowing());
	}

	@Test
	public void traceWindow() throws Exception
	{
		final debug trace = he3270ap.debug_log;
		assertFalse(trace.isShowing());
		choose(s, "Debug");
		assertTrue(trace.isShowing());
		final TextArea log = (TextArea)find(trace, TextArea.class);
		trace.println("before clear");
		click(trace, "Clear");
		assertFalse(log.getText().contains("before clear"));
		click(trace, "TN3270");
		assertTrue(log.getText().contains("Logging in tn3270 turned on true"));
		click(trace, "DS3270");
		assertTrue(log.getText().contains("Logging in ds3270 turned on"));
		click(trace, "DS3270");
		click(trace, "TN3270");

		// keep stops the log when it is full, wrap trims it and goes on
		click(trace, "Keep log");
		// Thirty lines of 999 characters come to about 30000, more than the 27000 that the log
		// stays under, so under Keep log the next line is dropped.
		char line[] = new char[999];
		java.util.Arrays.fill(line, 'k');
		for (int i = 0; i < 30; i++)
			trace.println(new String(line));
		trace.println("after full");
		assertFalse(log.getText().contains("after full"));
		assertTrue(log.getText().length() < 27000);
		click(trace, "Wrap log");
		// Under Wrap log older text is trimmed, so after five more long lines the newest one is
		// present and the length stays under 27000.
		for (int i = 0; i < 5; i++)
			trace.println(new String(line));
		trace.println("after wrap");
		assertTrue(log.getText().contains("after wrap"));
		assertTrue(log.getText().length() < 27000);
		click(trace, "Exit");
		assertFalse(trace.isShowing());
	}

	/** Clicks a trace window button or checkbox as the AWT reports it */
	static void click(final debug trace, String label) throws Exception
	{
		final Component c = labeled(trace, label);
		onEdt(() -> {
			Object arg = label;
			if (c instanceof Checkbox)
			{
				Checkbox box = (Checkbox)c;
				// A checkbox in a group is only ever set on, as clicking a radio button does, and
				// a lone one flips. Its argument is the new state as a Boolean, while a button's
				// argument is its label.
				box.setState(box.getCheckboxGroup() != null || !box.getState());
				arg = Boolean.valueOf(box.getState());
			}
			// The event is sent with invokeAndWait, so the log reflects the click before click
			// returns.
			trace.handleEvent(new java.awt.Event(c, java.awt.Event.ACTION_EVENT, arg));
		});
	}
}
