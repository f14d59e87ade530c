package calrira.gui;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * The Swing menu bar of a {@link SwingInteractivePanel}.
 * <ul>
 * <li>File: the program items (new, open, save, save as, run) act on the programming
 *     environment and are enabled in mode 2; "Use File..." (runs a file) and "Save History..."
 *     act on the interactive modes; "Exit" ends the program.</li>
 * <li>Mode: the four modes of the {@link InteractiveController}.</li>
 * <li>Font: choose the font, or make it larger or smaller, in the part that is shown.</li>
 * </ul>
 */
public class CalriraMenuBar extends JMenuBar {

  private JFrame frame;
  private SwingInteractivePanel panel;

  private JMenuItem newProgramItem;
  private JMenuItem openProgramItem;
  private JMenuItem saveProgramItem;
  private JMenuItem saveProgramAsItem;
  private JMenuItem runProgramItem;
  private JMenuItem useFileItem;
  private JMenuItem saveHistoryItem;

  /** The mode items, by mode number. */
  private JRadioButtonMenuItem[] modeItems;

  private boolean running;

  /**
   * Creates the menu bar.
   *
   * @param frame the frame it belongs to.
   * @param panel the panel it controls.
   */
  public CalriraMenuBar(JFrame frame, SwingInteractivePanel panel) {
    this.frame = frame;
    this.panel = panel;
    running = false;

    JMenu fileMenu = new JMenu("File");
    fileMenu.setMnemonic(KeyEvent.VK_F);

    newProgramItem = addItem(fileMenu, "New Program", KeyEvent.VK_N, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CalriraMenuBar.this.panel.getProgrammingPanel().newProgram();
      }
    });
    openProgramItem = addItem(fileMenu, "Open Program...", KeyEvent.VK_O, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CalriraMenuBar.this.panel.getProgrammingPanel().openProgram();
      }
    });
    saveProgramItem = addItem(fileMenu, "Save Program", KeyEvent.VK_S, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CalriraMenuBar.this.panel.getProgrammingPanel().saveProgram();
      }
    });
    // A key of 0 means no accelerator; see addItem.
    saveProgramAsItem = addItem(fileMenu, "Save Program As...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CalriraMenuBar.this.panel.getProgrammingPanel().saveProgramAs();
      }
    });
    runProgramItem = addItem(fileMenu, "Run Program", KeyEvent.VK_R, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CalriraMenuBar.this.panel.getProgrammingPanel().runProgram();
      }
    });
    fileMenu.addSeparator();
    useFileItem = addItem(fileMenu, "Use File...", KeyEvent.VK_U, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CalriraMenuBar.this.panel.useFile();
      }
    });
    // Not Ctrl-H: Swing text components bind it to backspace, so it would never reach the menu.
    saveHistoryItem = addItem(fileMenu, "Save History...", KeyEvent.VK_I, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CalriraMenuBar.this.panel.saveHistory();
      }
    });
    fileMenu.addSeparator();
    addItem(fileMenu, "Exit", KeyEvent.VK_Q, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Ends the JVM at once; no prompt is shown here about an unsaved program.
        System.exit(0);
      }
    });
    add(fileMenu);

    JMenu modeMenu = new JMenu("Mode");
    modeMenu.setMnemonic(KeyEvent.VK_M);
    ButtonGroup group = new ButtonGroup();
    // Sized for the four modes; addModeItem stores each item at its mode number, so every mode
    // constant must be 0 to 3.
    modeItems = new JRadioButtonMenuItem[4];
    addModeItem(modeMenu, group, "Conversion (From/To)", InteractiveController.CONVERSION_MODE);
    addModeItem(modeMenu, group, "One Line", InteractiveController.ONE_LINE_MODE);
    addModeItem(modeMenu, group, "Multi-Line", InteractiveController.MULTI_LINE_MODE);
    addModeItem(modeMenu, group, "Programming", InteractiveController.PROGRAMMING_MODE);
    add(modeMenu);

    JMenu fontMenu = new JMenu("Font");
    fontMenu.setMnemonic(KeyEvent.VK_O);
    addItem(fontMenu, "Choose Font...", 0, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (inProgrammingMode())
          CalriraMenuBar.this.panel.getProgrammingPanel().selectFont();
        else
          CalriraMenuBar.this.panel.selectFont();
      }
    });
    addItem(fontMenu, "Larger", KeyEvent.VK_EQUALS, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        changeFontSize(2);
      }
    });
    addItem(fontMenu, "Smaller", KeyEvent.VK_MINUS, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        changeFontSize(-2);
      }
    });
    add(fontMenu);

    // Syncs selection and enablement with the controller's current mode; every item field must
    // already be assigned, since updateEnabled uses them all.
    modeChanged(panel.getController().getMode());
  }

  /**
   * Called when the panel changes mode: selects the mode's item and enables the items that act
   * in it.
   *
   * @param mode the new mode.
   */
  public void modeChanged(int mode) {
    // An out-of-range mode selects nothing, but enablement is still updated.
    if ((mode >= 0) && (mode < modeItems.length))
      modeItems[mode].setSelected(true);
    updateEnabled();
  }

  /**
   * Called when an evaluation starts and ends; while one runs, the items that would start
   * another are disabled.
   *
   * @param running true while an evaluation runs.
   */
  public void setInteractiveRunning(boolean running) {
    this.running = running;
    updateEnabled();
  }

  private void updateEnabled() {
    boolean programming = inProgrammingMode();

    newProgramItem.setEnabled(programming);
    openProgramItem.setEnabled(programming);
    saveProgramItem.setEnabled(programming);
    saveProgramAsItem.setEnabled(programming);
    // Run Program and Use File both start an evaluation, so they are also disabled while one runs.
    runProgramItem.setEnabled(programming && !running);
    useFileItem.setEnabled(!programming && !running);
    // Save History depends only on the mode, so it stays enabled while an evaluation runs.
    saveHistoryItem.setEnabled(!programming);
  }

  private boolean inProgrammingMode() {
    return panel.getController().getMode() == InteractiveController.PROGRAMMING_MODE;
  }

  private void changeFontSize(int inc) {
    if (inProgrammingMode())
      panel.getProgrammingPanel().fontSizeChange(inc);
    else
      panel.fontSizeChange(inc);
    // Re-lays out the frame so that components resized by the new font fit.
    frame.validate();
  }

  private static JMenuItem addItem(JMenu menu, String label, int key, ActionListener l) {
    JMenuItem item = new JMenuItem(label);
    if (key != 0)
      item.setAccelerator(KeyStroke.getKeyStroke(key,
              Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
    item.addActionListener(l);
    menu.add(item);
    return item;
  }

  private void addModeItem(JMenu menu, ButtonGroup group, String label, final int mode) {
    JRadioButtonMenuItem item = new JRadioButtonMenuItem(label);
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.getController().setMode(mode);
        // The selection follows the controller's mode, also when the change was refused.
        modeChanged(panel.getController().getMode());
      }
    });
    group.add(item);
    // The mode number indexes modeItems directly, so it must be below the array length.
    modeItems[mode] = item;
    menu.add(item);
  }
}
