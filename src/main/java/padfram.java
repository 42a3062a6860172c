/*
 * Shows a keypad component in a popup frame sized to fit it. The pad must be handed over through
 * init() after construction. From then on, resize() ignores the requested size and computes one
 * from the pad and the frame insets. Closing the window only hides the frame.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Insets;

public class padfram extends Frame
{
     static final String copyright =
      "Copyright Acme Systems 1996. All rights reserved.\n" +
      "U.S. Government Users Restricted Rights - Use, duplication\n" +
      "or disclosure restricted by GSA ADP Schedule Contract with\n" +
      "Acme Systems.\n\n";

     /**
      * The pad shown in the frame; it stays null until init() is called.
      */
     private keypad bPad;

     public padfram()
     {
          super("Popup Pad");
          this.pack();
          this.setBackground(Color.lightGray);
     }

     public void init(keypad bPad)
     {
          this.bPad = bPad;
          // With no layout manager, the pad keeps its own size and only moves where resize()
          // places it.
          setLayout(null);
          add(bPad);
     }

     public void resize(int width, int height)
     {
          int   newWidth, newHeight;
          Insets insets = insets();

          // pack() in the constructor sizes the frame before init() hands it the pad
          if (bPad == null)
          {
               super.resize(width, height);
               return;
          }

          System.out.println("padfram: insets: top " + insets.top + " bot " + insets.bottom + " left " + insets.left);
          // The left inset is counted twice, standing in for the right one. For a 200 x 150 pad
          // with insets top 23, bottom 4, left 4, the frame becomes 208 x 177.
          newWidth  = bPad.size().width + (2 * insets.left);
          newHeight = bPad.size().height + insets.top + insets.bottom;
          System.out.println("padfram: Pad frame resized to " + newWidth + ", " + newHeight);

          super.resize(newWidth, newHeight);

          Dimension frameSize = size();
          System.out.println("padfram: after Pad frame resize " + frameSize.width + ", " + frameSize.height);

          // Places the pad just inside the border, at (left, top).
          bPad.move(insets.left, insets.top);
     }

     public void show()
     {
          // Focus is asked for before the frame is shown.
          this.requestFocus();
          super.show();
     }

     public boolean handleEvent(Event evt)
     {
          switch(evt.id)
          {
          case Event.LOST_FOCUS:
               System.out.println("padfram: padfram, Lost focus");
               break;

          case Event.WINDOW_DESTROY:
               // Closing hides the frame and marks the event handled, so the same frame and pad
               // can be shown again.
               this.hide();
               return true;
          }

          return super.handleEvent(evt);
     }
}
