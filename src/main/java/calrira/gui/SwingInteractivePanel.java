package calrira.gui;

import calrira.io.OutputManager;
import calrira.parser.Calrira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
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
import java.io.OutputStream;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * A Swing panel for interactive use of Calrira.  This is just the UI -- logic is abstracted
 * into the InteractiveController.
 */
public class SwingInteractivePanel extends JPanel implements OutputManager, CalriraPanel {
  private JTextPane textPane;

  // Input components: the single-line from field and the multiline input area
  JTextField fromField;
  JTextArea inputArea;

  // The component currently used for from-input: fromField or inputArea
  private JTextComponent activeFromField;

  JTextField toField;
  JTextComponent lastFocusedField;

  InteractiveController controller;

  private FontChooser fontChooser;
  private CalriraMenuBar menuBar;

  private JPanel mainPanel;
  private JFrame frame;
  private JPanel bottomPanel;
  private JPanel fieldsPanel;
  private JPanel singleRowPanel;
  private JPanel fieldGridPanel;

  private JPanel labelPanel;

  private JFileChooser useFileChooser;
  private JFileChooser saveHistoryChooser;

  private int width;
  private int height;
  private int fontSize = 14;

  private JButton goButton;
  private SwingProgrammingPanel programmingPanel;

  // Tracks whether the monospace font has been applied to inputArea (lazy, once)
  private boolean monospaceApplied;

  /**
   * m is the starting mode passed to the controller. The panel registers itself as the
   * interpreter's output sink before the layout is built, because building writes the banner
   * through the text styles.
   */
  public SwingInteractivePanel(int m) {
    controller = new InteractiveController(m, this, false, null);
    controller.getInterpreter().getEnvironment().setOutputManager(this);
    controller.getInterpreter().getEnvironment().getGraphicsViewFactory().setName("ScalingTranslatingJComponentFrame");

    menuBar = null;
    useFileChooser = null;
    saveHistoryChooser  = null;
    width = 500;
    height = 400;
    monospaceApplied = false;

    buildLayout();
  }

  private void buildLayout() {
    setLayout(new BorderLayout());
    mainPanel = new JPanel(new BorderLayout());
    setLayout(new BorderLayout());  
    JLabel fLabel = new JLabel("From:");
    JLabel tLabel = new JLabel("To:");
    textPane = new JTextPane();
    textPane.setEditorKit(new TranscriptEditorKit());
    JScrollPane jsp = new JScrollPane(textPane);
    
    
    // Set up styles
    addTextStyles();
    
    appendStyled("Calrira\n", "banner");
    appendStyled("Copyright 2000-2018 Jordan Wells, jwells@mail.example\n" +
                    "https://www.calc.example/\n" +
                    "Enter calculations in the text fields at bottom.\n" +
                    "Use up/down arrows to repeat/modify previous calculations.\n", "regular");
    
    textPane.setEditable(false);

    textPane.setBackground(Color.black);
    textPane.setForeground(Color.white);
    mainPanel.add(jsp, BorderLayout.CENTER);

    goButton = new JButton("Go");
    final ActionListener goListener = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            controller.execute(getFromText(), getToText());
          }
        };
    goButton.addActionListener(goListener);

    textPane.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        // Forward typed keys on the transcript to the input field.
        if (e.isActionKey() || ((e.getModifiers() & ~(InputEvent.SHIFT_MASK | InputEvent.SHIFT_DOWN_MASK) ) != 0) )
          return;
        // Typed characters are appended to the active from component and focus moves there, so
        // typing carries on in the input field after a click on the read-only transcript.
        setFromText(getFromText() + e.getKeyChar());
        setFocus();
        return;
      }
    });

    // KeyAdapter for the single-line from and to fields.
    //
    // This intercepts the up-arrow and down-arrow keys and does
    // previous- and next-input commands on them.  It leaves the
    // other keys untouched.
    final KeyAdapter historyKeys = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        int c = e.getKeyCode();
        // Both the main and the keypad arrows step through history; consuming the event stops the
        // field from moving its caret as well.
        if (c == KeyEvent.VK_UP || c == KeyEvent.VK_KP_UP) {
          controller.historyPrevious();
          e.consume();
        }
        if (c == KeyEvent.VK_DOWN || c == KeyEvent.VK_KP_DOWN) {
          controller.historyNext();
          e.consume();
        }
      }
    };

    // KeyAdapter for the multiline input area.
    //
    // Intercepts:
    //   Ctrl+Up / Ctrl+Down  : Previous / Next history
    //   Ctrl+Enter           : Evaluate (send input and output)
    final KeyAdapter multilineKeys = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        int c = e.getKeyCode();

        // Ctrl+Up -> previous input
        if ((c == KeyEvent.VK_UP || c == KeyEvent.VK_KP_UP) && (e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
          controller.historyPrevious();
          e.consume();
        }

        // Ctrl+Down -> next input
        if ((c == KeyEvent.VK_DOWN || c == KeyEvent.VK_KP_DOWN) && (e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
          controller.historyNext();
          e.consume();
        }

        // Ctrl+Enter -> evaluate
        if (c == KeyEvent.VK_ENTER && (e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
          controller.execute(getFromText(), getToText());
          e.consume();
        }

        // Other keys are left to the default JTextArea behavior
      }
    };

    fromField = new JTextField();
    // 4 rows x 80 columns
    inputArea = new JTextArea(4, 80);

    toField = new JTextField();
    // History and evaluation read from activeFromField, which starts as the single-line field
    // until a switch to mode 3.
    activeFromField = fromField;
    lastFocusedField = fromField;

    final ActionListener goListener2 = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             controller.execute(getFromText(), getToText());
          }
        };
    fromField.addActionListener(goListener2);
    toField.addActionListener(goListener2);

    fromField.addFocusListener(new FocusAdapter() {
          public void focusGained(FocusEvent e) {
            lastFocusedField = fromField;
          }
        });

    inputArea.addFocusListener(new FocusAdapter() {
          public void focusGained(FocusEvent e) {
            lastFocusedField = inputArea;
          }
        });

    toField.addFocusListener(new FocusAdapter() {
          public void focusGained(FocusEvent e) {
            lastFocusedField = toField;
          }
        });

    fromField.addKeyListener(historyKeys);

    inputArea.addKeyListener(multilineKeys);

    toField.addKeyListener(historyKeys);


    // Panels for the input area at the bottom
    bottomPanel = new JPanel(new BorderLayout());
    mainPanel.add(bottomPanel, BorderLayout.SOUTH);

    fieldGridPanel = new JPanel(new GridLayout(2,1));

    fieldsPanel = new JPanel(new BorderLayout());
    singleRowPanel = new JPanel(new BorderLayout());

    labelPanel = new JPanel(new GridLayout(2,1));
    labelPanel.add(fLabel);
    labelPanel.add(tLabel);

    add(mainPanel, BorderLayout.CENTER);

    layoutForMode(controller.getMode());
  }

  /**
   * Lets the user pick a file and loads it into the interpreter.
   */
  public void useFile() {
    // The chooser is created lazily and then reused, so later dialogs open in the last directory
    // used.
    if (useFileChooser == null) {
      useFileChooser = new JFileChooser(System.getProperty("user.dir"));
      useFileChooser.setDialogTitle("Use File");
    }

    // The dialog is modal; focus is returned to the input whether the user approves or cancels.
    int returnVal = useFileChooser.showOpenDialog(frame);

    setFocus();

    if(returnVal == JFileChooser.APPROVE_OPTION) {
      File file = useFileChooser.getSelectedFile();
      controller.loadFile(file);
    }
  }

  public void saveHistory() {
    if (saveHistoryChooser == null) {
        saveHistoryChooser = new JFileChooser(System.getProperty("user.dir"));
        saveHistoryChooser.setDialogTitle("Save History");
    }

    int returnVal = saveHistoryChooser.showSaveDialog(frame);

    setFocus();

    if(returnVal == JFileChooser.APPROVE_OPTION) {
        File file = saveHistoryChooser.getSelectedFile();
        controller.saveHistory(file);
    }
  }

  /**
   * All four containers are emptied first because fromField, toField, inputArea and goButton move
   * between parents from one mode to another. Any mode other than 0, 1 or 3 leaves the bottom row
   * empty.
   */
  private void layoutForMode(int mode) {
    bottomPanel.removeAll();
    singleRowPanel.removeAll();
    fieldsPanel.removeAll();
    fieldGridPanel.removeAll();
    if (mode == InteractiveController.CONVERSION_MODE) {
      // From/to mode: two fields with labels + Go button.
      fieldGridPanel.add(fromField);
      fieldGridPanel.add(toField);
      fieldsPanel.add(labelPanel, BorderLayout.WEST);
      fieldsPanel.add(fieldGridPanel, BorderLayout.CENTER);
      fieldsPanel.add(goButton, BorderLayout.EAST);
      bottomPanel.add(fieldsPanel, BorderLayout.CENTER);
    }
    else if ((mode == InteractiveController.ONE_LINE_MODE) || (mode == InteractiveController.MULTI_LINE_MODE)) {
      // Mode 1: single-line fromField + Go button.
      // Mode 3 (multiline): multi-line inputArea + Go button.
      if (mode == InteractiveController.ONE_LINE_MODE) {
        singleRowPanel.add(fromField, BorderLayout.CENTER);
      } else {
        singleRowPanel.add(inputArea, BorderLayout.CENTER);
      }
      singleRowPanel.add(goButton, BorderLayout.EAST);
      bottomPanel.add(singleRowPanel, BorderLayout.CENTER);
    }
    validate();
  }

  /**
   * Return the input text component that is currently active for from-input:
   * fromField or inputArea (multiline mode).
   */
  public JTextComponent getActiveFromField() {
    return activeFromField;
  }

  /**
   * The to field only appears in mode 0, so its caret is moved only in that mode.
   */
  private void moveCaretsToEnd() {
    setCaretToEnd(getActiveFromField());
    if (controller.getMode() == InteractiveController.CONVERSION_MODE) {
      setCaretToEnd(toField);
    }
  }
  
  private void setCaretToEnd(JTextComponent component) {
    component.setCaretPosition(component.getText().length());
  }

  private void scrollToEnd() {
    Document doc = textPane.getDocument();
    textPane.setCaretPosition(doc.getLength());
  }

  public void setFocus() {
    getActiveFromField().requestFocus();
  }

  public Calrira getInterpreter() {
    return controller.getInterpreter();
  }

  /**
   * Output without a newline
   */
  public void output(String s) {
    appendStyled(s, "print");
  }

  /**
   * Output with a newline
   */
  public void outputln(String s) {
    appendStyled(s + "\n", "print");
  }

  public OutputStream getRawOutputStream() {
    return null;
  }

  
  private void addTextStyles() {
    // use a StyleContext to create a basic style
    StyleContext sc = StyleContext.getDefaultStyleContext();
    Style topStyle = sc.getStyle(StyleContext.DEFAULT_STYLE);
    
    // Each named style reports its changes through this listener, which restyles existing
    // transcript text so that font changes also reach earlier output.
    ChangeListener styleListener = new ChangeListener() {
            public void stateChanged(ChangeEvent x) {
                    Style sty = (Style) x.getSource();
                    reapplyStyles(textPane, sty);
            }
    };
    
    Font regFont = new Font("SansSerif", Font.PLAIN, fontSize);
    textPane.setFont(regFont);
    
    
    // The input, output, print and banner styles all inherit from "regular", so changing the
    // family or size there carries through to them unless a child overrides it.
    Style baseStyle = textPane.addStyle("regular", topStyle);
    StyleConstants.setFontFamily(baseStyle, "SansSerif");
    StyleConstants.setFontSize(baseStyle, regFont.getSize());  
    baseStyle.addChangeListener(styleListener);
    
    Style inputStyle= textPane.addStyle("input", baseStyle);
    inputStyle.addChangeListener(styleListener);
    
    // The output style
    Style outputStyle = textPane.addStyle("output", baseStyle);
    StyleConstants.setBold(outputStyle, true);
    outputStyle.addChangeListener(styleListener);
    
    // The print style
    Style printStyle = textPane.addStyle("print", baseStyle);
    StyleConstants.setForeground(printStyle, Color.yellow);
    printStyle.addChangeListener(styleListener);
    
    // The banner style
    Style bannerStyle = textPane.addStyle("banner", baseStyle);
    StyleConstants.setForeground(bannerStyle, new Color(180,180,255));
    StyleConstants.setBold(bannerStyle, true);
    // The banner is 1.8 times the base size, truncated to an int; for the default 14 that gives
    // 25.
    StyleConstants.setFontSize(bannerStyle, (int) (regFont.getSize() * 1.8) );
    bannerStyle.addChangeListener(styleListener);
    
    textPane.validate();

  }

  /**
   * Every append scrolls the transcript to its new end. A failed insert is reported on standard
   * output instead of being thrown.
   */
  private void appendStyled(String s, String style) {
          Document doc = textPane.getDocument();
          try {
            doc.insertString(doc.getLength(), s, textPane.getStyle(style));
            scrollToEnd();
          }
          catch (BadLocationException ble) {
                  System.out.println("Couldn't insert text.");
          }
  }

  public void setInteractiveRunning(boolean running) {
    if (menuBar != null) 
      menuBar.setInteractiveRunning(running);
  }

  public void setFromText(String s) {
    getActiveFromField().setText(s);
    moveCaretsToEnd();
  }

  public String getFromText() {
    return getActiveFromField().getText();
  }

  /**
   * Returns null only if toField has not been created yet; after buildLayout it always returns the
   * field text, even in modes that hide the field.
   */
  public String getToText() {
    if (toField != null) {
      return toField.getText();
    } else {
      return null;
    }
  }

  public void setToText(String s) {
    toField.setText(s);
    moveCaretsToEnd();
  }

  public void appendInput(String s) {
    appendStyled(s, "input");

    scrollToEnd();
  }

  public void appendOutput(String s) {
    appendStyled(s, "output");

    scrollToEnd();
  }

  public void setWidth(int w) {
    width = w;
  }  

  public void setHeight(int h) {
    height = h;
  }

  public void doLoadFile(File file) {
    ensureProgrammingPanel();
    programmingPanel.doLoadFile(file);
  }

  public void selectFont() {
    if (fontChooser == null)
            fontChooser = new FontChooser(frame, textPane.getFont());

    fontChooser.display();

    applyFont(fontChooser.getFont());
  }

  // Apply a chosen font to the input field and the corresponding transcript styles.
  private void applyFont(Font f) {
    // A null font, which the chooser can return when nothing is picked, changes nothing, but focus
    // is still handed back to the input.
    if (f != null) {
            textPane.setFont(f);

            Style baseStyle = textPane.getStyle("regular");
            StyleConstants.setFontSize(baseStyle, f.getSize());
            StyleConstants.setBold(baseStyle, f.isBold());
            
            Style outputStyle = textPane.getStyle("output");
            StyleConstants.setFontSize(outputStyle, f.getSize());
            // Output stays bold and input and print stay plain whatever the weight of the chosen
            // font; only "regular" takes its boldness from f.
            StyleConstants.setBold(outputStyle, true);

            Style inputStyle = textPane.getStyle("input");
            StyleConstants.setFontSize(inputStyle, f.getSize());
            StyleConstants.setBold(inputStyle, false);
            
            Style printStyle = textPane.getStyle("print");
            StyleConstants.setFontSize(printStyle, f.getSize());
            StyleConstants.setBold(printStyle, false);
            
            Style bannerStyle = textPane.getStyle("banner");
            // The banner keeps its 1.8 ratio: a 20 point font gives a 36 point banner.
            StyleConstants.setFontSize(bannerStyle, (int) (f.getSize() * 1.8) );
            
            fromField.setFont(f);

            // Re-derive the inputArea font from the updated fromField font.
            syncMonospaceFont();

            toField.setFont(f);

            validate();
    }
    setFocus();
  }

  /**
   * The new size is clamped to at least 1, so repeated decreases cannot produce a zero or negative
   * font size.
   */
  public void fontSizeChange(int amt) {
    Font f = textPane.getFont();
    int size = f.getSize() + amt;
    if (size < 1) size = 1;

    applyFont(new Font(f.getName(), f.getStyle(), size));
  }

  /**
   * Set a new font size.
   */
  public void setFontSize(int amt) {
    fontSize = amt;
    // setFontSize may be called before the layout is built; in that case only the stored size
    // changes, and addTextStyles picks it up later.
    if (textPane != null)
      applyFont(new Font("SansSerif", Font.PLAIN, fontSize));
  }
  /**
   * Reapply the given style to all text within that style
   * This is used when changing a style's attributes and you
   * want that to be reflected in the document using that style
   */
  public static void reapplyStyles(JTextPane docPane, Style sty) {
    Document doc = docPane.getDocument();
    Element root = doc.getDefaultRootElement();
    int rc = root.getElementCount();
    for(int i=0; i<rc; i++) {
      Element block = root.getElement(i);

      if (sty.getName().equals(
              (String) block.getAttributes().getAttribute(StyleConstants.NameAttribute))) {
        int startOffset = block.getStartOffset();
        int endOffset = block.getEndOffset();

        docPane.getStyledDocument().setParagraphAttributes(startOffset,
                endOffset - startOffset, sty, true);
      }

      int bc = block.getElementCount();
      for (int j=0; j<bc; j++) {
        Element box = block.getElement(j);

        if (sty.getName().equals(
                (String) box.getAttributes().getAttribute(StyleConstants.NameAttribute))) {
          int startOffset = box.getStartOffset();
          int endOffset = box.getEndOffset();

          docPane.getStyledDocument().setCharacterAttributes(startOffset,
                  endOffset - startOffset, sty, true);
        }
      }
    }
  }

  /**
   * Based on the current fromField font, create a monospace font and apply it to the inputArea.
   */
  private void syncMonospaceFont() {
    Font baseFont = fromField.getFont();
    if (baseFont != null) {
      Font mono = new Font("Monospaced", baseFont.getStyle(), baseFont.getSize());
      inputArea.setFont(mono);
    }
  }

  /**
   * Show or hide UI components depending on the given interactive mode.
   */
  public void modeChangeRequested(int oldMode, int newMode) throws ModeChangeException {

    // Track which field is active for from-input
    if (newMode == InteractiveController.MULTI_LINE_MODE) {
      // On first transition to multiline, lazily sync the monospace font from the current fromField font
      if (!monospaceApplied) {
        syncMonospaceFont();
        monospaceApplied = true;
      }
      activeFromField = inputArea;
    } else {
      activeFromField = fromField;
    }

    // Mode 2 replaces this whole panel's content with the programming panel; mainPanel stays built
    // and is put back when leaving mode 2.
    if (newMode == InteractiveController.PROGRAMMING_MODE) {
      // Show the programming panel
      removeAll();
      ensureProgrammingPanel();
      add(programmingPanel, BorderLayout.CENTER);
      programmingPanel.setTitle();
      if (frame != null && this.menuBar != null)
        frame.setJMenuBar(menuBar);
      programmingPanel.setFocus();
      validate();
      repaint();

    } else {
      // Moving between modes 0, 1 and 3 keeps mainPanel in place and only rebuilds the bottom row;
      // only coming back from mode 2 has to re-add mainPanel.
      if (oldMode == InteractiveController.CONVERSION_MODE ||
          oldMode == InteractiveController.ONE_LINE_MODE ||
          oldMode == InteractiveController.MULTI_LINE_MODE) {
        // No need to change layout
      } else {
        // The panel was showing the programming panel
        removeAll();
        add(mainPanel, BorderLayout.CENTER);
      }

      layoutForMode(newMode);

      // Entering from/to mode clears the to field so that a stale target unit is not reused.
      if (newMode == InteractiveController.CONVERSION_MODE)
        toField.setText("");

      if (frame != null)
        frame.setTitle("Calrira");

      if (frame != null && this.menuBar != null)
        frame.setJMenuBar(menuBar);

      validate();
      repaint();
      scrollToEnd();

      setFocus();
    }

    // Signal the menu bar to enable or disable menu items
    // as appropriate for the mode
    if (menuBar != null)
      menuBar.modeChanged(newMode);
  }

  public InteractiveController getController() {
    return controller;
  }

  /**
   * The menu bar is passed on to an existing programming panel; a panel built later is not given
   * it here.
   */
  public void setMenuBar(CalriraMenuBar b) {
    menuBar = b;
    if (programmingPanel != null)
      programmingPanel.setMenuBar(menuBar);
  }

  public void setFrame(JFrame f) {
    frame = f;
    if (controller.getMode() == InteractiveController.PROGRAMMING_MODE &&
        programmingPanel != null)
      programmingPanel.setTitle();
  }
  
  /**
   * Wires the panel into a new frame. setFrame runs before the window is shown, so dialogs and the
   * programming panel have an owner. Closing the window exits the JVM.
   */
  public static JFrame initializeFrame(final SwingInteractivePanel calriraPanel, boolean useMenuBar) {
    // We'll give the window a nicer title than "Frame"
    JFrame frame = new JFrame("Calrira");

    // Components go into the JFrame's content pane.
    frame.getContentPane().setLayout(new BorderLayout());
    frame.getContentPane().add(calriraPanel, BorderLayout.CENTER);
    
    if (useMenuBar)
    {
      CalriraMenuBar menuBar = new CalriraMenuBar(frame, calriraPanel);
      
      calriraPanel.setMenuBar(menuBar);
      
      frame.setJMenuBar(menuBar);
    }
    
    FrameUtils.center(frame);
    calriraPanel.setFrame(frame);
    // Route interpreter input requests through a Swing input manager.
    calriraPanel.getInterpreter().getEnvironment().setInputManager(new SwingInputManager(frame));
    // width and height stay at the 500 by 400 defaults unless setWidth or setHeight is called
    // before this.
    frame.setSize(calriraPanel.width,calriraPanel.height);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {System.exit(0);}
      // Focus can only be requested once the window is open; asking earlier has no effect.
      public void windowOpened(WindowEvent e) {calriraPanel.setFocus();}
    });
    
    // Set the Calrira icon as the frame icon, if it was able to be found
    URL icon = calriraPanel.getClass().getResource("/data/icon.gif");
    // The icon is optional: a missing resource or image leaves the default frame icon.
    if (icon != null) {
      Toolkit tk = frame.getToolkit();
      if (tk != null) {
        Image i = tk.getImage(icon);
        if (i != null)
          frame.setIconImage(i);
      }
    }
    
    frame.setVisible(true);
    
    return frame;
  }
  
  /**
   * Construct the programming panel (if necessary) and get it all set up
   * with a programming context to use.
   */
  private void ensureProgrammingPanel() {
    if (programmingPanel == null) {
      programmingPanel =
        new SwingProgrammingPanel(frame, controller.getProgrammingContext());
    }
  }
  
  public SwingProgrammingPanel getProgrammingPanel() {
    ensureProgrammingPanel();
    return programmingPanel;
  }
  
     public static void main( String argv[] ) {
       // Use the platform-specific UI if possible.
    try { 
      // If the system look and feel cannot be set, the default one is kept and startup continues.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e) { }
       
    final SwingInteractivePanel calriraPanel = new SwingInteractivePanel(InteractiveController.CONVERSION_MODE);
    calriraPanel.getController().processArguments(argv);
    initializeFrame(calriraPanel,true);
  }
}
