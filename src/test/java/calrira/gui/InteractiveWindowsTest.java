/*
 * Drives each interactive window kind end to end: it builds a panel and its frame, types a line
 * into the input field, then polls the read-only transcript until the expected text appears.
 * Creating components, setting text and reading the transcript all go through onEdt, which blocks
 * the test thread until the AWT event thread has run the call and returns its result. Each test
 * adds the frames it opens to windows, and they are disposed after the test. Without a display
 * every test is skipped.
 */
package calrira.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each window kind evaluates a line entered in its input field and shows the result in its
 * transcript, and -open runs a file in the programming mode.  These need a display (CI runs them
 * under Xvfb); without one they are skipped.
 */
public class InteractiveWindowsTest {

   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Frames opened by the current test. JUnit makes a new instance for each test method, so the
    * list starts empty for each one.
    */
   private final List<Window> windows = new ArrayList<>();

   @Before
   public void needDisplay() {
      // Creating a Frame in a headless environment throws, so a headless run is turned into
      // skipped tests rather than failures.
      Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
   }

   @After
   public void closeWindows() throws Exception {
      // @After runs even when the test fails, so the frames are still disposed. Disposal happens
      // on the event thread.
      onEdt(() -> { windows.forEach(Window::dispose); return null; });
   }

   @Test
   public void awtWindowEvaluatesEnteredLine() throws Exception {
      InteractivePanel p = onEdt(() -> new InteractivePanel(InteractiveController.CONVERSION_MODE));
      windows.add(onEdt(() -> InteractivePanel.initializeFrame(p, true, true)));
      enter(p.fromField, "2+2");
      // The transcript shows the entered line and then its result on the next line.
      awaitTranscript(p, "2+2\n4\n");
   }

   @Test
   public void swingWindowEvaluatesEnteredLineAndConverts() throws Exception {
      SwingInteractivePanel p = onEdt(() -> new SwingInteractivePanel(InteractiveController.CONVERSION_MODE));
      windows.add(onEdt(() -> SwingInteractivePanel.initializeFrame(p, true)));
      enter(p.fromField, "2+2");
      awaitTranscript(p, "2+2\n4\n");
      // With a target unit set, the next entry is a conversion, and the transcript shows it as "1
      // foot -> inches".
      onEdt(() -> { p.toField.setText("inches"); return null; });
      enter(p.fromField, "1 foot");
      awaitTranscript(p, "1 foot -> inches\n12\n");
   }

   @Test
   public void fullScreenWindowFillsScreenAndEvaluates() throws Exception {
      // The frames that exist beforehand are noted, so the starter's frame is the first one not in
      // this list. get() fails the test if no new frame appeared.
      List<Frame> before = Arrays.asList(Frame.getFrames());
      onEdt(() -> { new FullScreenAWTStarter().init(new String[0], true, true, true); return null; });
      Frame f = Arrays.stream(Frame.getFrames()).filter(w -> !before.contains(w)).findFirst().get();
      windows.add(f);
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      assertEquals(screen, f.getSize());
      // The cast assumes the starter put the panel first in its frame.
      InteractivePanel p = (InteractivePanel) f.getComponent(0);
      enter(p.fromField, "2+2");
      awaitTranscript(p, "2+2\n4\n");
   }

   @Test
   public void appletInHostFrameEvaluates() throws Exception {
      CalriraApplet a = onEdt(CalriraApplet::new);
      // The applet is hosted in a plain Frame: init runs before the frame is shown and start runs
      // after it.
      Frame f = onEdt(() -> { Frame h = new Frame("host"); h.add(a); h.setSize(500, 400);
                              a.init(); h.setVisible(true); a.start(); return h; });
      windows.add(f);
      SwingInteractivePanel p = (SwingInteractivePanel) a.getComponent(0);
      enter(p.fromField, "2+2");
      awaitTranscript(p, "2+2\n4\n");
   }

   @Test
   public void openRunsFileInProgrammingMode() throws Exception {
      File prog = tmp.newFile("prog.calrira");
      Files.write(prog.toPath(), "x = 6*7\nprintln[\"x is \" + x]\n".getBytes(StandardCharsets.UTF_8));
      String[] args = { "-open", prog.getPath() };

      SwingInteractivePanel s = onEdt(() -> new SwingInteractivePanel(InteractiveController.CONVERSION_MODE));
      // The arguments are processed before the frame is built. -open switches the controller to
      // programming mode, and the file's println output goes to the programming panel's
      // transcript.
      onEdt(() -> { s.getController().processArguments(args); return null; });
      windows.add(onEdt(() -> SwingInteractivePanel.initializeFrame(s, true)));
      assertEquals(InteractiveController.PROGRAMMING_MODE, s.getController().getMode());
      awaitTranscript(s.getProgrammingPanel(), "x is 42");

      // The same arguments are run through the AWT panel, so both window kinds are covered.
      InteractivePanel a = onEdt(() -> new InteractivePanel(InteractiveController.CONVERSION_MODE));
      onEdt(() -> { a.getController().processArguments(args); return null; });
      windows.add(onEdt(() -> InteractivePanel.initializeFrame(a, true, true)));
      awaitTranscript(a.getProgrammingPanel(), "x is 42");
   }

   /** Types a line into an input field and presses Enter (the field's action). */
   private static void enter(Component field, String line) throws Exception {
      onEdt(() -> {
         // A Swing field fires its listeners through postActionEvent. An AWT TextField has no such
         // method, so an ActionEvent carrying the line as its command is dispatched to it
         // directly.
         if (field instanceof JTextField) {
            ((JTextField) field).setText(line);
            ((JTextField) field).postActionEvent();
         } else {
            ((TextField) field).setText(line);
            field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, line));
         }
         return null;
      });
   }

   /** Waits (at most 30 s) until the transcript of the window contains the text. */
   private static void awaitTranscript(Container c, String expected) throws Exception {
      // The transcript is polled because evaluation may finish after the action event has
      // returned. For example, a result that arrives at 120 ms is seen on the read at about 150
      // ms. The deadline stops the wait after 30 s.
      long end = System.currentTimeMillis() + 30000;
      String t = onEdt(() -> transcript(c));
      while (!t.contains(expected) && System.currentTimeMillis() < end) {
         // The sleep runs on the test thread, so the event thread keeps handling events while the
         // test waits.
         Thread.sleep(50);
         t = onEdt(() -> transcript(c));
      }
      assertTrue("transcript lacks \"" + expected + "\":\n" + t, t.contains(expected));
   }

   /** The text of the first read-only text component (the transcript) inside c, or null. */
   private static String transcript(Container c) {
      // Searches depth first in component order: a read-only AWT or Swing text component is
      // returned at once, and otherwise its children are searched before the next sibling.
      // Editable fields such as the input are passed over, which is how the transcript is found.
      for (Component k : c.getComponents()) {
         if ((k instanceof TextComponent) && !((TextComponent) k).isEditable()) {
            return ((TextComponent) k).getText();
         }
         if ((k instanceof JTextComponent) && !((JTextComponent) k).isEditable()) {
            return ((JTextComponent) k).getText();
         }
         String t = (k instanceof Container) ? transcript((Container) k) : null;
         if (t != null) {
            return t;
         }
      }
      return null;
   }

   private static <T> T onEdt(Callable<T> c) throws Exception {
      FutureTask<T> task = new FutureTask<>(c);
      // invokeAndWait returns only after the task has run. get then returns the result, or throws
      // an ExecutionException if the call threw.
      EventQueue.invokeAndWait(task);
      return task.get();
   }
}
