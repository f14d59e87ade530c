package calrira.gui;

import calrira.expr.Environment;
import calrira.io.InputManager;
import calrira.io.InputOption;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks the user for input (the <tt>input[...]</tt> functions) through a modal AWT dialog over a
 * frame.  Cancelling the dialog or closing it gives null, as end of input does in text mode.
 */
public class FrameInputManager implements InputManager {

   /**
    * The frame the dialogs belong to.
    */
   private Frame frame;

   /**
    * Creates an input manager whose dialogs belong to the given frame.
    *
    * @param frame the owner of the dialogs.
    */
   public FrameInputManager(Frame frame) {
      this.frame = frame;
   }

   /**
    * Asks for one value.
    *
    * @param prompt the question, shown in the dialog.
    * @param defaultValue the value the field starts with, or null.
    * @param env the environment that asks (not used).
    * @return the text entered, or null if the dialog was cancelled.
    */
   public String input(String prompt, String defaultValue, Environment env) {
      // A one-field dialog; the single answer is the first element.
      String[] ret = ask("Input", new String[] { prompt }, new String[] { defaultValue });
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
      // With no options the dialog has only its buttons, and OK returns an empty array.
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
    * Shows the modal dialog and waits for it to close.
    */
   private String[] ask(String title, String[] prompts, String[] defaults) {
      final Dialog dialog = new Dialog(frame, title, true);
      final TextField[] fields = new TextField[prompts.length];
      // A one-element array, because the anonymous listener can only reach final locals yet must
      // record the choice.
      final boolean[] accepted = new boolean[1];

      Panel labels = new Panel(new GridLayout(prompts.length, 1));
      Panel inputs = new Panel(new GridLayout(prompts.length, 1));

      final ActionListener ok = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            accepted[0] = true;
            // Disposing ends the modal setVisible call in ask.
            dialog.dispose();
         }
      };

      for (int i = 0; i < prompts.length; i++) {
         // A null prompt or default shows as empty.
         labels.add(new Label((prompts[i] == null) ? "" : prompts[i]));
         fields[i] = new TextField((defaults[i] == null) ? "" : defaults[i], 30);
         // Enter in the last field accepts; in the others it moves on.
         if (i == prompts.length - 1) {
            fields[i].addActionListener(ok);
         } else {
            final int index = i;
            fields[i].addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  // index + 1 exists here, because this branch is never taken for the last field.
                  fields[index + 1].requestFocus();
               }
            });
         }
         inputs.add(fields[i]);
      }

      Panel fieldsPanel = new Panel(new BorderLayout(5, 0));
      fieldsPanel.add(labels, BorderLayout.WEST);
      fieldsPanel.add(inputs, BorderLayout.CENTER);

      Button okButton = new Button("OK");
      okButton.addActionListener(ok);
      Button cancelButton = new Button("Cancel");
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            dialog.dispose();
         }
      });

      Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(okButton);
      buttons.add(cancelButton);

      dialog.setLayout(new BorderLayout());
      dialog.add(fieldsPanel, BorderLayout.CENTER);
      dialog.add(buttons, BorderLayout.SOUTH);

      dialog.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            dialog.dispose();
         }

         // Focus is set once the window is open. selectAll means typing replaces the default
         // value.
         public void windowOpened(WindowEvent e) {
            if (fields.length > 0) {
               fields[0].requestFocus();
               fields[0].selectAll();
            }
         }
      });

      dialog.pack();
      if (frame != null) {
         dialog.setLocationRelativeTo(frame);
      }

      // Modal: this blocks until the dialog is disposed.
      dialog.setVisible(true);

      // Cancel and closing the window both dispose without setting accepted.
      if (!accepted[0]) {
         return null;
      }

      String[] ret = new String[fields.length];
      for (int i = 0; i < fields.length; i++) {
         // The fields still hold their text after the dialog is disposed.
         ret[i] = fields[i].getText();
      }
      return ret;
   }
}
