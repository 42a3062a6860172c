import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;

import netscape.security.ForbiddenTargetException;

/**
* Host On-Demand loader, run either as an applet or as an application
* via the main() method.
*
* The load sequence is:
*
*    ldr_config            - Loader configuration shared by all sessions
*    start_debug()         - Debug logging thread
*    bg_thread             - Background tasks, e.g., image caching
*    Capture user input (he3270di) or auto connect
*    startSession()        - Starts the sess3270 instances
*
* Audio clips are played at fixed points of the execution path by calling
* playAudioClip() with a code number, e.g., playAudioClip("200").
*/
public class he3270ap extends Applet
{
	static final String copyright = 
		"Copyright Acme Corporation 1996. All rights reserved.\n" +
		"U.S. Government Users Restricted Rights - Use, duplication\n" + 
		"or disclosure restricted by GSA ADP Schedule Contract with\n" + 
		"Acme Corp.\n\n";

	/** Loader configuration, holds the list of active sessions */
	public static heldrcf ldr_config;
	/** Debug logging */
	public static debug debug_log;
	/** True while a session is shown inside the applet */
	public static boolean embedded = false;

	/** Current configuration for this applet */
	private he3270cf config;
	/** User interface dialog */
	private he3270di user_panel;
	/** Applet started with invalid input, e.g., bad parameter */
	private boolean inputBad;
	/** Active session */
	private sess3270 session;
	/** Background thread */
	private static he3270bg bg_thread;
	/** Thread for debug logging */
	private static Thread debug_thread;

	/** Whether to log loader debug messages */
	private static boolean loader_debug;
	/** whether init() is re-starting this instance when we already have sessions */
	private static boolean reloading;
	/** whether applet or application interface should be executed */
	private static boolean is_application;

	/**
	* Part of the standard methods for Java.awt.Applet.
	*
	* @return Standard applet information using specific HEMsg number
	*/
	public final String getAppletInfo()
	{
		// Reads config, so calling this before init() has set config throws a
		// NullPointerException.
		return config.getHEMsg(38) + ", v" + config.getSysLevel()+ ": " +
			config.getHEMsg(13);
	}

	/**
	* Default entry point as an applet.  The applet startup sequence is
	* really picked up in init() or start()
	*/
	public he3270ap()
	{
		setBackground(Color.white);
		setLayout(new FlowLayout(FlowLayout.LEFT));

		inputBad = false;

		// Static, so every new instance starts as a fresh load until init() finds sessions left
		// over from an earlier instance.
		reloading = false;
	}

	/**
	* Describe applet named parameters.
	* Part of the standard methods for Java.awt.Applet.
	*
	* @return Standard parameter information using specific HEMsg numbers
	*/
	public String[][] getParameterInfo()
	{
		// Rows are name, type and description; the application syntax printout reads one row for
		// each of the main_max_args arguments, so a row added here needs that count raised.
		String pinfo[][] =
		{
			{ config.getHEMsg(36), config.getHEMsg(1), config.getHEMsg(37)},
			{ config.getHEMsg(9), config.getHEMsg(1), config.getHEMsg(10)},
			{ config.getHEMsg(11), config.getHEMsg(1), config.getHEMsg(12)},
			{ config.getHEMsg(3), config.getHEMsg(1), config.getHEMsg(4)},
			{ config.getHEMsg(0), config.getHEMsg(1), config.getHEMsg(2)},
			{ config.getHEMsg(89), config.getHEMsg(1), config.getHEMsg(88)},
			{ config.getHEMsg(5), config.getHEMsg(1), config.getHEMsg(6)},
			{ config.getHEMsg(7), config.getHEMsg(1), config.getHEMsg(8)},
			{ config.getHEMsg(82), config.getHEMsg(1), config.getHEMsg(83)},
			{ config.getHEMsg(150),config.getHEMsg(1),config.getHEMsg(151)}
		};

		return pinfo;
	}

	/**
	* Querys whether loader debug logging requested
	*
	* @return Boolean true if debug logging requested
	*/
	public static boolean isDebug()
	{
		return loader_debug;
	}

	/** If true, write loader debug output. */
	public static void setDebug(boolean newval)
	{
		loader_debug=newval;
	}

	/**
	* Find the Frame that the applet lives within, or the main frame
	* when running as an application.
	*/
	public Frame getFrame()
	{
		if (config.isApplet())
		{
			try
			{
				// Returns null when the applet is not directly inside a Frame, so callers must
				// accept a null frame.
				return (config.getApplet().getParent() instanceof Frame) ? (Frame)config.getApplet().getParent() : null;
			}
			catch (Exception lexc)
			{
				return null;
			}
		}
		// Running as an application
		return main_frame;
	}

	/**
	* Asks the background thread to preload the images when web served.
	*/
	public void cacheImages()
	{
		if (config.isWebServed())
		{
			if (loader_debug)
			{
				debug_log.info("Caching images requested", debug.LOADER,
					getClass().getName() + "::cacheImages");
			}
			bg_thread.addRequest(he3270bg.CACHE_IMAGES);
		}
	}

	/**
	* To keep the init() routine small, make it look like
	* getParameter() just returned "", rather than null
	*/
	public String getValidParameter(int msgId)
	{
		String lparmValue="";
		// getParameter returns null for an absent parameter; mapping that to "" lets callers use
		// equals() without a null check.
		if (null==(lparmValue=getParameter(config.getHEMsg(msgId))))
		{
			lparmValue="";
		}
		return lparmValue;
	}

	/** Overloaded */
	public String getValidParameter(String msgIdString)
	{
		String lparmValue="";
		if (null==(lparmValue=getParameter(msgIdString)))
		{
			lparmValue="";
		}
		return lparmValue;
	}
	
	/**
	* Reads the configuration from the applet parameters or application
	* arguments, and starts the loader.
	* Part of the standard methods for Java.awt.Applet.
	*/
	public void init()
	{
		try 
			{ SecurityManager.setScopePermission(); }
		catch (ForbiddenTargetException ignoreException) {}; 

		// Resume this in case we're restarting this instance of Applet
		try
		{
			// Sessions outlive the applet instance because ldr_config is static; a positive count
			// means a browser reload is re-entering init().
			if ((ldr_config != null) && (ldr_config.getNumberOfSessions()>0))
			{
				if (loader_debug)
				{
					debug_log.info("Re-initializing applet", debug.LOADER,
						getClass().getName() + "::init-3");
				}
				// Setting this keeps the existing loader config, debug thread and background
				// thread instead of replacing them.
				reloading = true;
				// Rebind the running sessions to this applet instance
				for (int i=0; i < ldr_config.getNumberOfSessions(); i++)
				{
					(ldr_config.getSession(i)).config.setApplet(this);
				}
			}
			else
			{
				reloading = false;
			}
		}
		catch (Exception e)
		{
			if (loader_debug)
			{
				debug_log.info("Failed to re-initialize applet", debug.LOADER,
					getClass().getName() + "::init-4");
			}
		}
		
		try
		{
			if (is_application)
			{
				// main() always fills all ten main_args, with "?" for any missing one, so these
				// indexes cannot go out of range.
				config = new he3270cf(this, main_args[0]/* NLS_CODE */,
					is_application);
			}
			else
			{
				config = new he3270cf(this, getValidParameter(
					"NLS_CODE"), is_application);
			}
			if (is_application)
			{
				config.setAutoConnect(main_args[1]);
				config.setGlobalDebug(main_args[2]);
				config.setSeparateWindow(main_args[3]);
				config.setTheme(main_args[4]);
				config.setProtocol(main_args[5]);
				config.setTN3270EServer(main_args[6]);
				config.setTN3270EServerPort(main_args[7]);
				config.setGraphics(main_args[8]);
				config.setAudio(main_args[9]);
			}
			else
			{  
				config.setAutoConnect(getValidParameter(9)/* AutoConnect */);
				config.setGlobalDebug(getValidParameter(11));
				config.setSeparateWindow(getValidParameter(3)/* SepWindow */);
				// An empty theme is flagged as defaulted before setTheme receives the empty value.
				if (getValidParameter(0)/* UserTheme */.equals(""))
					config.setThemeDefaulted(true);
				config.setTheme(getValidParameter(0)/* UserTheme */);
				config.setProtocol(getValidParameter(89)/* HostProtocol */);
				config.setTN3270EServer(getValidParameter(5)/* HostName */);
				config.setTN3270EServerPort(getValidParameter(7)/* HostPort */);
				config.setGraphics(getValidParameter(82)/* Graphics */);
				config.setAudio(getValidParameter(150)/* Audio */);
			}
		}
		catch (Exception fatalParm)
		{
			inputBad = true;
			// If the he3270cf constructor itself threw, config is still null here and this line
			// throws as well.
			config.setStatus(fatalParm.getMessage());
			// The following only when running at the command line
			if (is_application)
			{
				System.out.println(fatalParm.getMessage());
				// getParameterInfo() needs config to be set.
				main_syntax = getParameterInfo();
				for (int i=0; i < main_max_args; i++)
				{
					System.out.println(main_syntax[i][0] + " : "
						+ main_syntax[i][1] + " : " + main_syntax[i][2]);
				}
			}
		}

		// On a reload the old ldr_config holds the running sessions, so it must not be rebuilt.
		if (!reloading)
		{
			ldr_config = new heldrcf();
			// The debug logger takes its settings from config, so it must start after config is
			// built.
			start_debug();
		}
		if (loader_debug)
		{
			try
			{
				debug_log.info("Client properties: OS=" 
					+ System.getProperty("os.name") + " "
					+ System.getProperty("os.version") + " "
					+ System.getProperty("os.arch") + ", Java="
					+ System.getProperty("java.vendor") + " "
					+ System.getProperty("java.version") + ", Java install dir="
					+ System.getProperty("java.home") + ", Java classpath="
					+ System.getProperty("java.class.path"),
					debug.LOADER,
					getClass().getName() + "::init-1");
			}
			catch (Exception e)
			{
				debug_log.info("Client properties: Unknown", debug.LOADER,
					getClass().getName() + "::init-2");
			}
		}
		
		if (!reloading)
		{
			// The background thread needs debug_log, already started above, to report errors.
			bg_thread = new he3270bg(config);
			cacheImages();
		}

		// Embedded sessions were removed along with the old applet's components, so each one shown
		// inside the applet is added again.
		if(embedded)
		{
			// Show again the sessions that run inside the applet
			for (int i=0; i < ldr_config.getNumberOfSessions(); i++)
			{
				session = ldr_config.getSession(i);
				if (session.config.getSeparateWindow().equals(
					config.getHEMsg(16)))
				{
					add(session);
					validate();
				}
			}
		}
		else
		{
			// Connects at once unless auto connect equals message 16 or the input was bad;
			// otherwise the dialog waits for the user.
			if (!config.getAutoConnect().equals(
				config.getHEMsg(16)) && !inputBad)
			{
				startSession(getFrame());
			}
			else
			{
				// The dialog starts the session through handleEvent()
				add(user_panel = new he3270di(config));
			}
		}
	}

	/**
	* Starts debug logging on its own thread.
	*/
	public void start_debug()
	{
		debug_log = new debug(config.isDebug(), is_application, config);
		debug_log.initDebug();
		if (loader_debug)
		{
			debug_log.info("Debug logging requested", debug.LOADER,
					getClass().getName() + "::start_debug");
		}
		debug_thread = new Thread(debug_log);
		debug_thread.start();
	}

	/**
	* Stops debug logging.
	*/
	public void stop_debug()
	{
		if (config.isDebug())
		{
			if (loader_debug)
			{
				debug_log.info("Stop debug logging requested", debug.LOADER,
					getClass().getName() + "::stop_debug");
			}
			// Only stops the thread when config asks for debug logging; otherwise the thread is
			// left running.
			debug_thread.stop();
		}
	}

	/** Overloaded.
	* Starts a new session using the config passed as a parameter, then
	* restores the applet's own config. */
	public void startSession(Frame caller_frame, he3270cf instance_config)
	{
		// Temporarily swaps in the given config so the single-argument overload uses it, then puts
		// the applet's own config back.
		he3270cf installed_config = config;
		config = instance_config;
		startSession(caller_frame);
		config = installed_config;

		if (user_panel != null)
			user_panel.rebase(config);
	}

	/** Overloaded
	* Starts a new session, unless the maximum number of sessions is reached
	*/
	public void startSession(Frame caller_frame)
	{
		// At the limit, the user gets a message box and no session is created.
		if (ldr_config.getNumberOfSessions() >= ldr_config.getMaxNumberOfSessions())
		{
			config.playAudioClip("200");
			hemsgbox lhemsgbox = new hemsgbox(caller_frame, config.getHEMsg(
				140/* Max session limit reached */, String.valueOf(ldr_config.getMaxNumberOfSessions())), config);
			lhemsgbox.show();
			lhemsgbox.move(250, 200);
			lhemsgbox.resize(400, 150);
			if (loader_debug)
			{
				debug_log.warning("Unable to start session because max number of sessions reached", debug.LOADER,
					getClass().getName() + "::startSession");
			}
		}
		else
		{
			config.setThemeContext();
			// Only the tn3270 protocol starts a session; any other value does nothing.
			if (config.getProtocol().equals(
				config.getHEMsg(118)/* tn3270 */))
			{
				config.setCursor(caller_frame, Frame.WAIT_CURSOR);
				config.playAudioClip("202");

				config.showStatus(config.getHEMsg(
					17));
				
				// The session keeps the current config; the applet goes on with a copy
				he3270cf installed_config = config;
				// The new session owns installed_config, so any later change to config must not
				// reach a running session; the dialog is rebased onto the copy.
				config = (he3270cf)config.clone();
				config.setStatus("");
				if (user_panel != null)
					user_panel.rebase(config);

				if (loader_debug)
				{
					debug_log.info("Starting session with configuration: " +
						installed_config.toString(), debug.LOADER,
						getClass().getName() + "::startSession-1");
				}
				session = new sess3270(installed_config);
				ldr_config.addSession(session);
				config.setCursor(caller_frame, Frame.DEFAULT_CURSOR);
				// Message 16 means the session runs inside the applet instead of its own window.
				if(config.getSeparateWindow().equals(
					config.getHEMsg(16)))
				{
					// Show the session inside the applet in place of the dialog
					if (user_panel != null)
						remove(user_panel);
					add(session);
					embedded = true;
					validate();
				}
			}
		}
	}

	/** Stops the session pointed to */
	public void stopSession(sess3270 lsess)
	{
		if (loader_debug)
		{
			debug_log.info("Stopping session", debug.LOADER,
				getClass().getName() + "::stopSession");
		}

		// Compares the session's own setting with the applet's message 16 text.
		if (lsess.config.getSeparateWindow().equals(
			config.getHEMsg(16)))
		{
			remove(lsess);
			embedded = false;
			if (user_panel != null)
				add(user_panel);
			else
				if (config.getAutoConnect().equals(
				config.getHEMsg(16)))
				{
					add(user_panel = new he3270di(config));
				}
		}
		ldr_config.removeSession(lsess);
		config.playAudioClip("204");
		System.gc();
	}

	/** Kill the loader */
	public void die()
	{
		if (loader_debug)
		{
			debug_log.info("Acme Host On-Demand abend", debug.LOADER,
				getClass().getName() + "::die");
		}
		config.playAudioClip("206");
		// Exits the whole JVM, taking all sessions with it, not just this applet.
		System.exit(0);
	}

	public void start()
	{
		/**
		 * The following throws a nullPointer when run as an app
		 */
		try
		{
			if (loader_debug)
			{
				// getParent() is null when running as an application, so the catch logs the
				// shorter message.
				debug_log.info("Applet started with parent " + getParent().getClass().toString(),
					debug.LOADER,
					getClass().getName() + "::start-1");
			}
		}
		catch (Exception e)
		{
			if (loader_debug)
			{
				debug_log.info("Applet started", debug.LOADER,
					getClass().getName() + "::start-2");
			}
		}
		super.start();
	}

	public void stop()
	{
		if (loader_debug)
		{
			debug_log.info("Applet stopped", debug.LOADER,
				getClass().getName() + "::stop");
		}
		super.stop();
	}

	public void destroy()
	{
		if (loader_debug)
		{
			debug_log.info("Applet destroyed", debug.LOADER,
				getClass().getName() + "::destroy");
		}
		super.destroy();
	}

	public boolean handleEvent(Event evtObject)
	{
		switch (evtObject.id)
		{
			case Event.WINDOW_DESTROY:
				// Closing the window ends the loader and every session.
				die();
				break;
			case Event.ACTION_EVENT:
				// The dialog asks for a session to be started
				if ((evtObject.target instanceof he3270di)
					&& evtObject.arg.equals(
						"startSession"))
				{
					startSession(getFrame());
					return true;
				}
				return super.handleEvent(evtObject);
		}
		return super.handleEvent(evtObject);
	}
	static final int main_max_args = 10;
	private static he3270fr main_frame;
	private static he3270ap main_applet;

	/** Application arguments */
	private static String main_args[];
	/** Syntax printed on bad application arguments */
	private static String main_syntax[][];

	public static void main(String args[])
	{
		int i = 0;
		is_application = true;
		main_args = new String[main_max_args];
		try
		{
			// Copies up to ten arguments; the first missing index throws and ends the copy, and
			// extra arguments are ignored.
			for (i = 0; i < main_max_args; i++)
				main_args[i] = args[i];
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// Fill the missing arguments
			for (int k = i; k < main_max_args; k++)
			{
				main_args[k] = "?";
			}
		}
		main_frame = new he3270fr("Acme Host On-Demand");
		main_applet = new he3270ap();
		main_frame.add("Center",
			main_applet);
		main_frame.resize(900, 600);
		main_frame.show();
		// init() and start() are called by hand here because no browser drives the applet
		// lifecycle; as in a browser, the applet is placed and sized first, and the calls run on
		// the AWT event thread.
		java.awt.EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				main_applet.init();
				main_applet.start();
				main_frame.validate();
			}
		});
	}
}
