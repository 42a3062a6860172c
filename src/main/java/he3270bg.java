import java.util.Vector;

/**
* Background thread that works through queued requests.
*/
public class he3270bg extends Thread
{
	static final String copyright = 
		"Copyright Acme Corporation 1996. All rights reserved.\n" +
		"U.S. Government Users Restricted Rights - Use, duplication\n" + 
		"or disclosure restricted by GSA ADP Schedule Contract with\n" + 
		"Acme Corp.\n\n";

	private Vector work;
	/** Connection to settings */
	private he3270cf config;
	
	/** Constants for use with requesting queue */
	public static final int CACHE_IMAGES = 1;

	/**
	* Initial entry
	*/
	public he3270bg(he3270cf new_config)
	{
		config = new_config;

		// Requests are stored as strings and parsed back to numbers in removeRequest.
		work = new Vector();
		try
		{
			// Daemon status keeps this thread from holding the JVM open; a security manager may
			// refuse it, and the thread then runs without it.
			setDaemon(true);
		}
		catch (SecurityException securityException)
		{
		}
	}

	/**
	* Add a work request entry to the internal queue
	*/
	public synchronized void addRequest(int request_code)
	{
		work.addElement(String.valueOf(request_code));
		// The thread starts on the first request and then waits in removeRequest for the next
		// ones, since a Thread cannot be started twice.
		if (!isAlive())
			start();
		notify();
	}

	/**
	* Get a work request entry from the internal queue
	*
	* @return the request code; waits while the queue is empty, and gives -1 if interrupted then
	*/
	public synchronized int removeRequest()
	{
		int lrequest_code=-1;
		boolean retry=true;

		do
		{
			try
			{
				while (work.isEmpty())
					wait();
				lrequest_code = Integer.valueOf((String)work.elementAt(0)).intValue();
				work.removeElementAt(0);
				retry=false;
			}
			catch (InterruptedException interrupted)
			{
				// Leaves -1, which makes run() stop the thread.
				retry=false;
			}
			catch (NumberFormatException e)
			{
				// Drop the bad entry and try the next one
				if (he3270ap.isDebug())
				{
					he3270ap.debug_log.error(e.getMessage()
						, debug.LOADER, getClass().getName() + "::removeRequest");
				}
				// Drops the entry that failed to parse so the loop does not retry it forever.
				work.removeElementAt(0);
			}
		}
		while (retry);
		return lrequest_code;
	}

	/**
	* Preloads the loader images.
	*/
	public void cacheImages()
	{
		String[] images =
		{
			"he3270lo.gif", "he3270hi.gif", "heleft.gif", "herigh.gif", "helefg.gif", "herigg.gif"
		};
		
		for (int i=0; i < images.length; i++)
		{
			// Images are only fetched; the return values are discarded.
			config.getImage(images[i]);
		}
	}

	/**
	* Works through the queue, waiting while it is empty; stops the thread on -1.
	*/
	public void run()
	{
		while(true)
		{
			switch (removeRequest())
			{
				case (CACHE_IMAGES):
					cacheImages();
					break;
				default:
					// Any code other than CACHE_IMAGES, including -1 for an interrupted wait, ends
					// the thread.
					stop();
					break;
			}
		}
	}
}
