import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Event;
import java.awt.FontMetrics;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** A session in its own window, started as he3270ap starts it, against the host stand-in. */
public class SessionTest extends testhelp
{
	static sess3270 s;

	@BeforeClass
	public static void connect() throws Exception
	{
		int port = startHost(freePort());
		s = startApp(args("YES", "YES", port));
		waitForScreen(s, "Connected as terminal type IBM-3278-2.");
	}

	/** Back to the host's main screen with the input field empty */
	static void enter(String text, String expect) throws Exception
	{
		// Row 12, column 18 follows the input field's attribute, so the text goes into that field,
		// which the host echoes or takes as a command.
		onEdt(() -> s.screen.setCursor(12, 18));
		type(s, text);
		key(s, '\n', 0);
		waitForScreen(s, expect);
	}

	static int cursor()
	{
		return s.screen.getCursorBufferAddr();
	}

	/** Presses a key of the keypad as its button does */
	static void pad(String label) throws Exception
	{
		final keypad kp = (keypad)find(s, keypad.class);
		Button b = null;
		// Each child of the keypad's first component is taken as a Button; when two share a label,
		// the last one wins.
		for (java.awt.Component c : ((java.awt.Container)kp.getComponent(0)).getComponents())
			if (((Button)c).getLabel().equals(label))
				b = (Button)c;
		assertNotNull("keypad key " + label, b);
		final Button button = b;
		onEdt(() -> kp.handleEvent(new Event(button, Event.ACTION_EVENT, label)));
	}

	@Test
	public void connectsAndShowsTheFirstScreen() throws Exception
	{
		assertTrue(s.oiaArea.getStatus().startsWith("4A"));
		assertTrue(screenText(s).contains("3270 HOST STAND-IN"));
		assertNotNull("own window with menus", s.window.getMenuBar());
		java.awt.Component kp = find(s, keypad.class);
		assertTrue("status line and keypad inside the session",
			kp.bounds().y + kp.size().height <= s.size().height);
		assertTrue("the session inside its window",
			s.bounds().y + s.size().height <= s.window.size().height);
		enter("", "Received: AID ENTER");
		// The host's screen puts IC right after the empty input field's attribute, so the cursor
		// lands at 978.
		assertEquals("IC places the cursor in the input field", 12 * 80 + 18, cursor());
	}

	@Test
	public void aidsAndFieldsReachTheHost() throws Exception
	{
		enter("hello", "at 12,18: hello");
		key(s, Event.F3, 0);
		waitForScreen(s, "Received: AID PF3");
		key(s, Event.F1, Event.SHIFT_MASK);
		waitForScreen(s, "Received: AID PF13");
		key(s, 27, 0);
		waitForScreen(s, "Received: AID CLEAR");
		key(s, Event.PGDN, 0);
		waitForScreen(s, "Received: AID PF8");
	}

	@Test
	public void keyboardEditsFieldsAndRefusesProtectedOnes() throws Exception
	{
		enter("", "Received");
		onEdt(() -> s.screen.setCursor(12, 18));
		type(s, "ac");
		key(s, Event.CAPS_LOCK, 0);
		key(s, Event.LEFT, 0);
		key(s, Event.INSERT, 0);
		// Left moves back onto c and insert mode pushes it right, so the field holds abc.
		type(s, "b");
		key(s, ps3270.Insert_Key, 0);
		key(s, '\t', 0);
		assertEquals("Tab to the number field", 16 * 80 + 18, cursor());
		type(s, "42");
		// After 42 the cursor is inside the number field, so the first Shift+Tab goes to its
		// start, 1298, and the second goes to 978.
		key(s, '\t', Event.SHIFT_MASK);
		assertEquals("Shift+Tab to the start of the field", 16 * 80 + 18, cursor());
		key(s, '\t', Event.SHIFT_MASK);
		assertEquals("Shift+Tab to the field before", 12 * 80 + 18, cursor());
		// a mouse click on the title moves the cursor there; the title refuses input
		FontMetrics fm = s.screen.getFontMetrics(s.screen.getFont());
		// Two character widths plus a pixel, half a row down, is row 0, column 2, which is address
		// 2.
		final int x = 2 * fm.charWidth(' ') + 1, y = fm.getHeight() / 2;
		onEdt(() -> s.screen.handleEvent(new Event(s.screen, 0, Event.MOUSE_DOWN, x, y, 0, 0)));
		onEdt(() -> s.screen.handleEvent(new Event(s.screen, 0, Event.MOUSE_DOWN, x, y, 0, 0)));
		assertEquals(2, cursor());
		type(s, "z");
		// The title field is protected, so z is refused, the status line shows X <-o-> and the
		// title is unchanged.
		assertTrue(s.oiaArea.getStatus().contains("X <-o->"));
		assertTrue(screenText(s).substring(1).startsWith("3270 HOST"));
		key(s, '\n', 0);
		waitForScreen(s, "at 12,18: abc");
		assertTrue(screenText(s).contains("at 16,18: 42"));
	}

	@Test
	public void keypadSendsAidsAndEditsLocally() throws Exception
	{
		pad("PF1");
		// The comma stops a PF10 to PF14 line left on the screen from satisfying this wait.
		waitForScreen(s, "Received: AID PF1,");
		pad("PA2");
		waitForScreen(s, "Received: AID PA2");
		onEdt(() -> s.screen.setCursor(12, 18));
		type(s, "abcdef");
		onEdt(() -> s.screen.setCursor(12, 20));
		// With abcdef at 12,18 and the cursor on c, Delete leaves abdef.
		pad("Delete");
		pad("NewLin");
		assertEquals(16 * 80 + 18, cursor());
		type(s, "7");
		pad("NxtPad");
		onEdt(() -> s.screen.setCursor(12, 22));
		// At 12,22 the cursor is on f, so ErEOF leaves abde, and EndFld from 12,18 stops just
		// after it, at 12,22.
		pad("ErEOF");
		onEdt(() -> s.screen.setCursor(12, 18));
		pad("EndFld");
		assertEquals("after the data left: abde less ErEOF", 12 * 80 + 22, cursor());
		short before = s.screen.currentCursor;
		pad("AltCr");
		assertFalse(before == s.screen.currentCursor);
		pad("PF14");
		waitForScreen(s, "Received: AID PF14");
		assertTrue(screenText(s).contains("at 12,18: abde"));
		assertTrue(screenText(s).contains("at 16,18: 7"));
		onEdt(() -> s.screen.setCursor(16, 18));
		type(s, "9");
		pad("ErInp");
		onEdt(() -> s.screen.setCursor(12, 18));
		type(s, "x");
		pad("ErFld");
		pad("PA3");
		waitForScreen(s, "Received: AID PA3");
		pad("Enter");
		waitForScreen(s, "Received: AID ENTER");
		assertFalse(screenText(s).contains("at 16,18"));
		pad("NxtPad");
	}

	@Test
	public void readCommandsAreAnswered() throws Exception
	{
		// The host upper-cases the field's text before it matches a command; the codes are the
		// bytes after each 0x81 in the query reply.
		enter("query", "QUERY answered: AID QUERY REPLY");
		assertTrue(screenText(s).contains("codes 81 a6 86 87 88 99 85 80"));
		enter("rb", "RB answered: AID");
		assertTrue(screenText(s).contains("Command or text:"));
		enter("rm", "RM answered: AID");
		assertTrue(screenText(s).contains("at 12,18: rm"));
		enter("rma", "RMA answered: AID");
		assertTrue(screenText(s).contains("at 12,18: rma"));
	}

	@Test
	public void ordersColoursAndEraseAllUnprotected() throws Exception
	{
		enter("orders", "MF made the next field red:");
		String t = screenText(s);
		assertTrue(t.contains("RA:*****"));
		assertTrue(t.contains("GE:+---------------+"));
		assertFalse(t.contains("EUA erased this"));
		// The low three bits of the extended attribute hold the colour and 0x30 holds the
		// highlighting, so SFE red reverse reads back as 2 and 0x20.
		assertEquals("SFE colour red", 2, s.ps3270.buffer.getEFA(2 * 80) & 7);
		assertEquals("SFE reverse", 0x20, s.ps3270.buffer.getEFA(2 * 80) & 0x30);
		assertEquals("MF colour red", 2, s.ps3270.buffer.getEFA(16 * 80 + 30) & 7);
		assertEquals("MF draws it red", s.ps3270.buffer.colorArray[2],
			s.ps3270.getField(16 * 80 + 30).colorOfThisField);
		assertTrue("a second MF keeps its own field protected",
			s.ps3270.getField(16 * 80 + 61).isProtected());
		assertEquals("and makes it yellow", 6, s.ps3270.buffer.getEFA(16 * 80 + 60) & 7);
		String rows[] = t.split("\n"), pt = rows[18];
		// PT after kept at 18,5 nulled the field up to 18,30 and went on to 18,32, the first
		// position of the next input field.
		assertEquals("PT nulled the rest of the field", "kept", pt.substring(5, 30).trim());
		assertTrue("PT went on to the next input field", pt.substring(32).startsWith("after PT"));
		assertEquals(16 * 80 + 31, cursor());
		// the last field wraps past the buffer's end: EUA from address 0 erased only its part
		// there, and Delete and insert work in the part before the end
		assertEquals("wraps past the end:", rows[23].substring(61));
		assertEquals(' ', rows[0].charAt(0));
		onEdt(() -> s.screen.setCursor(23, 62));
		key(s, ps3270.Delete_Key, 0);
		// Delete at 23,62 shifts the rest left and leaves a blank at the row's end; inserting R
		// fills it again.
		assertEquals("waps past the end: ", screenText(s).split("\n")[23].substring(61));
		key(s, Event.INSERT, 0);
		type(s, "R");
		key(s, Event.INSERT, 0);
		assertEquals("wRaps past the end:", screenText(s).split("\n")[23].substring(61));
		// ErInp, as the keypad hands it on, erases the input fields and nothing else
		final java.awt.Component kp = find(s, keypad.class);
		onEdt(() -> s.handleEvent(new Event(kp, Event.ACTION_EVENT, "ErInp")));
		t = screenText(s);
		assertTrue(t.contains("RA:*****"));
		assertEquals("", t.split("\n")[23].substring(61).trim());
		key(s, '\n', 0);
		waitForScreen(s, "Received: AID ENTER");
		onEdt(() -> s.screen.setCursor(12, 18));
		type(s, "eau");
		key(s, '\n', 0);
		// EAU brings no new screen, so this waits for the keyboard to unlock and the typed text to
		// go.
		waitFor("the input erased", () -> !s.ps3270.isKeyboardLocked()
			&& !screenText(s).contains("Command or text: eau"));
		assertEquals("EAU puts the cursor in the input field", 12 * 80 + 18, cursor());
		type(s, "x");
		key(s, '\n', 0);
		waitForScreen(s, "at 12,18: x");
		PrintStream out = System.out;
		ByteArrayOutputStream beeps = new ByteArrayOutputStream();
		// The alarm shows only as a line on standard output, which is captured here and restored
		// in finally even when the wait times out.
		System.setOut(new PrintStream(beeps, true));
		try { enter("alarm", "The alarm sounded."); }
		finally { System.setOut(out); }
		assertTrue("the alarm rings", beeps.toString().contains("PS3270: BEEP!"));
		key(s, '\n', 0);
		waitForScreen(s, "Received: AID ENTER");
	}
}
