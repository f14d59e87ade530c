package calrira.gui;

import calrira.io.OutputManager;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The AWT programmer's environment (mode 2 of an {@link InteractivePanel}): an editor for a
 * Calrira program, with a Run button, and an output area where the program's output and result
 * appear.  The program runs in the interpreter of the interactive mode, so what it defines can
 * be used there afterwards.
 */
public class ProgrammingPanel extends Panel implements OutputManager {

   /** The frame this panel is shown in, if it was known when the panel was made. */
   private Frame frame;

   /** What this panel uses of the interactive controller. */
   private InteractiveController.ProgrammingContext context;

   /** The program. */
   private TextArea editor;

   /** The output of the program. */
   private TextArea outputArea;

   private Button runButton;
   private Label statusLabel;

   private CalriraMenuBar2 menuBar;

   /** The file the program was read from or saved to, or null. */
   private File file;

   private FileDialog openDialog;
   private FileDialog saveDialog;
   private FontChooser2 fontChooser;

   /** True if a program was loaded to be run once this panel can be shown. */
   private boolean runWhenShown;

   /**
    * Creates the programming panel.
    *
    * @param frame the frame it is shown in, or null if not yet known.
    * @param useDefaultColors false gives the output area white-on-black colors.
    * @param context the controller's programming context.
    */
   public ProgrammingPanel(Frame frame, boolean useDefaultColors,
                           InteractiveController.ProgrammingContext context) {
      this.frame = frame;
      this.context = context;
      this.file = null;
      this.menuBar = null;
      this.runWhenShown = false;

      setLayout(new BorderLayout());

      editor = new TextArea(20, 80);
      editor.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
      editor.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent e) {
            // Ctrl-Enter runs the program.
            if ((e.getKeyCode() == KeyEvent.VK_ENTER) &&
                ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)) {
               // The key press is consumed so that Ctrl-Enter does not also reach the editor.
               runProgram();
               e.consume();
            }
         }
      });

      outputArea = new TextArea("", 8, 80, TextArea.SCROLLBARS_VERTICAL_ONLY);
      outputArea.setEditable(false);
      outputArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
      // Only callers that give false get white on black; true keeps the platform's colors.
      if (!useDefaultColors) {
         outputArea.setBackground(Color.black);
         outputArea.setForeground(Color.white);
      }

      runButton = new Button("Run");
      runButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            runProgram();
         }
      });

      Button interactiveButton = new Button("Interactive Mode");
      interactiveButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ProgrammingPanel.this.context.leaveProgrammingMode();
         }
      });

      statusLabel = new Label("Ctrl-Enter runs the program.");

      Panel buttons = new Panel(new FlowLayout(FlowLayout.LEFT));
      buttons.add(runButton);
      buttons.add(interactiveButton);
      buttons.add(statusLabel);

      Panel south = new Panel(new BorderLayout());
      south.add(buttons, BorderLayout.NORTH);
      south.add(outputArea, BorderLayout.CENTER);

      add(editor, BorderLayout.CENTER);
      add(south, BorderLayout.SOUTH);
   }

   /**
    * Sets the menu bar that controls this panel.
    */
   public void setMenuBar(CalriraMenuBar2 menuBar) {
      this.menuBar = menuBar;
   }

   /**
    * Returns the menu bar that controls this panel, or null.
    */
   public CalriraMenuBar2 getMenuBar() {
      return menuBar;
   }

   /**
    * Sets the title of the frame to name the program's file.
    */
   public void setTitle() {
      Frame f = getFrame();
      if (f != null) {
         f.setTitle("Calrira Programming - " + ((file == null) ? "Untitled" : file.getName()));
      }
   }

   /**
    * Gives the keyboard focus to the editor.
    */
   public void setFocus() {
      editor.requestFocus();
   }

   /**
    * Loads a program file into the editor and runs it.  If this panel is not shown yet, the
    * program runs as soon as it is.
    *
    * @param f the file to load.
    */
   public void doLoadFile(File f) {
      if (!loadProgram(f)) {
         return;
      }

      // A panel that is not on screen yet cannot run a program now. The flag makes addNotify start
      // it later.
      if (isShowing()) {
         runProgram();
      } else {
         runWhenShown = true;
      }
   }

   public void addNotify() {
      super.addNotify();
      setTitle();
      // The flag is cleared first, so a load runs once however often the panel is added. The run
      // is queued so that it happens after the panel has been added.
      if (runWhenShown) {
         runWhenShown = false;
         EventQueue.invokeLater(new Runnable() {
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
      // The dialog is made once and reused, starting in the working directory.
      if (openDialog == null) {
         openDialog = new FileDialog(getFrame(), "Open Program", FileDialog.LOAD);
         openDialog.setDirectory(System.getProperty("user.dir"));
      }

      openDialog.setVisible(true);
      String name = openDialog.getFile();
      setFocus();
      // A null file name means the user cancelled, and nothing is loaded.
      if (name == null) {
         return;
      }

      loadProgram(new File(openDialog.getDirectory(), name));
   }

   /**
    * Saves the program to its file, or asks for a file if it has none.
    */
   public void saveProgram() {
      if (file == null) {
         saveProgramAs();
      } else {
         writeProgram(file);
      }
   }

   /**
    * Asks for a file and saves the program to it.
    */
   public void saveProgramAs() {
      if (saveDialog == null) {
         saveDialog = new FileDialog(getFrame(), "Save Program", FileDialog.SAVE);
         saveDialog.setDirectory(System.getProperty("user.dir"));
      }

      // When the program has a file, its name is offered as the default.
      if (file != null) {
         saveDialog.setFile(file.getName());
      }
      saveDialog.setVisible(true);
      String name = saveDialog.getFile();
      setFocus();
      if (name == null) {
         return;
      }

      File f = new File(saveDialog.getDirectory(), name);
      // The remembered file and the title change only if the write succeeded.
      if (writeProgram(f)) {
         file = f;
         setTitle();
      }
   }

   /**
    * Runs the program in the editor.  The output area is cleared first.
    */
   public void runProgram() {
      String program = editor.getText();
      // The program handed on always ends with a newline: "x := 1" becomes "x := 1\n".
      if (!program.endsWith("\n")) {
         program = program + "\n";
      }

      // A disabled Run button means a program of this panel is running. Ctrl-Enter during a run is
      // ignored here too.
      if (!runButton.isEnabled()) {
         return;
      }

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
      if (fontChooser == null) {
         fontChooser = new FontChooser2(getFrame(), editor.getFont());
      }

      fontChooser.showChooser();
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

   /**
    * Reads a file into the editor.  A failure is shown in the output area.
    *
    * @return true if the file was read.
    */
   private boolean loadProgram(File f) {
      try {
         // Programs are read and written as UTF-8, so a saved file loads back as the same text.
         String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
         editor.setText(text);
         // The caret goes to the top so the start of the program is in view.
         editor.setCaretPosition(0);
         file = f;
         setTitle();
         return true;
      } catch (IOException e) {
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
      } catch (IOException e) {
         outputln("Could not save " + f.getPath() + ": " + e);
         return false;
      }
   }

   /**
    * Returns the frame this panel is in: the one it was made with, or else the frame that holds
    * it now, or null.
    */
   private Frame getFrame() {
      if (frame != null) {
         return frame;
      }
      Component c = getParent();
      // Walks up the containers to the first Frame; with none, the result is null.
      while ((c != null) && !(c instanceof Frame)) {
         c = c.getParent();
      }
      return (Frame) c;
   }

   // OutputManager interface: the program's output.

   public void output(String s) {
      outputArea.append(s);
   }

   public void outputln(String s) {
      outputArea.append(s + "\n");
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
