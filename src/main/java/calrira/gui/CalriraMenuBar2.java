package calrira.gui;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

/**
 * The AWT menu bar of an {@link InteractivePanel}.
 * <ul>
 * <li>File: the program items (new, open, save, save as, run) act on the programming
 *     environment and are enabled in mode 2; "Use File..." (runs a file), "Save History..." and
 *     "Clear Output" act on the interactive modes; "Exit" ends the program.</li>
 * <li>Mode: the four modes of the {@link InteractiveController}.</li>
 * <li>Font: choose the font, or make it larger or smaller, in the part that is shown.</li>
 * </ul>
 * Without all menu items (as in the full-screen window without the full menu) the items that
 * read or write files and the programming mode are left out.
 */
public class CalriraMenuBar2 extends MenuBar {

   /**
    * The window laid out again after a font size change.
    */
   private Frame frame;
   private InteractivePanel form;

   private MenuItem newProgramItem;
   private MenuItem openProgramItem;
   private MenuItem saveProgramItem;
   private MenuItem saveProgramAsItem;
   private MenuItem runProgramItem;
   private MenuItem useFileItem;
   private MenuItem saveHistoryItem;
   private MenuItem clearOutputItem;

   /** The mode items, by mode number; null for a mode left out. */
   private CheckboxMenuItem[] modeItems;

   /**
    * Set through setRunning and combined with the mode in updateEnabled. Only Run Program and Use
    * File look at it.
    */
   private boolean running;

   /**
    * Creates the menu bar.
    *
    * @param frame the frame it belongs to.
    * @param form the panel it controls.
    * @param addAllMenuItems false to leave out the items that read or write files and the
    *        programming mode.
    */
   public CalriraMenuBar2(Frame frame, InteractivePanel form, boolean addAllMenuItems) {
      this.frame = frame;
      this.form = form;
      this.running = false;

      Menu fileMenu = new Menu("File");

      if (addAllMenuItems) {
         // Without all items, these fields stay null. setEnabled and onModeChanged skip null, so
         // the later code works either way.
         newProgramItem = addItem(fileMenu, "New Program", KeyEvent.VK_N, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               CalriraMenuBar2.this.form.getProgrammingPanel().newProgram();
            }
         });
         openProgramItem = addItem(fileMenu, "Open Program...", KeyEvent.VK_O, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               CalriraMenuBar2.this.form.getProgrammingPanel().openProgram();
            }
         });
         saveProgramItem = addItem(fileMenu, "Save Program", KeyEvent.VK_S, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               CalriraMenuBar2.this.form.getProgrammingPanel().saveProgram();
            }
         });
         saveProgramAsItem = addItem(fileMenu, "Save Program As...", 0, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               CalriraMenuBar2.this.form.getProgrammingPanel().saveProgramAs();
            }
         });
         runProgramItem = addItem(fileMenu, "Run Program", KeyEvent.VK_R, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               CalriraMenuBar2.this.form.getProgrammingPanel().runProgram();
            }
         });
         fileMenu.addSeparator();
         useFileItem = addItem(fileMenu, "Use File...", KeyEvent.VK_U, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               CalriraMenuBar2.this.form.useFile();
            }
         });
         saveHistoryItem = addItem(fileMenu, "Save History...", KeyEvent.VK_H, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               CalriraMenuBar2.this.form.saveHistory();
            }
         });
      }

      // Clear Output is always present, including in the reduced menu.
      clearOutputItem = addItem(fileMenu, "Clear Output", KeyEvent.VK_L, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            CalriraMenuBar2.this.form.clearOutput();
         }
      });
      fileMenu.addSeparator();
      addItem(fileMenu, "Exit", KeyEvent.VK_Q, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Ends the whole JVM, including any evaluation thread that is still running.
            System.exit(0);
         }
      });
      add(fileMenu);

      Menu modeMenu = new Menu("Mode");
      // Indexed by the mode constants 0 to 3. Without all items, the programming slot stays null.
      modeItems = new CheckboxMenuItem[4];
      addModeItem(modeMenu, "Conversion (From/To)", InteractiveController.CONVERSION_MODE);
      addModeItem(modeMenu, "One Line", InteractiveController.ONE_LINE_MODE);
      addModeItem(modeMenu, "Multi-Line", InteractiveController.MULTI_LINE_MODE);
      if (addAllMenuItems) {
         addModeItem(modeMenu, "Programming", InteractiveController.PROGRAMMING_MODE);
      }
      add(modeMenu);

      Menu fontMenu = new Menu("Font");
      addItem(fontMenu, "Choose Font...", 0, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (inProgrammingMode()) {
               CalriraMenuBar2.this.form.getProgrammingPanel().selectFont();
            } else {
               CalriraMenuBar2.this.form.selectFont();
            }
         }
      });
      addItem(fontMenu, "Larger", KeyEvent.VK_EQUALS, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Larger and Smaller use the same step of 2, so one of each leaves the size where it
            // was.
            changeFontSize(2);
         }
      });
      addItem(fontMenu, "Smaller", KeyEvent.VK_MINUS, new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            changeFontSize(-2);
         }
      });
      add(fontMenu);

      // Must come after every item exists, because it sets the check and enabled state of all of
      // them from the panel's starting mode.
      onModeChanged(form.getMode());
   }

   /**
    * Called when the panel changes mode: checks the mode's item and enables the items that act
    * in it.
    *
    * @param mode the new mode.
    */
   public void onModeChanged(int mode) {
      for (int i = 0; i < modeItems.length; i++) {
         if (modeItems[i] != null) {
            // At most one item is checked. If the panel is in a mode that has no item, none is
            // checked.
            modeItems[i].setState(i == mode);
         }
      }
      updateEnabled();
   }

   /**
    * Called when an evaluation starts and ends; while one runs, the items that would start
    * another are disabled.
    *
    * @param running true while an evaluation runs.
    */
   public void setRunning(boolean running) {
      this.running = running;
      updateEnabled();
   }

   private void updateEnabled() {
      boolean programming = inProgrammingMode();

      setEnabled(newProgramItem, programming);
      setEnabled(openProgramItem, programming);
      setEnabled(saveProgramItem, programming);
      setEnabled(saveProgramAsItem, programming);
      // Running a program and using a file both start an evaluation, so they also wait for the
      // running one to end. The other items ignore running.
      setEnabled(runProgramItem, programming && !running);
      setEnabled(useFileItem, !programming && !running);
      setEnabled(saveHistoryItem, !programming);
      setEnabled(clearOutputItem, !programming);
   }

   private boolean inProgrammingMode() {
      return form.getMode() == InteractiveController.PROGRAMMING_MODE;
   }

   private void changeFontSize(int inc) {
      if (inProgrammingMode()) {
         form.getProgrammingPanel().fontSizeChange(inc);
      } else {
         form.fontSizeChange(inc);
      }
      // Lays the frame out again so components resize to the new font.
      frame.validate();
   }

   private static void setEnabled(MenuItem item, boolean enabled) {
      if (item != null) {
         item.setEnabled(enabled);
      }
   }

   private static MenuItem addItem(Menu menu, String label, int key, ActionListener l) {
      // A key of 0 means the item gets no shortcut.
      MenuItem item = (key == 0) ? new MenuItem(label) : new MenuItem(label, new MenuShortcut(key));
      item.addActionListener(l);
      menu.add(item);
      return item;
   }

   private void addModeItem(Menu menu, String label, final int mode) {
      final CheckboxMenuItem item = new CheckboxMenuItem(label);
      item.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            // setMode does nothing for the current mode and may be refused by the panel. So the
            // checks are rebuilt from getMode() rather than from this event.
            form.getController().setMode(mode);
            // Unchecking the current mode keeps it; the check follows the controller's mode.
            onModeChanged(form.getMode());
         }
      });
      // mode must be 0 to 3, the length of modeItems.
      modeItems[mode] = item;
      menu.add(item);
   }
}
