package calrira.gui;

import calrira.io.OutputManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The Swing programmer's environment (mode 2 of a {@link SwingInteractivePanel}): an editor for
 * a Calrira program above an output area where the program's output and result appear, with a
 * Run button.  The program runs in the interpreter of the interactive mode, so what it defines
 * can be used there afterwards.
 */
public class SwingProgrammingPanel extends JPanel implements OutputManager {

  /** The frame this panel is shown in, if it was known when the panel was made. */
  private JFrame frame;

  /** What this panel uses of the interactive controller. */
  private InteractiveController.ProgrammingContext context;

  private JTextArea editor;
  private JTextArea outputArea;
  private JButton runButton;
  private JLabel statusLabel;

  private CalriraMenuBar menuBar;

  /** The file the program was read from or saved to, or null. */
  private File file;

  private JFileChooser fileChooser;
  private FontChooser fontChooser;

  /** True if a program was loaded to be run once this panel can be shown. */
  private boolean runWhenShown;

  /**
   * Creates the programming panel.
   *
   * @param frame the frame it is shown in, or null if not yet known.
   * @param context the controller's programming context.
   */
  public SwingProgrammingPanel(JFrame frame, InteractiveController.ProgrammingContext context) {
    this.frame = frame;
    this.context = context;
    file = null;
    menuBar = null;
    runWhenShown = false;

    setLayout(new BorderLayout());

    editor = new JTextArea(20, 80);
    editor.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
    editor.setTabSize(4);
    // Ctrl-Enter runs the program.
    editor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "calriraRun");
    editor.getActionMap().put("calriraRun", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        runProgram();
      }
    });

    outputArea = new JTextArea(8, 80);
    outputArea.setEditable(false);
    outputArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
    outputArea.setBackground(Color.black);
    outputArea.setForeground(Color.white);
    outputArea.setCaretColor(Color.white);
    // The output wraps, so long lines need no horizontal scrolling.
    outputArea.setLineWrap(true);

    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                      new JScrollPane(editor), new JScrollPane(outputArea));
    // The editor gets 70% of any change in height. With 100 extra pixels, 70 go to the editor and
    // 30 to the output.
    split.setResizeWeight(0.7);

    runButton = new JButton("Run");
    runButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        runProgram();
      }
    });

    JButton interactiveButton = new JButton("Interactive Mode");
    interactiveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SwingProgrammingPanel.this.context.leaveProgrammingMode();
      }
    });

    statusLabel = new JLabel("Ctrl-Enter runs the program.");

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttons.add(runButton);
    buttons.add(interactiveButton);
    buttons.add(statusLabel);

    add(split, BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);
  }

  /**
   * Sets the menu bar that controls this panel.
   */
  public void setMenuBar(CalriraMenuBar menuBar) {
    this.menuBar = menuBar;
  }

  /**
   * Returns the menu bar that controls this panel, or null.
   */
  public CalriraMenuBar getMenuBar() {
    return menuBar;
  }

  /**
   * Sets the title of the frame to name the program's file.
   */
  public void setTitle() {
    JFrame f = getFrame();
    if (f != null)
      f.setTitle("Calrira Programming - " + ((file == null) ? "Untitled" : file.getName()));
  }

  /**
   * Gives the keyboard focus to the editor.
   */
  public void setFocus() {
    editor.requestFocusInWindow();
  }

  /**
   * Loads a program file into the editor and runs it.  If this panel is not shown yet, the
   * program runs as soon as it is.
   */
  public void doLoadFile(File f) {
    if (!loadProgram(f))
      return;

    // A panel that is not on screen yet cannot run a program now. The flag makes addNotify start
    // it later.
    if (isShowing())
      runProgram();
    else
      runWhenShown = true;
  }

  public void addNotify() {
    super.addNotify();
    setTitle();
    // The flag is cleared first, so a load runs once. The run is queued so it happens after the
    // panel has been added.
    if (runWhenShown) {
      runWhenShown = false;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          runProgram();
        }
      });
    }
  }

  /**
   * Empties the editor for a new program.
   */
  public void newProgram() {
    editor.setText("");
    file = null;
    setTitle();
    setFocus();
  }

  /**
   * Lets the user pick a program file and loads it into the editor (without running it).
   */
  public void openProgram() {
    JFileChooser chooser = getFileChooser();
    chooser.setDialogTitle("Open Program");
    int ret = chooser.showOpenDialog(getFrame());
    setFocus();
    if (ret == JFileChooser.APPROVE_OPTION)
      loadProgram(chooser.getSelectedFile());
  }

  /**
   * Saves the program to its file, or asks for a file if it has none.
   */
  public void saveProgram() {
    if (file == null)
      saveProgramAs();
    else
      writeProgram(file);
  }

  /**
   * Asks for a file and saves the program to it.
   */
  public void saveProgramAs() {
    JFileChooser chooser = getFileChooser();
    chooser.setDialogTitle("Save Program");
    // When the program has a file, it is offered as the default.
    if (file != null)
      chooser.setSelectedFile(file);
    int ret = chooser.showSaveDialog(getFrame());
    setFocus();
    if (ret == JFileChooser.APPROVE_OPTION) {
      File f = chooser.getSelectedFile();
      // The remembered file and the title change only if the write succeeded.
      if (writeProgram(f)) {
        file = f;
        setTitle();
      }
    }
  }

  /**
   * Runs the program in the editor.  The output area is cleared first.
   */
  public void runProgram() {
    String program = editor.getText();
    // The program handed on always ends with a newline: "x := 1" becomes "x := 1\n".
    if (!program.endsWith("\n"))
      program = program + "\n";

    // A disabled Run button means a program of this panel is running. Ctrl-Enter during a run is
    // ignored here too.
    if (!runButton.isEnabled())
      return;

    outputArea.setText("");
    statusLabel.setText("Running...");
    runButton.setEnabled(false);

    // The callback re-enables the button when the run ends.
    boolean started = context.runProgram(program, this, new Runnable() {
      public void run() {
        statusLabel.setText("Done.");
        runButton.setEnabled(true);
      }
    });

    // When the context does not start the program, the callback will not come, so the button is
    // enabled again here.
    if (!started) {
      statusLabel.setText("Something else is running.");
      runButton.setEnabled(true);
    }
  }

  /**
   * Lets the user choose the font of the editor and the output area.
   */
  public void selectFont() {
    if (fontChooser == null)
      fontChooser = new FontChooser(getFrame(), editor.getFont());

    fontChooser.display();
    applyFont(fontChooser.getFont());
  }

  /**
   * Makes the font of the editor and the output area larger (positive inc) or smaller; it is
   * never less than 1 point.
   */
  public void fontSizeChange(int inc) {
    Font f = editor.getFont();
    // The size never drops below 1 point: a size of 2 with inc -2 gives 1, not 0.
    int size = Math.max(1, f.getSize() + inc);
    applyFont(new Font(f.getName(), f.getStyle(), size));
  }

  private void applyFont(Font f) {
    // A null font leaves both areas as they are; the editor still gets the focus back.
    if (f != null) {
      editor.setFont(f);
      outputArea.setFont(f);
      validate();
    }
    setFocus();
  }

  private JFileChooser getFileChooser() {
    if (fileChooser == null)
      fileChooser = new JFileChooser(System.getProperty("user.dir"));
    return fileChooser;
  }

  /**
   * Reads a file into the editor.  A failure is shown in the output area.
   */
  private boolean loadProgram(File f) {
    try {
      // Programs are read and written as UTF-8, so a saved file loads back as the same text.
      String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
      editor.setText(text);
      editor.setCaretPosition(0);
      file = f;
      setTitle();
      return true;
    }
    catch (IOException e) {
      // The error goes to the output area, since this panel is its own output manager.
      outputln("Could not read " + f.getPath() + ": " + e);
      return false;
    }
  }

  private boolean writeProgram(File f) {
    try {
      Files.write(f.toPath(), editor.getText().getBytes(StandardCharsets.UTF_8));
      statusLabel.setText("Saved " + f.getName() + ".");
      return true;
    }
    catch (IOException e) {
      outputln("Could not save " + f.getPath() + ": " + e);
      return false;
    }
  }

  /**
   * Returns the frame this panel is in: the one it was made with, or else the frame that holds
   * it now, or null.
   */
  private JFrame getFrame() {
    if (frame != null)
      return frame;
    Window w = SwingUtilities.getWindowAncestor(this);
    // A window that is not a JFrame gives null, the same as no window.
    return (w instanceof JFrame) ? (JFrame) w : null;
  }

  // OutputManager interface: the program's output, which comes from the thread that runs it.

  public void output(String s) {
    outputArea.append(s);
    // The caret moves to the end so that the newest output stays in view.
    outputArea.setCaretPosition(outputArea.getDocument().getLength());
  }

  public void outputln(String s) {
    // It goes through output so that the caret follows here as well.
    output(s + "\n");
  }

  /**
   * This panel has no raw output stream.
   *
   * @return null.
   */
  public OutputStream getRawOutputStream() {
    return null;
  }
}
