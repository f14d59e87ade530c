package calrira.gui;

import calrira.io.OutputManager;
import calrira.parser.Calrira;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

/**
 * This is a GUI panel which acts as the UI for interactive mode in Calrira.  It
 * has several modes which can be selected dynamically.
 *
 * When the GUI comes up, it will focus on the "from" field.
 *
 */
public class InteractivePanel
extends Panel
implements OutputManager, InteractiveModeListener, CalriraPanel {



   /**
    * The text area which displays the history of statements entered in
    * interactive mode and their results.
    */
   private TextArea outputArea;

   /**
    * The text field which is used to enter units from.
    */
   TextField fromField;

   /**
    * Input field used only in mode 3. From the first entry into mode 3 on, its font is a
    * monospaced copy of fromField's style and size.
    */
   TextArea multiLineField;

   /**
    * Set on the first switch into mode 3, so the monospaced sync happens there only once;
    * applyFont keeps it in step afterwards.
    */
   private boolean monospaceApplied;

   /**
    * The field whose text is executed and recalled: multiLineField in mode 3, fromField in every
    * other mode. Unlike activeField, it does not follow focus.
    */
   private TextComponent activeFromField;

   /**
    * The text field which is used to enter units to.  This is only shown in
    * the two-field mode.
    */
   TextField toField;

   /**
    * The most recently focused input field, tracked separately from
    * activeFromField.
    */
   TextComponent activeField;

   private InteractiveToolbar toolbar;

   private FileDialog useFileDialog;
   private FileDialog saveHistoryDialog;

   private int width;
   private int height;

   private int fontSize = 14;

   /**
    * A "go" button to do a calculation.  This also is triggered by Enter in the
    * text field.
    */
   private Button goButton;

   /**
    * The panel which contains the operating buttons and fields at the bottom of
    * the window.  It is added at the <tt>BorderLayout.SOUTH</tt> position of
    * the main panel.
    */
   private Panel southPanel;

   /**
    * The panel which contains the "From:" and "To:" text fields in conversion
    * or other modes and "Go" button.
    */
   private Panel entryPanel;

   /**
    * The panel which contains the "From:" text field and "Go" button in
    * interactive mode.
    */
   private Panel modePanel;

   /**
    * The panel which contains the text fields in conversion mode.
    */
   private Panel fieldsPanel;

   /**
    * The panel that contains the labels "From:" and "To:" in conversion mode.
    */
   private Panel labelsPanel;

   /**
    * The panel for the programmer's environment.
    */
   private ProgrammingPanel programmingPanel;

   /**
    * The main panel of the window -- the holder of the output text area and the
    * southPanel.  The toolbar is also added to this panel, possibly.
    */
   private Panel mainPanel;

   /**
    * The Frame which holds this panel.
    */
   private Frame frame;

   /**
    * False gives the output area white-on-black colors. The value is also handed to the
    * programming panel when that panel is created.
    */
   private boolean useDefaultColors;

   private FontChooser2 fontChooser;

   private CalriraMenuBar2 menuBar;

   /**
    * This controls the modal interactive and conversion modes in a
    * toolkit-independent manner.
    */
   InteractiveController controller;

   public InteractivePanel(final int initMode) {
     this(initMode, false);
   }

   public InteractivePanel(final int initMode, final boolean useDefaultColors) {
      // The controller must exist before buildComponents, which reads its mode for the first
      // layout.
      controller = new InteractiveController(initMode,this, false, null);

      // Set up the remaining data.
      controller.getInterpreter().getEnvironment().setOutputManager(this);
      controller.getInterpreter().getEnvironment().getGraphicsViewFactory().setName("ScalingTranslatingCanvasFrame");

      this.useDefaultColors = useDefaultColors;
      frame = null;
      programmingPanel = null;
      menuBar = null;
      useFileDialog = null;
      saveHistoryDialog = null;
      // Default frame size, read only by initializeFrame. setWidth and setHeight must be called
      // before that method to take effect.
      width = 500;
      height = 400;
      fontChooser = null;
      monospaceApplied = false;

      buildComponents();
   }

   /** 
    * Setup the components of this panel
    */
   private void buildComponents()
   {
      // The toolbar stays null until setToolbar; layoutForMode leaves it out while it is null.
      toolbar = null;

      // Create the general output area
      mainPanel = new Panel(new BorderLayout());
      setLayout(new BorderLayout());

      final Label fromLabel = new Label("From:");
      final Label toLabel = new Label("To:");

      // Create the area which shows the output of previous queries
      outputArea = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
      // Shared by fromField, toField and multiLineField; multiLineField keeps it only until mode 3
      // is first entered.
      final Font inputFont = new Font("SansSerif", Font.PLAIN, fontSize);

      outputArea.append("Calrira - Copyright 2000-2018 Jane Doe, jdoe@mail.example\n");
      outputArea.append(" https://language.example/\n");
      outputArea.append("Enter calculations in the text fields at bottom.\n");
      outputArea.append("Use up/down arrows to repeat/modify previous calculations.");
      outputArea.setEditable(false);

      if (!useDefaultColors) {
        // Set default foreground and background colors to a 80's style "video
        // terminal" appearance.
        setOutputBackground(Color.black);
        setOutputForeground(Color.white);
      }

      mainPanel.add( outputArea, BorderLayout.CENTER);

      goButton = new Button("Go");
      goButton.addActionListener(new ActionListener() {
         public void actionPerformed(final ActionEvent e) {
            // toField's text is passed in every mode, including modes where that field is not
            // shown.
            controller.execute(getFromText(), getToText());
         }
         });


      final KeyAdapter navigationKeys = new KeyAdapter() {
       public void keyPressed(final KeyEvent e) {
                int keyCode = e.getKeyCode();

                // Consumed so the text field does not also act on the arrow key.
                if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_KP_UP) {
                    controller.historyPrevious();
                    e.consume();
                }

                if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_KP_DOWN) {
                    controller.historyNext();
                    e.consume();
                }
            }
       };

      // Used for programmer multi-line field: Modifier-up/down to recall
      // prev/next.  Modifier-Enter to execute.
      final KeyAdapter multiLineKeys = new KeyAdapter() {
       // The text area needs plain arrows and Enter for editing, so history and execution require
       // Ctrl here. Consuming the key stops the text area from also handling it.
       public void keyPressed(final KeyEvent e) {
                int keyCode = e.getKeyCode();

                if ((keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_KP_UP) &&
                    ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)) {
                    controller.historyPrevious();
                    e.consume();
                }

                if ((keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_KP_DOWN)
                    && ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)
                   ) {
                    controller.historyNext();
                    e.consume();
                }

                if (keyCode == KeyEvent.VK_ENTER &&
                    ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)) {
                    controller.execute(getFromText(), getToText());
                    e.consume();
                }
            }
       };


      fromField = new TextField();
      fromField.setFont(inputFont);

      multiLineField = new TextArea(4, 80);
      multiLineField.setFont(inputFont);

      toField = new TextField();
      toField.setFont(inputFont);

      activeFromField = fromField;
      activeField = fromField;


      // Enter in a TextField fires an action event. multiLineField is a TextArea, so it relies on
      // Ctrl-Enter instead.
      final ActionListener enter = new ActionListener() {
         public void actionPerformed(final ActionEvent e) {
            controller.execute(getFromText(), getToText());
         }
      };
      fromField.addActionListener(enter);
      toField.addActionListener(enter);

      // activeField follows focus across all three inputs, independent of the mode.
      fromField.addFocusListener(new FocusAdapter() {
         public void focusGained(final FocusEvent e) {
            activeField = fromField;
         }
      });

      multiLineField.addFocusListener(new FocusAdapter() {
         public void focusGained(final FocusEvent e) {
            activeField = multiLineField;
         }
      });

      toField.addFocusListener(new FocusAdapter() {
         public void focusGained(final FocusEvent e) {
            activeField = toField;
         }
      });

      fromField.addKeyListener( navigationKeys );
      multiLineField.addKeyListener( multiLineKeys );
      toField.addKeyListener( navigationKeys );


      // This is our "operating panel" on the bottom of the window.
      southPanel = new Panel( new BorderLayout());
      mainPanel.add( southPanel, BorderLayout.SOUTH );

      // Two rows, matching labelsPanel, so the From and To fields line up with their labels.
      fieldsPanel = new Panel( new GridLayout(2,1));
      entryPanel = new Panel( new BorderLayout() );
      modePanel = new Panel (new BorderLayout());
      labelsPanel = new Panel( new GridLayout(2,1));
      labelsPanel.add( fromLabel );
      labelsPanel.add( toLabel );


      // Put it all on the frame
      add(mainPanel, BorderLayout.CENTER);

      // Builds the south panel for the controller's starting mode.
      layoutForMode(controller.getMode());
   }

   public TextComponent getActiveFromField() {
     return activeFromField;
   }

   /**
    * Return the current mode.
    *
    * @return the current mode
    */
   public int getMode() {
      return controller.getMode();
   }

   public void setFrame(final Frame frame) {
      this.frame = frame;
   }

   public void selectFont() {
      if (fontChooser == null) {
         fontChooser = new FontChooser2(frame, outputArea.getFont());
      }

      fontChooser.showChooser();

      applyFont(fontChooser.getFont());
   }

   /**
    * A null font, or no outputArea yet, changes nothing but still returns focus to the input.
    * syncMonospaceFont must follow fromField.setFont because it copies that field's style and
    * size.
    */
   private void applyFont(Font f) {
       if ((f != null) && (outputArea != null)) {
           outputArea.setFont(f);
           fromField.setFont(f);
           syncMonospaceFont();
           toField.setFont(f);

           validate();
       }

       setFocus();
   }

   // positive inc increases the font size, negative inc decreases it
   public void fontSizeChange(final int inc) {
     Font f = outputArea.getFont();

     // Clamped at 1; for example, size 2 with inc -3 gives 1.
     int size = f.getSize() + inc;
     if (size < 1) size = 1;

     applyFont(new Font(f.getName(), f.getStyle(), size));
   }

   // sets the font size to the given value, resetting the font to SansSerif plain
   public void setFontSize(final int size) {
     // This resets the face and style as well, not only the size.
     fontSize = size;
     if (outputArea != null) {
       applyFont(new Font("SansSerif", Font.PLAIN, fontSize));
     }
   }

  private void syncMonospaceFont() {
    java.awt.Font baseFont = fromField.getFont();
    if (baseFont != null) {
      // For example, a 14-point bold fromField gives a 14-point bold monospaced multi-line field.
      multiLineField.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, baseFont.getStyle(), baseFont.getSize()));
    }
  }

   /**
    * Called by <tt>controller</tt> when the GUI should change its mode.
    *
    * @param oldMode the old mode
    * @param newMode the new mode
    */
   public void modeChangeRequested(final int oldMode, final int newMode) {
     if (newMode == InteractiveController.MULTI_LINE_MODE) {
       if (!monospaceApplied) {
         syncMonospaceFont();
         monospaceApplied = true;
       }
       activeFromField = multiLineField;
     } else {
       activeFromField = fromField;
     }

      // Mode 2 swaps the whole content for the programming panel. mainPanel is kept in its field
      // so it can be put back.
      if (newMode == InteractiveController.PROGRAMMING_MODE) {
         removeAll();
         ensureProgrammingPanel();
         add(programmingPanel, BorderLayout.CENTER);
         programmingPanel.setTitle();
         validate();
         programmingPanel.setFocus();
      } else {
         // Restore the main panel if we are coming out of the programming panel
         if (  (oldMode != InteractiveController.CONVERSION_MODE) &&
               (oldMode != InteractiveController.ONE_LINE_MODE) &&
               (oldMode != InteractiveController.MULTI_LINE_MODE)) {
            // Only when leaving a mode other than 0, 1 or 3 is mainPanel re-added; those three
            // modes never remove it.
            removeAll();
            add(mainPanel, BorderLayout.CENTER);
         }

         layoutForMode(newMode);

         if (newMode == InteractiveController.CONVERSION_MODE) {
            // Entering mode 0 shows toField, so text left over from other modes is cleared.
            toField.setText("");
         }

         // Set title if appropriate
         if (frame != null) {
            frame.setTitle("Calrira");
         }

         validate();
         moveOutputCaretToEnd();
         setFocus();
      }

      if (menuBar != null) {
         // The menu bar is told of every mode change, mode 2 included.
         menuBar.onModeChanged(newMode);
      }
   }

   private void ensureProgrammingPanel() {
       // Created lazily with the frame as it stands at that moment; a later setFrame does not
       // reach an existing programming panel. The menu bar is passed on every call, so one set
       // after creation is still picked up.
       if (programmingPanel == null) {
          programmingPanel = new ProgrammingPanel(frame, useDefaultColors, controller.getProgrammingContext());
       }

       programmingPanel.setMenuBar(menuBar);
   }

   /**
    * Called by the controller when it starts evaluating something and again when it is done.
    *
    * @param b true while an evaluation is running.
    */
   public void setInteractiveRunning(final boolean b) {
      if (menuBar != null) {
         menuBar.setRunning(b);
      }
   }

   public void clearOutput() {
      outputArea.setText("");
   }

   public void useFile() {
      if (useFileDialog == null) {
         useFileDialog = new FileDialog(frame, "Use File");
      }

      // The dialog is reused. Its directory is set to user.dir only while the controller has no
      // current file; otherwise the directory is left as it is.
      useFileDialog.setMode(FileDialog.LOAD);

      if (controller.getCurrentFile() == null) {
         // Set current directory
         useFileDialog.setDirectory(System.getProperty("user.dir"));
      }

      // FileDialog is modal, so this blocks until the user picks a file or cancels.
      useFileDialog.show();

      java.lang.String newfileString = useFileDialog.getFile();
      // Focus is restored before the cancel check, so it comes back either way.
      setFocus();

      if (newfileString == null) {  // Cancel pressed
         return;
      }

      // We have a selected file.

      // Transform into a File instance.
      File newfile = new File(useFileDialog.getDirectory(), newfileString);

      controller.loadFile(newfile);
   }

   /**
    * Do the "save history" function, presenting a file dialog.
    */
   public void saveHistory() {
      if (saveHistoryDialog == null) {
         saveHistoryDialog = new FileDialog(frame, "Save History");
      }

      // Same reuse and starting-directory rule as useFile, keyed on the history file.
      saveHistoryDialog.setMode(FileDialog.SAVE);

      if (controller.getHistoryFile() == null) {
         // Set current directory
         saveHistoryDialog.setDirectory(System.getProperty("user.dir"));
      }

      saveHistoryDialog.show();

      java.lang.String newfileString = saveHistoryDialog.getFile();
      setFocus();

      if (newfileString == null) {  // Cancel pressed
         return;
      }

      // We have a selected file.
      // Transform into a File instance.
      File newfile = new File(saveHistoryDialog.getDirectory(), newfileString);

      controller.saveHistory(newfile);
   }

   private void layoutForMode(final int mode) {
      // All four containers are emptied and refilled, so repeated calls for one mode give the same
      // layout. Modes other than 0, 1 and 3 leave only the toolbar in the south panel.
      southPanel.removeAll();
      modePanel.removeAll();
      entryPanel.removeAll();
      fieldsPanel.removeAll();

      if (toolbar != null) {
         // The toolbar sits above the input fields.
         southPanel.add(toolbar, BorderLayout.NORTH);
      }


      if (mode == InteractiveController.CONVERSION_MODE) {
         fieldsPanel.add(fromField);
         fieldsPanel.add(toField);

         entryPanel.add(labelsPanel, BorderLayout.WEST);
         entryPanel.add(fieldsPanel, BorderLayout.CENTER);
         entryPanel.add(goButton, BorderLayout.EAST);

         southPanel.add(entryPanel, BorderLayout.CENTER);
      } else if (mode == InteractiveController.ONE_LINE_MODE || mode == InteractiveController.MULTI_LINE_MODE) {
        if (mode == InteractiveController.ONE_LINE_MODE) {
          modePanel.add(fromField, BorderLayout.CENTER);
        }
        else {
          modePanel.add(multiLineField, BorderLayout.CENTER);
        }
        modePanel.add(goButton, BorderLayout.EAST);

        southPanel.add(modePanel, BorderLayout.CENTER);
     }
     validate();
   }

   /**
    * Move both text fields to the end of their respective contents.
    */
   private void moveCaretsToEnd() {
      moveCaretToEnd(getActiveFromField());
      // toField is only shown in mode 0.
      if (controller.getMode() == InteractiveController.CONVERSION_MODE) {
         moveCaretToEnd(toField);
      }
   }

   private void moveCaretToEnd(final TextComponent f) {
      // The caret goes just past the last character; for "3 m" that is position 3.
      f.setCaretPosition(f.getText().length());
   }

   /**
    * Move the main output to the end of the output.
    */
   private void moveOutputCaretToEnd() {
      moveCaretToEnd(outputArea);
   }

   /**
    * Set the focus to the active input field.
    */
   public void setFocus() {
      getActiveFromField().requestFocus();
   }

   // OutputManager interface

   /**
    * Returns the Calrira instance behind this panel.
    *
    * @return the Calrira instance behind this panel.
    */
   public Calrira getInterpreter() {
      return controller.getInterpreter();
   }

   /**
    * Adds the given string to the output area.
    *
    * @param s the String to append
    */
   public void output(final String s) {
      outputArea.append(s);
      moveOutputCaretToEnd();
   }

   /**
    * Adds the given string (with newline appended) to the output area.
    *
    * @param s the String to append
    */
   public void outputln(final String s) {
      outputArea.append(s + "\n");
      moveOutputCaretToEnd();
   }

   /**
    * This component does not have a raw output stream that can be written to.
    *
    * @return null.
    */
   public java.io.OutputStream getRawOutputStream() {
      // Always null for this panel.
      return null;
   }

   public TextComponent getActiveField() {
       return activeField;
   }

   public void appendInput(final String s) {
      // Echoed input and results go to the same output area.
      outputArea.append(s);
      moveOutputCaretToEnd();
   }

   public void appendOutput(final String s) {
      outputArea.append(s);
      moveOutputCaretToEnd();
   }

   public void setToolbar(final InteractiveToolbar toolbar, final int mode) {
      this.toolbar = toolbar;
      // Laid out again so the toolbar appears in the south panel at once.
      layoutForMode(mode);
   }

   public static Frame initializeFrame(final InteractivePanel form, final boolean addMenuBar, final boolean addAllMenuItems) {
      // Create the frame and set the layout to Border
      final Frame f = new Frame("Calrira");
      // Order matters here. setFrame runs before the menu bar and toolbar are built, so they and
      // any programming panel made later get this frame. The size is read from form.width and
      // form.height, so setWidth and setHeight must come first.
      f.setLayout(new BorderLayout());
      f.add( form, BorderLayout.CENTER );

      FrameUtils.prepareFrame(f);

      form.setFrame(f);

      if (addMenuBar) {
         final CalriraMenuBar2 fmb = new CalriraMenuBar2(f, form, addAllMenuItems);
         f.setMenuBar(fmb);

         // Tell the panel about the menu
         form.setMenuBar(fmb);
      }

      // Set up the toolbar
      final InteractiveToolbar toolbar = new InteractiveToolbar(form, f);
      form.setToolbar(toolbar, form.getController().getMode());

      // Use this frame for input requests
      form.getInterpreter().getEnvironment().setInputManager(new FrameInputManager(f));


      // set the size of the main frame
      f.setSize(form.width, form.height);

      f.addWindowListener(new WindowAdapter() {
         public void windowClosing(final WindowEvent e) {
            // Closing this frame ends the whole JVM, not only this window.
            System.exit(0);
         }

         public void windowOpened(final WindowEvent e) {
            // Focus is requested once the window is open and able to take it.
            form.setFocus();
         }
      });

      // Set icon, if the icon resource is found.
      URL iconURL = form.getClass().getResource("/data/icon.gif");
      // The icon is optional; without the resource, the platform default stays.
      if (iconURL != null) {
         Toolkit tk = f.getToolkit();
         if (tk != null) {
            Image im = tk.getImage(iconURL);
            if (im != null) {
               f.setIconImage(im);
            }
         }
      }

      // Show the frame
      f.setVisible(true);

      return f;
   }

   /**
    * Set the background color of the output.  Null is allowed.
    *
    * @param c the color to set of the output's background.
    */
   public void setOutputBackground(final Color c) {
      outputArea.setBackground(c);
   }

   /**
    * Set the foreground color of the output.  Null is allowed.
    *
    * @param c the color to set of the output's foreground.
    */
   public void setOutputForeground(final Color c) {
      outputArea.setForeground(c);
   }

   /**
    * Gets the programming environment panel, creating it if necessary.
    *
    * @return the ProgrammingPanel.
    */
   public ProgrammingPanel getProgrammingPanel() {
      ensureProgrammingPanel();
      return programmingPanel;
   }

   /**
    * Sets the CalriraMenuBar2 which is used to control this GUI.
    *
    * @param menuBar the menu bar to use.
    */
   public void setMenuBar(CalriraMenuBar2 menuBar) {
      this.menuBar = menuBar;
      // An existing programming panel gets the new menu bar now; one made later gets it from
      // ensureProgrammingPanel.
      if (programmingPanel != null) {
         programmingPanel.setMenuBar(this.menuBar);
      }
   }

   public void setWidth(final int width) {
      // This only takes effect if set before initializeFrame.
      this.width = width;
   }

   public void setHeight(final int height) {
      this.height = height;
   }

   /**
    * Returns the controller behind this GUI.
    *
    * @return the InteractiveController for this UI.
    */
   public InteractiveController getController() {
      return controller;
   }

   /**
    * Set the text in the from field.
    */
    public void setFromText(final String text) {
      // Writes to multiLineField in mode 3 and to fromField otherwise.
      getActiveFromField().setText(text);

      moveCaretsToEnd();
   }

    /**
     * Returns the text in the from field.
     *
     * @return the text in the from field
     */
    public String getFromText() {
        return getActiveFromField().getText();
    }

    /**
     * Returns the text in the to field.
     *
     * @return the text in the to field, or null if there is no to field.
     */
    public String getToText() {
        if (toField != null) {
            return toField.getText();
        } else {
            return null;
        }
    }

    /**
     * Set the text in the to field.
     *
     * @param text the text to set.
     */
    public void setToText(final String text) {
        toField.setText(text);
        moveCaretsToEnd();
    }

    public void doLoadFile(File f) {
       // Loads into the programming panel, creating it if needed, without switching to mode 2.
       ensureProgrammingPanel();
       programmingPanel.doLoadFile(f);
    }


   public static void main(String[] args) {
      // Mode 0 with the white-on-black output colors.
      InteractivePanel panel = new InteractivePanel(InteractiveController.CONVERSION_MODE);

      // Arguments are handled before the frame is shown.
      panel.getController().processArguments(args);

      // Finally, set up the containing frame and show it.
      initializeFrame(panel, true, true);
   }
}
