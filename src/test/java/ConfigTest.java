/*
 * Checks the configuration's setters, defaults, menu and keypad lookups, enable rules and code
 * page tables against the real message table. Each test starts from a configuration built by the
 * @Before method. Refused values must raise he3270ex with the exact dialog text, which the refused
 * helper compares. Menu and keypad lookups are read only after setThemeContext.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** The rules of he3270cf that every job rests on, through the real message table. */
public class ConfigTest
{
	he3270cf cf;

	@Before
	public void standalone()
	{
		// Each test gets a fresh configuration, so values set in one test cannot leak into
		// another; the third argument is true here and false in AppletTest.
		cf = new he3270cf(new he3270ap(), "EN", true);
	}

	/**
	 * Lets a lambda call a setter that throws the checked he3270ex.
	 */
	interface setter { void set() throws he3270ex; }

	/** The setter refuses with an error text that the dialog shows (it begins with message 19) */
	void refused(String expect, setter s)
	{
		// Fails if the setter returns normally; otherwise the message must match exactly and begin
		// with message 19, "Error:".
		try
		{
			s.set();
			fail("accepted: " + expect);
		}
		catch (he3270ex e)
		{
			assertEquals(expect, e.getMessage());
			assertTrue(e.getMessage().startsWith(cf.getHEMsg(19)));
		}
	}

	@Test
	public void yesNoSettersStoreUpperCaseAndRefuseOtherValues() throws Exception
	{
		cf.setSeparateWindow("no");
		assertEquals("NO", cf.getSeparateWindow());
		cf.setSeparateWindow("");
		assertEquals("empty keeps the value", "NO", cf.getSeparateWindow());
		// Message 29 is the dialog's Yes label, and it is stored as YES.
		cf.setGraphics(cf.getHEMsg(29));
		assertEquals("the dialog's Yes label", "YES", cf.getGraphics());
		refused("Error: the separate window value maybe is not valid; use YES or NO.",
			() -> cf.setSeparateWindow("maybe"));
		refused("Error: the value 2 is not valid; use YES or NO.", () -> cf.setAudio("2"));
		refused("Error: auto connect takes YES or NO.", () -> cf.setAutoConnect("?"));
		cf.setGlobalDebug("yes");
		assertTrue(cf.isDebug());
		cf.setGlobalDebug("?");
		assertTrue("an unknown debug value is ignored", cf.isDebug());
	}

	/** The theme's error echoes "%1", which holds the placeholder it replaces */
	@Test(timeout = 10000)
	public void portServerThemeAndProtocolChecks() throws Exception
	{
		// The defaults before any setter runs are port 23 and the server given by message 126.
		assertEquals(23, cf.getTN3270EServerPort());
		assertEquals("localhost", cf.getTN3270EServer());
		cf.setTN3270EServerPort("3270");
		assertEquals(3270, cf.getTN3270EServerPort());
		// A refused port keeps the earlier value, as the next assertion checks.
		refused("Error: the port 32x0 is not a number.", () -> cf.setTN3270EServerPort("32x0"));
		assertEquals(3270, cf.getTN3270EServerPort());
		refused("Error: no server was given.", () -> cf.setTN3270EServer("?"));
		cf.setTheme("browser");
		assertEquals("BROWSER", cf.getTheme());
		refused("Error: the theme %1 is not valid.", () -> cf.setTheme("%1"));
		cf.setProtocol("tn3270");
		assertEquals("TN3270", cf.getProtocol());
		refused("Error: the protocol LU6 is not supported.", () -> cf.setProtocol("LU6"));
	}

	@Test
	public void menuToolbarAndKeypadContexts() throws Exception
	{
		cf.setThemeContext();
		String menu[] = cf.getMenu();
		// Entries are followed by empty strings, so the fourth slot after Session, View and Help
		// is "".
		assertEquals(Arrays.asList("Session", "View", "Help", ""), Arrays.asList(menu).subList(0, 4));
		String session[] = cf.getMenu("Session");
		assertArrayEquals(new String[] { "Next Session", "Copy Session", "Exit", "" },
			Arrays.copyOf(session, 4));
		try
		{
			cf.getMenu("Nothing");
			fail();
		}
		catch (he3270ex e)
		{
			// This is message 96, with menu as %1 and the asked-for name as %2.
			assertEquals("Error: no menu entry named Nothing in the configuration.", e.getMessage());
		}
		String tools[] = cf.getToolbar();
		assertEquals("Left", tools[0]);
		assertEquals("What is it", tools[15]);
		assertEquals("", tools[16]);
		String pad2[] = cf.getKeypad(2);
		assertEquals("PF13", pad2[0]);
		assertEquals("NxtPad", pad2[21]);
		assertEquals("", pad2[22]);
		// The help ID 44 equals the message number of the ErEOF help text.
		assertEquals(116, cf.getKeypadID("ErEOF"));
		assertEquals(44, cf.getKeypadHelpID("ErEOF"));
		// Exit's ID 2 equals its index in the Session menu array checked above.
		assertEquals(2, cf.getMenuID("Exit"));
		assertTrue(cf.isCheckboxItem("Show Keypad"));
		assertFalse(cf.isCheckboxItem("Exit"));
	}

	@Test
	public void enabledBranches() throws Exception
	{
		cf.setThemeContext();
		// The assertion texts give the number of the enable rule each entry follows, from 0 to 4.
		assertTrue("0: always", cf.isMenuEnabled("Next Session"));
		assertFalse("1: applet only", cf.isMenuEnabled("Index"));
		// Copy Session follows the window setting: it is enabled under YES and disabled again
		// after NO.
		cf.setSeparateWindow("YES");
		assertTrue("3: separate window", cf.isMenuEnabled("Copy Session"));
		assertTrue(cf.isToolbarEnabled("Copy Session"));
		assertFalse("4: not in a separate window", cf.isToolbarEnabled("Exit"));
		cf.setSeparateWindow("NO");
		assertFalse(cf.isMenuEnabled("Copy Session"));
		assertTrue(cf.isToolbarEnabled("Index"));
		assertFalse("2: debug only", cf.isMenuEnabled("Debug"));
		// The boolean overload turns debug on, after which Debug is enabled in both the menu and
		// the toolbar.
		cf.setGlobalDebug(true);
		assertTrue(cf.isMenuEnabled("Debug"));
		assertTrue(cf.isToolbarEnabled("Debug"));
	}

	@Test
	public void codePageRoundTrip()
	{
		// Pairs each character with the EBCDIC value at the same position, so A is 0xc1 and space
		// is 0x40.
		String letters = "AZaz09 ";
		short ebcdic[] = { 0xc1, 0xe9, 0x81, 0xa9, 0xf0, 0xf9, 0x40 };
		for (int i = 0; i < letters.length(); i++)
		{
			assertEquals(letters.charAt(i), cf.ebc2asc(ebcdic[i]));
			assertEquals(ebcdic[i], cf.asc2ebc((short)letters.charAt(i)));
		}
		// For every code, the inverse table must undo the forward one, and the escape table must
		// stay below 256.
		for (int i = 0; i < 256; i++)
		{
			assertEquals(i, hemsgsen.asc2ebc[hemsgsen.ebc2asc[i]]);
			assertTrue(hemsgsen.ebc2ge[i] < 256);
		}
		assertEquals('+', hemsgsen.ebc2ge[0xc5]);
		assertEquals('-', hemsgsen.ebc2ge[0xa2]);
		assertEquals('|', hemsgsen.ebc2ge[0x85]);
	}
}
