/*
 * Shows a set of button pads one at a time, in a grid of rows by cols. Each pad is a string array
 * registered through setPad and chosen by a one-based number in drawPad. In pop-up mode the panel
 * lives in a padfram window, and a row of radio checkboxes below the buttons switches pads. A
 * press on a button is sent to the session as an action event that carries the button label. Focus
 * then returns to the session screen, and a pop-up hides. Pads must be registered and drawPad
 * called before resize, which works on the panels that drawPad builds.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;
import java.util.Vector;

public class keypad extends Panel {

    static final String copyright =
            "Copyright IBM Corporation 1996. All rights reserved.\n" +
                    "U.S. Government Users Restricted Rights - Use, duplication\n" +
                    "or disclosure restricted by GSA ADP Schedule Contract with\n" +
                    "IBM Corp.\n\n";

    /**
     * Grid of the current pad's buttons, rebuilt by drawButtons on every pad change; null until
     * the first drawPad.
     */
    private Panel buttonPanel;
    /**
     * Row of pad-selecting checkboxes, built only in pop-up mode.
     */
    private Panel padPanel;

    private sess3270 session;
    private padfram padFrame;

    private int numberPads;
    private int rows;
    private int cols;

    /**
     * Zero-based index of the shown pad, while drawPad and showNextPad take one-based numbers.
     */
    private int currentPad;
    private int numButtons;

    private boolean Active;
    private boolean drawRadioButtons;

    private Point xyCord;
    private int width;
    private int height;

    private Vector pads;

    /**
     * Checkbox labels; with two entries, at most two pads get a checkbox, and handleCheckbox maps
     * a label back to its index here.
     */
    private String padName[] = {"Pad 1", "Pad 2"};

    /**
     * Public and also returned by isShowing(); isShowing follows calls to show and hide rather
     * than actual window visibility.
     */
    public boolean inFrame = false;
    public boolean isShowing = false;


    keypad(int rows, int cols, boolean inFrame, sess3270 session) {
        super();

        this.session = session;

        this.inFrame = inFrame;

        this.rows = rows;
        this.cols = cols;

        pads = new Vector(3);

        currentPad = 0;

        isShowing = false;

        // With no layout manager, resize places the button and checkbox panels by hand.
        setLayout(null);
        setBackground(Color.lightGray);

        init();
    }

    public void init() {
        if (inFrame) {
            padFrame = new padfram();
            padFrame.setResizable(false);
            padFrame.init(this);

            // Default pop-up size, applied by drawPad through resize.
            width = 300;
            height = 155;

            drawRadioButtons = true;
        }
        else
            drawRadioButtons = false;
    }

    public void drawPad(int padNum) {
        // padNum is one-based, pads array is zero-based, so subtract 1.
        padNum--;

        // Example: with two pads, drawPad(2) becomes index 1 and passes, while drawPad(3) becomes
        // 2 and falls to the error branch.
        if (padNum < numberOfPads() && padNum >= 0)
        {
            // Redrawing the pad already shown is skipped; on the first call buttonPanel is null,
            // so pad 0 is drawn even though currentPad starts at 0.
            if (buttonPanel != null)
                if (padNum == currentPad)
                    return;
                else
                    remove(buttonPanel);

            // The new grid takes this panel's current size; in pop-up mode resize then splits it.
            drawButtons(padNum, size().width, size().height);
            if (drawRadioButtons)
                drawRadios(padNum);

            add(buttonPanel);
            if (drawRadioButtons)
                add(padPanel);

            if (inFrame)
                resize(width, height);

            validate();
            currentPad = padNum;
        }
        else
        {
            // out of bounds - ignore this call
            System.out.println("keypad: drawPad error, pad " + (padNum + 1) + " does not exist");
        }
    }

    private void drawButtons(int padNum, int width, int height) {
        buttonPanel = new Panel();

        buttonPanel.resize(width, height);
        buttonPanel.setLayout(new GridLayout(rows, cols));

        // An entry gets a button only while the entry after it is non-null, so the array must
        // contain a null: for {"A", "B", null} only A is added, and an array with no null throws
        // ArrayIndexOutOfBoundsException.
        String buttons[] = (String[])pads.elementAt(padNum);
        int i = 0;
        while (buttons[i + 1] != null) {
            buttonPanel.add(new Button(buttons[i]));
            i++;
        }

        buttonPanel.validate();
    }

    private void drawRadios(int padNum) {
        padPanel = new Panel();
        CheckboxGroup padGroup = new CheckboxGroup();

        padPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        // One checkbox is made per pad that has a padName entry. The loop ends at the last pad, or
        // when the index runs off padName and the exception is swallowed.
        int i = 0;
        try {
            while (i < numberOfPads()) {
                // Only the checkbox for the shown pad starts selected.
                Active = false;
                if (i == padNum)
                    Active = true;
                padPanel.add(new Checkbox(padName[i], padGroup, Active));
                i++;
            }
        }
        catch (ArrayIndexOutOfBoundsException aioobe) {
        }
    }

    public void resize(int w, int h) {
        width = w;
        height = h;

        super.resize(width, height);

        if (inFrame) {
            // Pop-up mode gives three quarters of the height to the buttons and the rest to the
            // checkboxes below them; at 300 by 155 that is 116 and 38 pixels, with the checkboxes
            // placed at y 116. Both panels must already exist.
            buttonPanel.resize(width, height * 3/4);
            padPanel.resize(width, height/4);
            padPanel.move(0, buttonPanel.size().height);
            padFrame.resize(size().width, size().height);
        }
        else {
            buttonPanel.resize(width, height);
            buttonPanel.move(0, 0);
        }

        validate();
    }

    public int numberOfPads() {
        return pads.size();
    }

    public boolean isPopUpPad() {
        return inFrame;
    }

    public void show() {
        if (inFrame)
            padFrame.show();
        isShowing = true;
    }

    public void hide() {
        if (inFrame)
            padFrame.hide();
        isShowing = false;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setPad(String newPad[]) {
        pads.addElement(newPad);
    }

    public void showNextPad() {
        // currentPad is zero-based, so currentPad + 2 is the next pad's one-based number; with two
        // pads, index 0 goes to pad 2 and index 1 wraps to pad 1.
        if ((currentPad + 1) < numberOfPads())
            drawPad(currentPad + 2);
        else
            drawPad(1);
    }

    public boolean handleEvent(Event e) {
        switch(e.id) {
            case Event.WINDOW_DESTROY:
                hide();
                return true;
            // A mouse release on a button becomes an action event whose argument is the button
            // label, the same form the session gets from the ACTION_EVENT case below.
            case Event.MOUSE_UP:
                if (e.target instanceof Button) {
                    session.handleEvent(new Event(this, Event.ACTION_EVENT, ((Button)e.target).getLabel()));
                                    // Focus goes back to the session screen so typing continues
                                    // there, and a pop-up pad closes after each press.
                                    session.screen.requestFocus();
                                    session.screen.changeCursor(true, false);
                    if (inFrame)
                        hide();
                    return true;
                }
                else if (e.target instanceof Checkbox) {
                    handleCheckbox(e);
                    return true;
                }
                else
                    return super.handleEvent(e);
            case Event.ACTION_EVENT:
                if (e.target instanceof Button) {
                    session.handleEvent(new Event(this, e.id, e.arg));
                                    session.screen.requestFocus();
                                    session.screen.changeCursor(true, false);
                    if (inFrame)
                        hide();
                    return true;
                }
                else if (e.target instanceof Checkbox) {
                    handleCheckbox(e);
                    return true;
                }
                else
                    return super.handleEvent(e);

                default:
                    return super.handleEvent(e);
        }

    }

    private void handleCheckbox(Event e) {
        int i = 0;
        boolean searching = true;
        try {
            while (searching) {
                // Finds the clicked label's index in padName; if no label matches, the loop runs
                // off the array, the exception ends it, and currentPad keeps its value.
                if (((Checkbox)e.target).getLabel().equals(padName[i])) {
                    currentPad = i;
                    searching = false;
                }
                i++;
            }
        }
        catch (ArrayIndexOutOfBoundsException aioobe) {}

        remove(buttonPanel);
        // The grid is built at zero size, and resize then gives both panels their real sizes; the
        // checkbox row is left as it is.
        drawButtons(currentPad, 0, 0);
        add(buttonPanel);
        resize(width, height);

    }

}
