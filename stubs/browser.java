/*
 * Stand-in for the web browser that ran the applet; no browser that runs applets can be had here.
 * Started as: java browser <path of the applet page>
 *
 * It reads the page's <applet> code, width and height and its <param> pairs, puts the applet
 * directly into its Frame, gives it an AppletStub and an AppletContext (document base: the page's
 * file: URL; code base: its folder), then calls init() and start() on the AWT event thread.
 * showStatus prints "status: <text>"; showDocument opens a plain window, titled with the target,
 * that shows the document's text. Closing its frame ends the program.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class browser extends Frame implements AppletStub, AppletContext
{
	private URL page;
	private URL base;
	private Hashtable params = new Hashtable();
	private Applet applet;

	public static void main(String args[]) throws Exception
	{
		File file = new File(args[0]).getAbsoluteFile();
		String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		final browser b = new browser(file.toURI().toURL());
		Matcher tag = Pattern.compile("<applet\\s[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
		if (!tag.find())
			throw new IllegalArgumentException("no <applet> in " + file);
		Hashtable attrs = attributes(tag.group());
		Matcher param = Pattern.compile("<param\\s[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
		while (param.find())
		{
			Hashtable p = attributes(param.group());
			if (p.get("name") != null && p.get("value") != null)
				b.params.put(((String)p.get("name")).toLowerCase(), p.get("value"));
		}
		String code = (String)attrs.get("code");
		if (code.endsWith(".class"))
			code = code.substring(0, code.length() - 6);
		b.applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
		b.applet.setStub(b);
		b.add("Center", b.applet);
		b.show();
		Insets in = b.insets();
		b.resize(Integer.parseInt((String)attrs.get("width")) + in.left + in.right,
			Integer.parseInt((String)attrs.get("height")) + in.top + in.bottom);
		b.validate();
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				b.applet.init();
				b.applet.start();
				b.validate();
			}
		});
	}

	/** The name="value" pairs of one tag, names in lower case */
	static Hashtable attributes(String tag)
	{
		Hashtable h = new Hashtable();
		Matcher m = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|([^\\s>]*))").matcher(tag);
		while (m.find())
			h.put(m.group(1).toLowerCase(), m.group(3) != null ? m.group(3) : m.group(4));
		return h;
	}

	browser(URL page) throws Exception
	{
		super(page.toString());
		this.page = page;
		base = new URL(page, ".");
	}

	public boolean handleEvent(Event evt)
	{
		if (evt.id == Event.WINDOW_DESTROY)
			System.exit(0);
		return super.handleEvent(evt);
	}

	// AppletStub

	public boolean isActive() { return true; }

	public URL getDocumentBase() { return page; }

	public URL getCodeBase() { return base; }

	public String getParameter(String name)
	{
		return (String)params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() { return this; }

	/**
	 * A resize request is dropped here, where an applet viewer resizes the applet.
	 */
	public void appletResize(int width, int height) { }

	// AppletContext

	public AudioClip getAudioClip(URL url)
	{
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/**
	 * Always null, even for this applet's own name; a browser gives the applet of that name on the
	 * page.
	 */
	public Applet getApplet(String name) { return null; }

	public Enumeration getApplets()
	{
		Vector v = new Vector();
		v.addElement(applet);
		return v.elements();
	}

	public void showDocument(URL url)
	{
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target)
	{
		String text;
		try
		{
			InputStream in = url.openStream();
			text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
			in.close();
			text = text.replaceAll("<[^>]*>", "").trim();
		}
		catch (Exception e)
		{
			text = url + ": " + e;
		}
		Frame window = new Frame(target)
		{
			public boolean handleEvent(Event evt)
			{
				if (evt.id == Event.WINDOW_DESTROY)
					dispose();
				return super.handleEvent(evt);
			}
		};
		window.add("Center", new TextArea(url + "\n\n" + text));
		window.resize(600, 400);
		window.show();
	}

	public void showStatus(String status)
	{
		System.out.println("status: " + status);
	}

	public void setStream(String key, InputStream stream) { }

	/**
	 * Streams are not kept: getStream gives null, and getStreamKeys gives null instead of an
	 * Iterator.
	 */
	public InputStream getStream(String key) { return null; }

	public Iterator getStreamKeys() { return null; }
}
