package calrira.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A modal AWT dialog to choose a font: its family, style and size, with a preview.  One chooser
 * may be shown many times; each time it starts from the font chosen last (at first the font it
 * was created with).
 */
public class FontChooser2 {

   private static final String[] STYLE_NAMES = { "Plain", "Bold", "Italic", "Bold Italic" };
   private static final int[] STYLES = { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC };

   private Frame frame;

   /** The font the dialog starts from. */
   private Font current;

   /** The font chosen in the last showing, or null if it was cancelled. */
   private Font chosen;

   private Dialog dialog;
   private Choice familyChoice;
   private Choice styleChoice;
   private TextField sizeField;
   private Label preview;

   /**
    * Creates a chooser.
    *
    * @param frame the frame the dialog belongs to.
    * @param font the font to start from; null starts from 14-point plain SansSerif.
    */
   public FontChooser2(Frame frame, Font font) {
      this.frame = frame;
      this.current = (font != null) ? font : new Font("SansSerif", Font.PLAIN, 14);
      this.chosen = null;
   }

   /**
    * Shows the dialog and waits until the user has chosen a font or cancelled.
    */
   public void showChooser() {
      // Built once and reused, so the listeners are added only once across showings.
      if (dialog == null) {
         buildDialog();
      }

      // A family that is not in the list leaves the previous selection.
      familyChoice.select(current.getFamily());
      // Plain unless the current style matches one of the four.
      int style = 0;
      for (int i = 0; i < STYLES.length; i++) {
         if (STYLES[i] == current.getStyle()) {
            style = i;
         }
      }
      styleChoice.select(style);
      sizeField.setText(Integer.toString(current.getSize()));
      // Calling select() does not fire the item listeners, so the preview is updated here
      // explicitly.
      updatePreview();

      // Only the OK listener sets chosen, so Cancel or closing the window leaves it null.
      chosen = null;
      dialog.pack();
      if (frame != null) {
         dialog.setLocationRelativeTo(frame);
      }
      // The dialog is modal, so this blocks until OK, Cancel or closing the window hides it.
      dialog.setVisible(true);

      // After Cancel, current keeps the font this showing started from.
      if (chosen != null) {
         current = chosen;
      }
   }

   /**
    * Returns the font chosen in the last showing of the dialog, or null if it was cancelled (or
    * never shown).
    */
   public Font getFont() {
      return chosen;
   }

   /**
    * Builds the font from the dialog's controls, or returns null if the size is not a positive
    * whole number.
    */
   private Font fontFromControls() {
      int size;
      try {
         // The whole trimmed text must be an integer. For example " 12 " gives 12, while "12.5" or
         // an empty field gives null.
         size = Integer.parseInt(sizeField.getText().trim());
      } catch (NumberFormatException e) {
         return null;
      }
      if (size < 1) {
         return null;
      }
      // A Choice with items always has one selected, so the index is valid here.
      return new Font(familyChoice.getSelectedItem(), STYLES[styleChoice.getSelectedIndex()], size);
   }

   private void updatePreview() {
      Font f = fontFromControls();
      // While the size is invalid, the preview keeps its last valid font instead of changing to
      // something else.
      if (f != null) {
         preview.setFont(f);
         // The label's preferred size depends on its font, so the dialog is laid out again.
         preview.invalidate();
         dialog.validate();
      }
   }

   private void buildDialog() {
      // Modal, so showChooser waits in setVisible.
      dialog = new Dialog(frame, "Choose Font", true);
      dialog.setLayout(new BorderLayout());

      familyChoice = new Choice();
      String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
      for (int i = 0; i < families.length; i++) {
         familyChoice.add(families[i]);
      }

      styleChoice = new Choice();
      for (int i = 0; i < STYLE_NAMES.length; i++) {
         styleChoice.add(STYLE_NAMES[i]);
      }

      sizeField = new TextField(3);

      ItemListener itemChange = new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            updatePreview();
         }
      };
      familyChoice.addItemListener(itemChange);
      styleChoice.addItemListener(itemChange);
      sizeField.addTextListener(new TextListener() {
         public void textValueChanged(TextEvent e) {
            updatePreview();
         }
      });

      Panel controls = new Panel(new FlowLayout(FlowLayout.LEFT));
      controls.add(familyChoice);
      controls.add(styleChoice);
      controls.add(new Label("Size:"));
      controls.add(sizeField);

      preview = new Label("1 mile -> 1.609344 km", Label.CENTER);

      final ActionListener ok = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            Font f = fontFromControls();
            // An invalid size keeps the dialog open, and the user goes back to the size field.
            if (f == null) {
               dialog.getToolkit().beep();
               sizeField.requestFocus();
               return;
            }
            chosen = f;
            dialog.setVisible(false);
         }
      };
      // Enter in the size field acts as OK.
      sizeField.addActionListener(ok);

      Button okButton = new Button("OK");
      okButton.addActionListener(ok);
      Button cancelButton = new Button("Cancel");
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            dialog.setVisible(false);
         }
      });

      Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(okButton);
      buttons.add(cancelButton);

      dialog.add(controls, BorderLayout.NORTH);
      dialog.add(preview, BorderLayout.CENTER);
      dialog.add(buttons, BorderLayout.SOUTH);

      // Closing the window works like Cancel: chosen stays null.
      dialog.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            dialog.setVisible(false);
         }
      });
   }
}
