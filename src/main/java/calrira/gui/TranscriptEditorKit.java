package calrira.gui;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * The editor kit of the transcript in {@link SwingInteractivePanel}.  It is a styled editor kit
 * whose text runs may be broken at any character, so that long results without spaces (long
 * numbers, lists) wrap at the right edge of the transcript instead of widening it.
 */
public class TranscriptEditorKit extends StyledEditorKit {

  /**
   * One factory serves every view this kit builds; it keeps no state between calls.
   */
  private final ViewFactory factory = new TranscriptViewFactory();

  public ViewFactory getViewFactory() {
    return factory;
  }

  /**
   * The views of StyledEditorKit, with text runs that may break anywhere.
   */
  private static class TranscriptViewFactory implements ViewFactory {
    public View create(Element elem) {
      String kind = elem.getName();
      if (kind != null) {
        if (kind.equals(AbstractDocument.ContentElementName)) {
          // Text runs must be WrappingLabelView, or a long run with no spaces widens the
          // transcript instead of wrapping.
          return new WrappingLabelView(elem);
        } else if (kind.equals(AbstractDocument.ParagraphElementName)) {
          return new ParagraphView(elem);
        } else if (kind.equals(AbstractDocument.SectionElementName)) {
          return new BoxView(elem, View.Y_AXIS);
        } else if (kind.equals(StyleConstants.ComponentElementName)) {
          return new ComponentView(elem);
        } else if (kind.equals(StyleConstants.IconElementName)) {
          return new IconView(elem);
        }
      }
      // Unnamed or unknown elements are shown as text runs too, so they wrap like content.
      return new WrappingLabelView(elem);
    }
  }

  /**
   * A run of text with no minimum width, so the paragraph may break it between any two
   * characters when a word is wider than the line.
   */
  private static class WrappingLabelView extends LabelView {
    WrappingLabelView(Element elem) {
      super(elem);
    }

    /**
     * A minimum X span of 0 lets ParagraphView break the run at any character. The Y minimum is
     * left as LabelView gives it, so line height is unchanged.
     */
    public float getMinimumSpan(int axis) {
      if (axis == View.X_AXIS) {
        return 0;
      }
      return super.getMinimumSpan(axis);
    }
  }
}
