package calrira.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A modal Swing dialog to choose a font: its family, style and size, with a preview.  One
 * chooser may be shown many times; each time it starts from the font chosen last (at first the
 * font it was created with).
 */
public class FontChooser {

  /**
   * Parallel arrays: STYLE_NAMES[i] is the label of STYLES[i]. The four entries cover every
   * combination of BOLD and ITALIC.
   */
  private static final String[] STYLE_NAMES = { "Plain", "Bold", "Italic", "Bold Italic" };
  private static final int[] STYLES = { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC };

  private JFrame frame;

  /** The font the dialog starts from. */
  private Font current;

  /** The font chosen in the last showing, or null if it was cancelled. */
  private Font chosen;

  /**
   * Creates a chooser.
   *
   * @param frame the frame the dialog belongs to.
   * @param font the font to start from; null starts from 14-point plain SansSerif.
   */
  public FontChooser(JFrame frame, Font font) {
    this.frame = frame;
    this.current = (font != null) ? font : new Font("SansSerif", Font.PLAIN, 14);
    this.chosen = null;
  }

  /**
   * Shows the dialog and waits until the user has chosen a font or cancelled.
   */
  public void display() {
    String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    final JComboBox familyBox = new JComboBox(families);
    // The combo box is not editable, so a family that is not in the list leaves the first family
    // selected.
    familyBox.setSelectedItem(current.getFamily());

    final JComboBox styleBox = new JComboBox(STYLE_NAMES);
    for (int i = 0; i < STYLES.length; i++) {
      if (STYLES[i] == current.getStyle())
        styleBox.setSelectedIndex(i);
    }

    // The model requires a starting value within 1 to 500, so the current font's size must lie in
    // that range.
    final JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(current.getSize(), 1, 500, 1));

    final JLabel preview = new JLabel("1 mile -> 1.609344 km", SwingConstants.CENTER);
    preview.setPreferredSize(new Dimension(360, 80));

    final Runnable update = new Runnable() {
      public void run() {
        preview.setFont(fontFrom(familyBox, styleBox, sizeSpinner));
      }
    };
    // Shows the starting font in the preview before any control changes.
    update.run();

    ActionListener boxChange = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        update.run();
      }
    };
    familyBox.addActionListener(boxChange);
    styleBox.addActionListener(boxChange);
    sizeSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        update.run();
      }
    });

    JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
    controls.add(familyBox);
    controls.add(styleBox);
    controls.add(new JLabel("Size:"));
    controls.add(sizeSpinner);

    JPanel p = new JPanel(new BorderLayout());
    p.add(controls, BorderLayout.NORTH);
    p.add(preview, BorderLayout.CENTER);

    // Blocks until the dialog closes. Closing the window gives CLOSED_OPTION, which is treated
    // like Cancel.
    int choice = JOptionPane.showConfirmDialog(frame, p, "Choose Font",
                                               JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (choice == JOptionPane.OK_OPTION) {
      chosen = fontFrom(familyBox, styleBox, sizeSpinner);
      // The next showing starts from this font. After Cancel it starts from the same font as
      // before.
      current = chosen;
    } else {
      chosen = null;
    }
  }

  /**
   * Returns the font chosen in the last showing of the dialog, or null if it was cancelled (or
   * never shown).
   */
  public Font getFont() {
    return chosen;
  }

  private static Font fontFrom(JComboBox familyBox, JComboBox styleBox, JSpinner sizeSpinner) {
    String family = (String) familyBox.getSelectedItem();
    // With no selection the index is -1, which falls back to Plain.
    int style = STYLES[Math.max(0, styleBox.getSelectedIndex())];
    int size = ((Number) sizeSpinner.getValue()).intValue();
    return new Font(family, style, size);
  }
}
