package calrira.gui;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A row of buttons above the input fields of an {@link InteractivePanel}.  Most insert an
 * operator or bracket at the caret of the input field that last had the focus (so they also
 * work on a screen without a keyboard); the others clear that field and make the font larger or
 * smaller.
 */
public class InteractiveToolbar extends Panel {

   /**
    * The text the insert buttons show and insert, the same.
    */
   private static final String[] INSERTS = {
      "+", "-", "*", "/", "^", "(", ")", "[", "]", ",", "->", ":=", "\""
   };

   private InteractivePanel form;
   private Frame frame;

   /**
    * Creates the toolbar.
    *
    * @param form the panel whose fields the buttons act on.
    * @param frame the frame that holds the panel; it is laid out again when the font changes.
    */
   public InteractiveToolbar(InteractivePanel form, Frame frame) {
      super(new FlowLayout(FlowLayout.LEFT, 2, 2));
      this.form = form;
      this.frame = frame;

      for (int i = 0; i < INSERTS.length; i++) {
         // Each listener keeps its own copy of the text, so each button inserts its own label
         // rather than the last one in the loop.
         final String text = INSERTS[i];
         Button b = new Button(text);
         b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               insert(text);
            }
         });
         add(b);
      }

      Button clear = new Button("Clear");
      clear.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Does nothing until one of the panel's fields has had the focus.
            TextComponent field = InteractiveToolbar.this.form.getActiveField();
            if (field != null) {
               field.setText("");
               field.requestFocus();
            }
         }
      });
      add(clear);

      Button larger = new Button("A+");
      larger.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            changeFontSize(2);
         }
      });
      add(larger);

      Button smaller = new Button("A-");
      smaller.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            changeFontSize(-2);
         }
      });
      add(smaller);
   }

   /**
    * Inserts text at the caret of the field that last had the focus, in place of any selection,
    * and puts the caret after it.
    */
   private void insert(String s) {
      TextComponent field = form.getActiveField();
      if (field == null) {
         return;
      }

      String text = field.getText();
      // The selection is clamped to the text. Start is never past the end, and end is never before
      // start: with text "ab" and a selection of 5 to 1, start and end are both 2.
      int start = Math.min(field.getSelectionStart(), text.length());
      int end = Math.min(Math.max(field.getSelectionEnd(), start), text.length());

      field.setText(text.substring(0, start) + s + text.substring(end));
      // The caret goes just past the inserted text. Inserting "->" at "a|b" gives "a->b" with the
      // caret at 3.
      field.requestFocus();
      field.setCaretPosition(start + s.length());
   }

   private void changeFontSize(int inc) {
      form.fontSizeChange(inc);
      // The frame may be null; when there is one, it is laid out again so the resized fields fit.
      if (frame != null) {
         frame.validate();
      }
   }
}
