/*
 * Builds the launcher panel that collects session options and a TN3270E server and port, and lists
 * open sessions so the user can switch to one. The no-argument paint() rebuilds every child from
 * scratch at absolute coordinates. It stacks rows through getYPos and the shared currentY, and
 * reads its values from the panel's config and the shared he3270ap.ldr_config. When ldr_config
 * reports a session added or removed, update only raises paint_needed, and the rebuild waits for
 * the next MOUSE_ENTER. On Connect, handleEvent writes the fields back to config and asks the
 * applet to start a session; picking an existing session's button or list entry brings that
 * session forward.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Observable;
import java.util.Observer;

/**
 * Observer of he3270ap.ldr_config; with a null layout every child is placed by reshape, and the
 * panel never lays its children out itself.
 */
public class he3270di extends Panel implements Observer { 
	static final String copyright =
		"Copyright Acme Holdings 1996. All rights reserved.\n" +
		"U.S. Government Users Restricted Rights - Use, duplication\n" + 
		"or disclosure restricted by GSA ADP Schedule Contract with\n" + 
		"Acme Holdings.\n\n";

// Components
	// Field Labels
	Label status_label;
	Label instructions_label;
	Label graphics_label;
	Label separate_window_label;
	Label server_label;
	Label port_label;
	Label launch_label;
	Label label7;
	Label audio_label;
	CheckboxGroup separate_window_group;
	CheckboxGroup graphics_group;
	CheckboxGroup audio_group;
	Checkbox separate_window_field1;
	Checkbox separate_window_field2;
	Checkbox graphics_field1;
	Checkbox graphics_field2;
	Checkbox audio_field1;
	Checkbox audio_field2;
	TextField tn3270e_server_field;
	TextField tn3270e_server_port_field;
	Button connect_button;
	Button help_button;
	List sessions_list;

	// instance data
	he3270cf config;
	FontMetrics metrics;
	/**
	 * Also reused in handleEvent to hold the session index parsed from an image button's argument.
	 */
	int i;  // index into the session list
	int y;
	int textAreaHeight;
	int labelSeparation;
	/**
	 * Top of the current row; paint resets it to 12, and getYPos moves it down one
	 * labelSeparation, plus any gap, for each new row.
	 */
	int currentY;
	Image normal;
	Image highlighted;
	Image normal_text;
	Image highlighted_text;
	MediaTracker mediatracker;
	/**
	 * Raised by update when the session list changes; the next MOUSE_ENTER clears it and rebuilds
	 * the panel.
	 */
	boolean paint_needed;
	/**
	 * Never changed: getYPos(nextLine, ...) starts a new row, while getYPos(!nextLine, ...) places
	 * a widget on the current row.
	 */
	boolean nextLine = true;
	/**
	 * Set when Connect is handled so that further Connect clicks are ignored; only paint() clears
	 * it again.
	 */
	boolean session_in_progress = false;

	/**
	 * Derives the row height from the bold 12-point loader font, sizes the panel, subscribes to
	 * session changes and builds the children at once.
	 */
	public he3270di(he3270cf config) {
		super();
		this.config = config;
		paint_needed = false;
// Now, get configuration data and populate the screen.
		setLayout(null);
		Font font;
		font = new Font(he3270ap.ldr_config.getFontName(), Font.BOLD, 12);
		metrics = getFontMetrics(font);
		// Row height is 18 pixels of padding plus the font's line height; for example, ascent 12,
		// descent 3 and leading 0 give 33, so rows sit 38 apart.
		textAreaHeight = 18 + metrics.getMaxAscent()
		+ metrics.getMaxDescent() + metrics.getLeading();
		labelSeparation = textAreaHeight + 5;
		setFont(font);
		setForeground(he3270ap.ldr_config.getForegroundColor());
		setBackground(he3270ap.ldr_config.getBackgroundColor());
		// A fixed 1500 by 1000 pixel area plus the insets; the null layout never recomputes it.
		resize(insets().left + insets().right + 1500, insets().top + 
		insets().bottom + 1000);
		// register for change notifications
		he3270ap.ldr_config.addObserver(this);
		// Builds all children now; later rebuilds come from MOUSE_ENTER after a session change or
		// from a failed Connect.
		paint();
	}
	
	/**
	 * Unsubscribes from ldr_config when the garbage collector finalizes the panel.
	 */
	public void finalize() {
		// we're done listening for changes.
		he3270ap.ldr_config.deleteObserver(this);
	}

	/**
	 * Swaps the config this panel reads and writes; the widgets keep their old values until
	 * paint() runs again.
	 */
	public void rebase(he3270cf config) {
		this.config = config;
	}

	/**
	 * Returns a row top. With advance false it returns currentY unchanged; with advance true it
	 * first adds labelSeparation plus gap and keeps the result. From 12, with separation 38 and
	 * gap 10, it returns 60.
	 */
	int getYPos(boolean advance, int gap) {
		if (advance == false) {
			return this.currentY;
		} else {
			this.currentY += (this.labelSeparation + gap);
			return this.currentY;
		}
	}

	/**
	 * An ordinary method, not the AWT paint(Graphics) callback: it clears all children, resets
	 * currentY to 12 and re-adds each section from the current config and session count.
	 */
	public void paint() {
		currentY = 12;
		int maxReached = 0;
		removeAll(); //just in case paint is called more than once...
		/****************************************************
		 *  STATUS LABEL
		 ****************************************************/
		status_label = new Label(config.getStatus());
		// The status text survives only if it starts with message 19; any other status is shown
		// blank.
		if (!status_label.getText().startsWith(config.getHEMsg(19)))
			status_label.setText("");
		add(status_label);
		status_label.reshape(insets().left + 16, insets().top + 
			getYPos(!nextLine,0), bounds().width - 16, textAreaHeight);
		// Clears the stored status once it has been shown, so the next rebuild starts blank unless
		// a new status is set.
		config.setStatus("");
		/****************************************************
		 *  INSTRUCTIONS
		 ****************************************************/
		if (he3270ap.ldr_config.getNumberOfSessions() == 0) {
			instructions_label = new Label(config.getHEMsg(24));
		} else {
			int numberOfSessions = he3270ap.ldr_config.getNumberOfSessions();
			if (numberOfSessions < he3270ap.ldr_config.getMaxNumberOfSessions()) {
				instructions_label = new Label(config.getHEMsg(81));
			} else {
				instructions_label = new Label(config.getHEMsg(140, String.valueOf(config.getApplet().ldr_config.getMaxNumberOfSessions())));
				// At the maximum, maxReached skips every option field and both buttons below,
				// leaving only the session chooser.
				maxReached = 1;
			}
		}
		add(instructions_label);
		instructions_label.reshape(insets().left + 16, insets().top + 
			getYPos(nextLine,0), bounds().width - 16, textAreaHeight);
		/****************************************************
		 *  SESSION OPTIONS 
		 ****************************************************/
		if (maxReached == 0) { // if not, just fall through.
		// Create label
			separate_window_label = new Label(config.getHEMsg(28));
			add(separate_window_label);
			separate_window_label.reshape(insets().left + 16, insets().top + 
				getYPos(nextLine,0), 160, textAreaHeight);
		// Create Field
			separate_window_group = new CheckboxGroup();
			// Each yes/no pair is a radio group. The first box starts selected only when the
			// stored setting equals message 15, otherwise the second does; handleEvent later
			// stores the label of whichever box is selected.
			if (config.getSeparateWindow().equals(config.getHEMsg(15))) {
				separate_window_field1 = new Checkbox(config.getHEMsg(29), 
				separate_window_group, true);
				separate_window_field2 = new Checkbox(config.getHEMsg(30), 
				separate_window_group, false);
			} else {
				separate_window_field1 = new Checkbox(config.getHEMsg(29), 
				separate_window_group, false);
				separate_window_field2 = new Checkbox(config.getHEMsg(30), 
				separate_window_group, true);
			}
			add(separate_window_field1);
			// The two boxes share the label's row, at x 200 and x 280.
			separate_window_field1.reshape(insets().left + 200, insets().top + 
				getYPos(!nextLine,0), 56, textAreaHeight);
			add(separate_window_field2);
			separate_window_field2.reshape(insets().left + 280, insets().top + 
				getYPos(!nextLine,0), 42, textAreaHeight);
			/****************************************************
			*  GRAPHICS OPTIONS 
			****************************************************/
		// Create label
			graphics_label = new Label(config.getHEMsg(85));
			add(graphics_label);
			graphics_label.reshape(insets().left + 16, insets().top + 
				getYPos(nextLine,0), 180, textAreaHeight);
		// Create Field
			graphics_group = new CheckboxGroup();
			if (config.getGraphics().equals(config.getHEMsg(15))) {
				graphics_field1 = new Checkbox(config.getHEMsg(29), graphics_group, true);
				graphics_field2 = new Checkbox(config.getHEMsg(30), graphics_group, false);
			} else {
				graphics_field1 = new Checkbox(config.getHEMsg(29), graphics_group, false);
				graphics_field2 = new Checkbox(config.getHEMsg(30), graphics_group, true);
			}
			add(graphics_field1);
			graphics_field1.reshape(insets().left + 200, insets().top + 
				getYPos(!nextLine,0), 56, textAreaHeight);
			add(graphics_field2);
			graphics_field2.reshape(insets().left + 280, insets().top + 
				getYPos(!nextLine,0), 42, textAreaHeight);
			/****************************************************
		 	*  AUDIO OPTIONS 
		 	****************************************************/
		// Create label
			audio_label = new Label(config.getHEMsg(153));
			add(audio_label);
			audio_label.reshape(insets().left + 16, insets().top + 
				getYPos(nextLine,0), 140, textAreaHeight);	
		// Create Field
			audio_group = new CheckboxGroup();
			if (config.getAudio().equals(config.getHEMsg(15))) {
				audio_field1 = new Checkbox(config.getHEMsg(29), audio_group, true);
				audio_field2 = new Checkbox(config.getHEMsg(30), audio_group, false);
			} else {
				audio_field1 = new Checkbox(config.getHEMsg(29), audio_group, false);
				audio_field2 = new Checkbox(config.getHEMsg(30), audio_group, true);
			}
			add(audio_field1);
			audio_field1.reshape(insets().left + 200, insets().top + 
				getYPos(!nextLine,0), 56, textAreaHeight);
			add(audio_field2);
			audio_field2.reshape(insets().left + 280, insets().top + 
				getYPos(!nextLine,0), 42, textAreaHeight);
			/****************************************************
		 	*  SERVER INFO 
		 	****************************************************/
		// Server - Create label
			server_label = new Label(config.getHEMsg(31));
			add(server_label);
			server_label.reshape(insets().left + 16, insets().top + 
				getYPos(nextLine,0), 160, textAreaHeight);
		// Server - Create Field
			tn3270e_server_field = new TextField(config.getTN3270EServer(), 22);
			add(tn3270e_server_field);
			tn3270e_server_field.reshape(insets().left + 200, insets().top + 
				getYPos(!nextLine,0), 182, textAreaHeight);
			// The server name can be edited only when config is not web-served.
			tn3270e_server_field.enable(!config.isWebServed());
		// Port - Create label
			port_label = new Label(config.getHEMsg(32));
			add(port_label);
			port_label.reshape(insets().left + 16, insets().top + 
				getYPos(nextLine,0), 160, textAreaHeight);
		// Port - Create Field
			tn3270e_server_port_field = new TextField(String.valueOf(
				config.getTN3270EServerPort()), 9);
			add(tn3270e_server_port_field);
			tn3270e_server_port_field.reshape(insets().left + 200, 
				insets().top + getYPos(!nextLine,0), 80, textAreaHeight);
			/****************************************************
			 *  ACTION BUTTONS
			 ****************************************************/
		// Create Buttons
			connect_button = new Button(config.getHEMsg(33));
			connect_button.setBackground(Color.lightGray);
			add(connect_button);
			connect_button.reshape(insets().left + 78, insets().top + 
				getYPos(nextLine, 10), 120, 22);
			help_button = new Button(config.getHEMsg(34));
			// Help is enabled only when config reports running as an applet.
			help_button.enable(config.isApplet());
			help_button.setBackground(Color.lightGray);
			add(help_button);
			help_button.reshape(insets().left + 213, insets().top + 
				getYPos(!nextLine, 0), 120, 22);
		}
		// This section is built whenever sessions exist, including the maxReached case.
		if (he3270ap.ldr_config.getNumberOfSessions() != 0) {
			/****************************************************
			 *  LAUNCH SESSION PROMPT - only if there are active sessions
			 ****************************************************/
			launch_label = new Label(config.getHEMsg(80));
			add(launch_label);
			launch_label.reshape(insets().left + 16, insets().top + 
				getYPos(nextLine,10), bounds().width - 16, textAreaHeight);
			/****************************************************
			 *  DYNAMIC LIST - Create list from active sessions
			 ****************************************************/
			normal = config.getImage("he3270lo.gif");
			if (normal != null) {
				
				try {
					// fetch the image buttons
					highlighted = config.getImage("he3270hi.gif");
					// Waits for both images under tracker id 0, so the buttons are created with
					// the images already loaded.
					mediatracker = new MediaTracker(this);
					mediatracker.addImage(normal,0);
					mediatracker.addImage(highlighted,0);
					mediatracker.waitForAll();
					// create empty images for button text overlay
					normal_text = config.getApplet().createImage(bounds().width - 50, 30);
					highlighted_text = config.getApplet().createImage(bounds().width - 50, 30);
				} catch (InterruptedException e) {
					if (he3270ap.isDebug())
						{
						he3270ap.debug_log.error(e.getMessage(), debug.LOADER, this.getClass().getName() + "::paint");
						}
				}
				// we found the button gifs.
				y = insets().top + getYPos(nextLine,0);
				for (i = 0; i < 
					config.getApplet().ldr_config.getNumberOfSessions(); i++) {
					// Each button carries its session index as a string and sends it back as the
					// arg of an ACTION_EVENT when clicked; the host name is drawn at (30, 20)
					// inside the button.
					he3deve session_button_graphic = new he3deve(30, y , bounds().width - 30, 30, normal, highlighted, 
						config.getApplet().ldr_config.getSession(i).HostName, 30, 20, this, String.valueOf(i));
					add(session_button_graphic);
					y = y + 40;
				}
			} else {  // Cannot find gifs
				// One visible row with single selection; double-clicking an entry fires the
				// ACTION_EVENT that handleEvent matches against sessions_list.
				sessions_list = new List(1, false);
				for (i = 0; i < 
					config.getApplet().ldr_config.getNumberOfSessions(); i++) {
					sessions_list.addItem(config.getApplet().ldr_config.getSession(i).HostName);
				}
				add(sessions_list);
				sessions_list.reshape(insets().left + 30, insets().top + 
				getYPos(nextLine,0), 400, 40);		
			}
		}
		// Lays out the newly added children; session_in_progress is then cleared, so Connect works
		// again after any rebuild.
		validate();
		session_in_progress = false;
	}

	/**
	 * Listen for data updates.
	 */
	public void update (Observable obj, Object arg) {
		// Only flags the change and does no component work itself; the rebuild happens on the next
		// MOUSE_ENTER.
		paint_needed = true;
	}
				
     	/**
     	 * Handles AWT 1.0 events: actions from Connect, Help, the session list and the image
     	 * buttons, deferred rebuilds on MOUSE_ENTER, F1 help and window close.
     	 */
     	public boolean handleEvent(Event evt) {
		switch (evt.id) {
// ACTION
        	case Event.ACTION_EVENT:
				// Connect is accepted once; while session_in_progress is set, a click falls
				// through the other checks and on to the superclass.
				if (evt.target == connect_button &&
					session_in_progress == false	) {
					try {
						session_in_progress = true;
						// Update the configuration object from screen fields
						config.setSeparateWindow(separate_window_group.getCurrent().getLabel());
						config.setGraphics(graphics_group.getCurrent().getLabel());
						config.setAudio(audio_group.getCurrent().getLabel());
						// A defaulted theme is cleared before launch.
						if(	config.getThemeDefaulted())
							config.setTheme("");
// Server
						if (tn3270e_server_field.getText().equals(""))
							config.setTN3270EServer("?");
						else 
							config.setTN3270EServer(tn3270e_server_field.getText());
						if (tn3270e_server_port_field.getText().equals(""))
							config.setTN3270EServerPort("?");
						else
							config.setTN3270EServerPort(tn3270e_server_port_field.getText());
						// Trigger session launch
						config.getApplet().deliverEvent(new Event(this, Event.ACTION_EVENT, "startSession"));
					} catch (Exception e) {
						// Any failure puts its message into the status and rebuilds the panel. The
						// rebuild shows the message only if it starts with message 19, and it
						// re-enables Connect.
						config.setStatus(e.getMessage());
						if (he3270ap.isDebug())
							{
							he3270ap.debug_log.error(e.getMessage(), debug.LOADER, this.getClass().getName() + "::handleEvent-1");
							}
						paint();
					};
					return true;
				} else if (evt.target == help_button) {
					config.showHEHelp(config.getApplet().getFrame(),"lcustom");
					return true;
				}
				else if (evt.target == sessions_list) {
					// A session whose separate-window setting equals message 16 is not brought
					// forward. Instead, audio clip 200 plays and a modal box shows message 184
					// with the session limit; any other session is shown and given focus.
					if (he3270ap.ldr_config.getSession(sessions_list.getSelectedIndex()).config.getSeparateWindow().equals(config.getHEMsg(16))) {
							config.playAudioClip("200");
							hemsgbox lhemsgbox = new hemsgbox(config.getApplet().getFrame(),
						    config.getHEMsg(184, String.valueOf(config.getApplet().ldr_config.getMaxNumberOfSessions())),config);
						    lhemsgbox.show();
					    lhemsgbox.move(250,200);
					    lhemsgbox.resize(400,150);
					} else {
						he3270ap.ldr_config.getSession(sessions_list.getSelectedIndex()).show();
						he3270ap.ldr_config.getSession(sessions_list.getSelectedIndex()).requestFocus();
					}
					return true;
				}
				else if (evt.target instanceof he3deve) {
					try { // attempt cast of session index number
						// The image button's arg is its session index as a string; a non-number is
						// only logged, and then the F1 check runs.
						i = Integer.valueOf(evt.arg.toString()).intValue();
						// Applies the same rule as the list path, using the index taken from the
						// button.
						if (he3270ap.ldr_config.getSession(i).config.getSeparateWindow().equals(config.getHEMsg(16))) {
							config.playAudioClip("200");
							hemsgbox lhemsgbox = new hemsgbox(config.getApplet().getFrame(),
						    config.getHEMsg(184, String.valueOf(config.getApplet().ldr_config.getMaxNumberOfSessions())),config);
						    lhemsgbox.show();
					    	lhemsgbox.move(250,200);
					    	lhemsgbox.resize(400,150);
						} else {
							he3270ap.ldr_config.getSession(i).show();
							he3270ap.ldr_config.getSession(i).requestFocus();
						}
						return true;
					} catch (NumberFormatException e) {
						if (he3270ap.isDebug())
							{
							he3270ap.debug_log.error(e.getMessage(), debug.LOADER, this.getClass().getName() + "::handleEvent-2");
							}
					}
					if (evt.key == Event.F1) {
						config.showHEHelp(config.getApplet().getFrame(),"lcustom");
						return true;
					}
				}
        		// Anything not handled above goes to the superclass.
        		return super.handleEvent(evt);
// MOUSE_ENTER
			case Event.MOUSE_ENTER:
				// repaint only after the session list has changed
				if (paint_needed) {
					// The flag is cleared before paint(), so each change triggers only one
					// rebuild; returning false leaves MOUSE_ENTER unhandled so it still
					// propagates.
					paint_needed = false;
					paint();
				}
				return false;
// KEY_ACTION
			case Event.KEY_ACTION:
				// F1 anywhere in the panel opens the lcustom help topic.
				if (evt.key == Event.F1) {
					config.showHEHelp(config.getApplet().getFrame(),"lcustom");
					return true;
				} else {	
					return super.handleEvent(evt);
				}
// WINDOW_DESTROY
			case Event.WINDOW_DESTROY:
				// Closing the window ends the whole JVM.
				System.exit(0);
			default:
				return super.handleEvent(evt);
		}	
	}
}
