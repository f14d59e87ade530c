package calrira.gui;

import calrira.errors.CalriraEvaluationException;
import calrira.expr.Environment;
import calrira.io.OutputManager;
import calrira.parser.Calrira;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * The logic behind the interactive windows, independent of the toolkit that draws them.  It owns
 * the Calrira interpreter, the current mode, the history of entered lines, and runs evaluations.
 * <p>
 * The modes are:
 * <ul>
 * <li>0 ({@link #CONVERSION_MODE}): a "From:" and a "To:" field; a non-empty "To:" converts the
 *     "From:" expression to it.</li>
 * <li>1 ({@link #ONE_LINE_MODE}): one input line.</li>
 * <li>2 ({@link #PROGRAMMING_MODE}): the programming environment, an editor whose program runs.</li>
 * <li>3 ({@link #MULTI_LINE_MODE}): a multi-line input area.</li>
 * </ul>
 * Evaluations started from the window run one at a time on a thread of their own, so the window
 * stays responsive (and can draw graphics or ask for input) while they run.  The panel is told
 * through {@link CalriraPanel#setInteractiveRunning(boolean)} when one starts and ends.
 */
public class InteractiveController {

   /** Two fields, "From:" and "To:". */
   public static final int CONVERSION_MODE  = 0;

   /** One input line. */
   public static final int ONE_LINE_MODE    = 1;

   /** The programming environment. */
   public static final int PROGRAMMING_MODE = 2;

   /** A multi-line input area. */
   public static final int MULTI_LINE_MODE  = 3;

   /** The interpreter that evaluates everything entered. */
   private Calrira interpreter;

   /** The user interface this controls. */
   private CalriraPanel panel;

   /** The current mode. */
   private int mode;

   /** The last mode other than the programming mode, to return to from it. */
   private int lastInteractiveMode;

   /** The entered lines, oldest first, as HistoryEntry objects. */
   private Vector history;

   /**
    * The position in the history shown in the input fields; history.size() means the line being
    * typed, which is kept in draftFrom and draftTo while older entries are shown.
    */
   private int historyIndex;

   /**
    * The line being typed, saved while older history entries are shown.
    */
   private String draftFrom;
   private String draftTo;

   /** The file last run with "use file", or null. */
   private File currentFile;

   /** The file the history was last saved to, or null. */
   private File historyFile;

   /** True while an evaluation is running. */
   private boolean running;

   /** What the programming environment uses of this controller. */
   private ProgrammingContext programmingContext;

   /**
    * Creates a controller.  It does not touch the panel until the panel asks it for something,
    * so a panel may create its controller before it builds its components.
    *
    * @param mode the starting mode.
    * @param panel the user interface to control.
    * @param restrictiveSecurity true to load the interpreter now and then deny it operations that
    *        are unsafe for a user who is not on his own computer (as --sandbox does).
    * @param interpreter the interpreter to use, or null to create a new one.
    */
   public InteractiveController(int mode, CalriraPanel panel, boolean restrictiveSecurity,
                                Calrira interpreter) {
      this.mode = mode;
      this.panel = panel;
      this.interpreter = (interpreter != null) ? interpreter : new Calrira();

      // Never the programming mode. A controller that starts in programming returns to the
      // one-line mode.
      lastInteractiveMode = (mode == PROGRAMMING_MODE) ? ONE_LINE_MODE : mode;
      history = new Vector();
      historyIndex = 0;
      draftFrom = "";
      draftTo = "";
      currentFile = null;
      historyFile = null;
      running = false;
      programmingContext = new ProgrammingContext();

      if (restrictiveSecurity) {
         try {
            // A null string only loads the standard files, which must be read before the
            // restrictive policy is in force.
            this.interpreter.parseString(null);
         } catch (CalriraEvaluationException e) {
            // A failure to load the standard files is only reported. The restrictive policy is
            // still switched on.
            System.err.println("InteractiveController:  " + e);
         }
         this.interpreter.setRestrictiveSecurity(true);
      }
   }

   /**
    * Returns the interpreter behind this controller.
    */
   public Calrira getInterpreter() {
      return interpreter;
   }

   /**
    * Returns the current mode.
    */
   public int getMode() {
      return mode;
   }

   /**
    * Changes the mode, telling the panel.  If the panel refuses the change, the mode stays as it
    * was and the reason is shown in the transcript.
    *
    * @param newMode the new mode.
    */
   public void setMode(int newMode) {
      // The same mode returns before the panel is told anything.
      if (newMode == mode) {
         return;
      }

      int oldMode = mode;
      // Set before the panel is told, so getMode() already gives the new mode while the panel
      // handles the change. It is put back if the panel refuses.
      mode = newMode;
      try {
         panel.modeChangeRequested(oldMode, newMode);
         if (newMode != PROGRAMMING_MODE) {
            // Recorded only after the panel has accepted the change.
            lastInteractiveMode = newMode;
         }
      } catch (ModeChangeException e) {
         mode = oldMode;
         panel.appendOutput("Cannot change mode: " + e.getMessage() + "\n");
      }
   }

   /**
    * Leaves the programming environment for the interactive mode used before it.
    */
   public void leaveProgrammingMode() {
      setMode(lastInteractiveMode);
   }

   /**
    * Returns the file last run with {@link #loadFile(File)}, or null.
    */
   public File getCurrentFile() {
      return currentFile;
   }

   /**
    * Returns the file the history was last saved to, or null.
    */
   public File getHistoryFile() {
      return historyFile;
   }

   /**
    * Returns what the programming environment uses of this controller.
    */
   public ProgrammingContext getProgrammingContext() {
      return programmingContext;
   }

   /**
    * Handles the command-line arguments.  "-open FILE" (or "--open FILE") opens the file in the
    * programming environment, which runs it; "--prog" starts in the programming environment.
    * All other arguments go to {@link Calrira#parseArguments(String[])}, which runs script files
    * (their output goes to the transcript) and returns the expressions given with -e, which are
    * evaluated here and shown in the transcript.
    *
    * @param args the arguments, as main() got them.
    */
   public void processArguments(String[] args) {
      // A null array counts as no arguments.
      if (args == null) {
         args = new String[0];
      }

      Vector rest = new Vector(args.length);
      File openFile = null;
      boolean programming = false;

      for (int i = 0; i < args.length; i++) {
         if (args[i].equals("-open") || args[i].equals("--open")) {
            programming = true;
            // "-open" as the last argument, with no file after it, still starts in the programming
            // mode.
            if (i + 1 < args.length) {
               i++;
               openFile = new File(args[i]);
            }
         } else if (args[i].equals("--prog")) {
            programming = true;
         } else {
            rest.addElement(args[i]);
         }
      }

      String[] calriraArgs = new String[rest.size()];
      rest.copyInto(calriraArgs);

      // Runs on the calling thread without startRunning. The -e expressions are also evaluated
      // here, synchronously.
      String[] expressions = interpreter.parseArguments(calriraArgs);
      if (expressions != null) {
         for (int i = 0; i < expressions.length; i++) {
            // Expressions from -e go into the history like typed lines.
            addHistory(expressions[i], null);
            panel.appendInput("\n" + expressions[i] + "\n");
            showResult(evaluate(expressions[i]));
         }
      }

      if (programming) {
         // The file is passed to the panel even if the panel refused the mode change.
         setMode(PROGRAMMING_MODE);
         if (openFile != null) {
            panel.doLoadFile(openFile);
         }
      }
   }

   /**
    * Evaluates what the user entered and shows it and its result in the transcript.  In the
    * conversion mode, a non-empty "to" converts "from" to it ("from -> to"); in the other modes
    * "to" is ignored.  The input fields are cleared and the line is added to the history.
    * Nothing happens for empty input; while another evaluation runs, this only beeps.
    *
    * @param from the text of the input field.
    * @param to the text of the "to" field, or null.
    */
   public void execute(String from, String to) {
      if ((from == null) || (from.trim().length() == 0)) {
         return;
      }

      // "to" is used only in the conversion mode and only when it is not blank.
      if ((mode != CONVERSION_MODE) || (to == null) || (to.trim().length() == 0)) {
         to = null;
      }

      // For example, from "3 feet" and to "m" give "3 feet -> m".
      final String statement = (to == null) ? from : from + " -> " + to;

      // Checked before anything changes, so input that is refused while busy stays in the fields
      // and is not added to the history.
      if (!startRunning()) {
         return;
      }

      addHistory(from, to);
      panel.setFromText("");
      if (mode == CONVERSION_MODE) {
         panel.setToText("");
      }
      // Each entry starts on a new line (the AWT banner has no newline at its end), so entries
      // are set apart by an empty line.
      panel.appendInput("\n" + statement + "\n");

      startThread(new Runnable() {
         public void run() {
            String value = null;
            try {
               // evaluate catches only CalriraEvaluationException and RuntimeException. The
               // finally clause still ends the run on an Error, with result null, so nothing is
               // shown.
               value = evaluate(statement);
            } finally {
               final String result = value;
               // Panel updates and the running flag go back to the event thread.
               EventQueue.invokeLater(new Runnable() {
                  public void run() {
                     showResult(result);
                     stopRunning();
                  }
               });
            }
         }
      });
   }

   /**
    * Runs a file of definitions or statements in the interpreter ("use file").  Its output and
    * any errors go to the transcript.
    *
    * @param f the file to run.
    */
   public void loadFile(final File f) {
      if (f == null) {
         return;
      }

      if (!startRunning()) {
         return;
      }

      // Recorded before the run, so it is set even if the file fails.
      currentFile = f;
      panel.appendInput("\nuse " + f.getPath() + "\n");

      startThread(new Runnable() {
         public void run() {
            try {
               interpreter.parseFilename(f.getPath());
            } catch (RuntimeException e) {
               // Reported through the interpreter's own output, which goes to the transcript.
               interpreter.getEnvironment().outputln("Error: " + e);
            } finally {
               EventQueue.invokeLater(new Runnable() {
                  public void run() {
                     stopRunning();
                  }
               });
            }
         }
      });
   }

   /**
    * Writes the history, one entry a line, to a file.  A failure is reported in the transcript.
    *
    * @param f the file to write.
    */
   public void saveHistory(File f) {
      if (f == null) {
         return;
      }

      // Recorded even if writing fails.
      historyFile = f;
      PrintWriter out = null;
      try {
         // Always UTF-8, whatever the platform's default encoding is.
         out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
         for (int i = 0; i < history.size(); i++) {
            out.println(((HistoryEntry) history.elementAt(i)).getStatement());
         }
         out.flush();
         // PrintWriter does not throw on write errors; checkError is the only way to see them.
         if (out.checkError()) {
            panel.appendOutput("Error in writing history to " + f.getPath() + "\n");
         }
      } catch (IOException e) {
         // Reached when the file cannot be opened.
         panel.appendOutput("Could not save history to " + f.getPath() + ": " + e + "\n");
      } finally {
         if (out != null) {
            out.close();
         }
      }
   }

   /**
    * Shows the previous entry of the history in the input fields.  The line being typed is kept
    * and comes back with {@link #historyNext()}.
    */
   public void historyPrevious() {
      // Already at the oldest entry.
      if (historyIndex <= 0) {
         Toolkit.getDefaultToolkit().beep();
         return;
      }

      // The typed line is saved only when leaving it, so moving among older entries does not
      // overwrite it.
      if (historyIndex == history.size()) {
         draftFrom = panel.getFromText();
         draftTo = panel.getToText();
      }

      historyIndex--;
      showHistoryEntry();
   }

   /**
    * Shows the next entry of the history in the input fields, or after the last one the line
    * that was being typed.
    */
   public void historyNext() {
      if (historyIndex >= history.size()) {
         Toolkit.getDefaultToolkit().beep();
         return;
      }

      historyIndex++;
      showHistoryEntry();
   }

   private void showHistoryEntry() {
      String from;
      String to;
      // historyIndex equal to history.size() stands for the saved line being typed.
      if (historyIndex >= history.size()) {
         from = draftFrom;
         to = draftTo;
      } else {
         HistoryEntry e = (HistoryEntry) history.elementAt(historyIndex);
         from = e.from;
         to = e.to;
      }

      panel.setFromText((from == null) ? "" : from);
      // The "to" field exists only in the conversion mode.
      if (mode == CONVERSION_MODE) {
         panel.setToText((to == null) ? "" : to);
      }
   }

   private void addHistory(String from, String to) {
      history.addElement(new HistoryEntry(from, to));
      // A new entry moves back to the typing position and drops the saved draft.
      historyIndex = history.size();
      draftFrom = "";
      draftTo = "";
   }

   /**
    * Evaluates one statement and returns the text to show for it: the formatted result, or the
    * error.
    */
   private String evaluate(String statement) {
      try {
         return interpreter.parseString(statement);
      } catch (CalriraEvaluationException e) {
         return "Error: " + e.getMessage();
      } catch (RuntimeException e) {
         return "Error: " + e;
      }
   }

   private void showResult(String result) {
      // Null and empty results add nothing to the transcript.
      if ((result != null) && (result.length() > 0)) {
         panel.appendOutput(result + "\n");
      }
   }

   /**
    * Marks the start of an evaluation, or beeps and returns false if one is running already.
    */
   private boolean startRunning() {
      // The check and the set happen under one lock, so two threads can never both start. The
      // panel is told outside the lock.
      synchronized (this) {
         if (running) {
            Toolkit.getDefaultToolkit().beep();
            return false;
         }
         running = true;
      }
      panel.setInteractiveRunning(true);
      return true;
   }

   private void stopRunning() {
      synchronized (this) {
         running = false;
      }
      panel.setInteractiveRunning(false);
   }

   private void startThread(Runnable r) {
      Thread t = new Thread(r, "Calrira evaluation");
      // A daemon thread, so an evaluation that is still running does not keep the JVM alive.
      t.setDaemon(true);
      t.start();
   }

   /**
    * One entered line: the input and, in the conversion mode, what it was converted to.
    */
   private static class HistoryEntry {
      /**
       * to is null except for conversions.
       */
      final String from;
      final String to;

      HistoryEntry(String from, String to) {
         this.from = from;
         this.to = to;
      }

      String getStatement() {
         return (to == null) ? from : from + " -> " + to;
      }
   }

   /**
    * What the programming environment ({@link ProgrammingPanel}, {@link SwingProgrammingPanel})
    * uses of the controller: running a program, and leaving the programming mode.
    */
   public class ProgrammingContext {

      /**
       * Goes back from the programming environment to the interactive mode used before it.
       */
      public void leaveProgrammingMode() {
         InteractiveController.this.leaveProgrammingMode();
      }

      /**
       * Runs a program on a thread of its own.  While it runs, the interpreter's output goes to
       * out; its result, if any, and any error are written there too.  Afterwards whenDone (if not
       * null) runs on the event thread.
       *
       * @param program the text of the program.
       * @param out where the program's output goes.
       * @param whenDone what to do when the program has ended, or null.
       * @return false (after a beep) if another evaluation was running, so nothing was started.
       */
      public boolean runProgram(final String program, final OutputManager out,
                                final Runnable whenDone) {
         if (!startRunning()) {
            return false;
         }

         startThread(new Runnable() {
            public void run() {
               Environment env = interpreter.getEnvironment();
               OutputManager old = env.getOutputManager();
               // The interpreter is shared, so for the program's whole run all of its output goes
               // to out. startRunning ensures no other evaluation runs at the same time.
               env.setOutputManager(out);
               try {
                  String result = interpreter.parseString(program);
                  if ((result != null) && (result.length() > 0)) {
                     out.outputln(result);
                  }
               } catch (CalriraEvaluationException e) {
                  out.outputln("Error: " + e.getMessage());
               } catch (RuntimeException e) {
                  out.outputln("Error: " + e);
               } finally {
                  // Restored whether the program ended normally or failed.
                  env.setOutputManager(old);
                  EventQueue.invokeLater(new Runnable() {
                     public void run() {
                        // Running is cleared before whenDone, so whenDone may start another
                        // evaluation.
                        stopRunning();
                        if (whenDone != null) {
                           whenDone.run();
                        }
                     }
                  });
               }
            }
         });
         return true;
      }
   }
}
