/*
 * Modal dialog, titled with message 95, that shows a message split into up to three centred lines
 * above an OK button. The constructor tokenises the text on whitespace, fills one label per
 * parseMessage call, and sizes a one-column grid to the number of lines found. Each way of
 * dismissing it disposes the dialog and sends GOT_FOCUS to the parent frame.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.util.StringTokenizer;

public class hemsgbox extends Dialog {

	static final String copyright = "Copyright Acme Holdings 1996. All rights reserved.\n"
			+ "U.S. Government Users Restricted Rights - Use, duplication\n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with\n"
			+ "Acme Holdings.\n\n";

	private Label labelblank;

	private Label messageText1;
	private Label messageText2;
	private Label messageText3;
	private Button okbutton;
	private Frame parent;
	private int xPos, yPos;
	/**
	 * Number of message lines in the grid, from 1 to 3.
	 */
	private int rows = 1;

	public hemsgbox(Frame parent, String text, he3270cf config) {
		super(parent, config.getHEMsg(95), true);
		labelblank = new Label(" ");
		setFont(new Font(he3270ap.ldr_config.getFontName(), Font.BOLD, 12));
		setForeground(he3270ap.ldr_config.getForegroundColor());
		setBackground(he3270ap.ldr_config.getBackgroundColor());
		this.parent = parent;
		setLayout(new BorderLayout());
		setResizable(false);

		// Compute message rows required.
		StringTokenizer st = new StringTokenizer(text);
		messageText1 = new Label(parseMessage(st));
		if (messageText1.getText() == "")
			messageText1.setText("No help available");
		messageText1.setAlignment(Label.CENTER);
		messageText2 = new Label(parseMessage(st));
		if (messageText2.getText() != "") {
			messageText2.setAlignment(Label.CENTER);
			rows++;
		}
		messageText3 = new Label(parseMessage(st));
		if (messageText3.getText() != "") {
			messageText3.setAlignment(Label.CENTER);
			rows++;
		}
		okbutton = new Button(config.getHEMsg(60));
		add("South", okbutton);
		Panel centerPanel = new Panel();
		centerPanel.resize(350, 130);
		centerPanel.setLayout(new GridLayout(rows, 1));
		centerPanel.add(messageText1);
		// Adds only as many labels as the rows counted.
		if (rows > 1) {
			centerPanel.add(messageText2);
			if (rows > 2)
				centerPanel.add(messageText3);
		}
		centerPanel.validate();
		add("Center", centerPanel);
		// pack is followed by a fixed 350 by 130 resize, so the final size does not follow the
		// text.
		pack();
		validate();
		resize(350, 130);

		// center the dialog.
		Toolkit toolkit = getToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		// Centred horizontally and at a quarter of the screen height: on a 1024 by 768 screen, a
		// 350 by 130 box lands at 337, 127.
		xPos = screenSize.width / 2 - size().width / 2;
		yPos = screenSize.height / 4 - size().height / 2;
		move(xPos, yPos);
	}

	/**
	 * Appends whole tokens, each followed by a space, while the buffer holds at most 35
	 * characters, so a line can pass 35 by one token; after 34 characters, a 10-letter word still
	 * goes in, giving 45. Returns empty once the tokenizer is exhausted.
	 */
	private String parseMessage(StringTokenizer st) {
		StringBuffer buffer = new StringBuffer("");
		if (st.hasMoreTokens()) {
			while (st.hasMoreTokens() && buffer.length() <= 35)
				buffer.append(st.nextToken() + " ");
		} else
			return "";
		return buffer.toString();
	}

	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.WINDOW_DESTROY:
				// Only the dialog's own close event dismisses it; the focus event lets the parent
				// frame take focus back.
				if (evt.target == this) {
					dispose();
					parent.deliverEvent(new Event(this,
							Event.GOT_FOCUS, null));
					return true;
				}
				return super.handleEvent(evt);
			case Event.ACTION_EVENT:
				// The OK button, whatever message 60 labels it; Escape or closing the window also
				// dismisses the dialog.
				if (evt.target == okbutton) {
					dispose();
					parent.deliverEvent(new Event(this,
							Event.GOT_FOCUS, null));
					return true;
				} else
					return super.handleEvent(evt);
			case Event.KEY_PRESS:
				if (evt.key == Event.ESCAPE) {
					dispose();
					parent.deliverEvent(new Event(this,
							Event.GOT_FOCUS, null));
					return true;
				} else
					return super.handleEvent(evt);
			default:
				return super.handleEvent(evt);
		}

	}

}
