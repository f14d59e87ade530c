package calrira.gui;

import calrira.expr.Environment;
import calrira.io.InputManager;
import calrira.io.InputOption;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Asks the user for input (the <tt>input[...]</tt> functions) through a Swing dialog over a
 * frame.  The dialog is shown on the event thread, whichever thread asks.  Cancelling it gives
 * null, as end of input does in text mode.
 */
public class SwingInputManager implements InputManager {

  /**
   * The frame the dialogs belong to.
   */
  private JFrame frame;

  /**
   * Creates an input manager whose dialogs belong to the given frame.
   */
  public SwingInputManager(JFrame frame) {
    this.frame = frame;
  }

  /**
   * Asks for one value.
   *
   * @param prompt the question.
   * @param defaultValue the value the field starts with, or null.
   * @param env the environment that asks (not used).
   * @return the text entered, or null if the dialog was cancelled.
   */
  public String input(String prompt, String defaultValue, Environment env) {
    String[] ret = ask("Input", new String[] { prompt }, new String[] { defaultValue });
    // A cancelled dialog gives null rather than an array.
    return (ret == null) ? null : ret[0];
  }

  /**
   * Asks for several values in one dialog, one field for each prompt and default value pair.
   *
   * @param prompt the title of the dialog.
   * @param options the prompts and default values.
   * @param env the environment that asks (not used).
   * @return the texts entered, in order, or null if the dialog was cancelled.
   */
  public String[] input(String prompt, InputOption[] options, Environment env) {
    String[] prompts = new String[options.length];
    String[] defaults = new String[options.length];
    for (int i = 0; i < options.length; i++) {
      prompts[i] = options[i].first;
      defaults[i] = options[i].second;
    }
    // A null or empty title becomes "Input".
    return ask(((prompt == null) || (prompt.length() == 0)) ? "Input" : prompt, prompts, defaults);
  }

  /**
   * Shows the dialog on the event thread and waits for the answer.
   */
  private String[] ask(final String title, final String[] prompts, final String[] defaults) {
    // On the event thread the dialog is shown directly, since invokeAndWait cannot be called from
    // that thread.
    if (SwingUtilities.isEventDispatchThread())
      return showDialog(title, prompts, defaults);

    // The answer comes back through a one-element array because the Runnable can only use final
    // locals.
    final String[][] answer = new String[1][];
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          answer[0] = showDialog(title, prompts, defaults);
        }
      });
    }
    catch (InterruptedException e) {
      // The interrupt flag is set again so the caller can see it. The request counts as cancelled.
      Thread.currentThread().interrupt();
      return null;
    }
    catch (InvocationTargetException e) {
      // A failure while showing the dialog is reported and counts as cancelled.
      System.err.println("SwingInputManager:  " + e.getCause());
      return null;
    }
    return answer[0];
  }

  private String[] showDialog(String title, String[] prompts, String[] defaults) {
    JPanel labels = new JPanel(new GridLayout(prompts.length, 1, 0, 4));
    JPanel inputs = new JPanel(new GridLayout(prompts.length, 1, 0, 4));
    JTextField[] fields = new JTextField[prompts.length];

    for (int i = 0; i < prompts.length; i++) {
      // A null prompt or default value is shown as an empty label or field.
      labels.add(new JLabel((prompts[i] == null) ? "" : prompts[i]));
      fields[i] = new JTextField((defaults[i] == null) ? "" : defaults[i], 25);
      inputs.add(fields[i]);
    }

    // The first field takes the focus when the dialog shows it.
    if (fields.length > 0) {
      final JTextField first = fields[0];
      first.addAncestorListener(new AncestorListener() {
        public void ancestorAdded(AncestorEvent e) {
          // The listener removes itself so the focus is set only the first time the field is
          // shown. The request is queued so it follows the dialog's own focus handling.
          first.removeAncestorListener(this);
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              first.requestFocusInWindow();
              first.selectAll();
            }
          });
        }
        public void ancestorRemoved(AncestorEvent e) { }
        public void ancestorMoved(AncestorEvent e) { }
      });
    }

    JPanel p = new JPanel(new BorderLayout(6, 0));
    p.add(labels, BorderLayout.WEST);
    p.add(inputs, BorderLayout.CENTER);

    int choice = JOptionPane.showConfirmDialog(frame, p, title, JOptionPane.OK_CANCEL_OPTION,
                                               JOptionPane.QUESTION_MESSAGE);
    // Anything but OK, including closing the dialog, counts as cancel.
    if (choice != JOptionPane.OK_OPTION)
      return null;

    String[] ret = new String[fields.length];
    for (int i = 0; i < fields.length; i++)
      ret[i] = fields[i].getText();
    return ret;
  }
}
