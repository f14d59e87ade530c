package calrira.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import calrira.errors.CalriraEvaluationException;
import calrira.parser.Calrira;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Scripts build graphics with "new graphics", "new filledPolygon"... and write them to image
 * files, which are read back here.  Only files are written, no window, so it also runs headless.
 */
public class GraphicsFilesTest
{
   /**
    * One interpreter is shared by every test, so each script starts again with "g = new graphics".
    */
   private static Calrira calc;

   /**
    * A new folder is made for each test and deleted after it.
    */
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   /**
    * A 200x200 frame, so that with insets 1 the drawing's coordinates are the image's pixels:
    * a red circle at (50, 50) of diameter 40, a blue line at y = 150, a green triangle and text.
    */
   private static final String DRAWING =
      "g = new graphics\n" +
      "g.drawRectSides[0, 0, 200, 200]\n" +
      "g.color[1, 0, 0]\n" +
      "g.fillEllipseCenter[50, 50, 40, 40]\n" +
      "g.color[0, 0, 1]\n" +
      "g.line[10, 150, 190, 150]\n" +
      "p = new filledPolygon[[120, 20], [180, 20], [150, 80]]\n" +
      "g.color[0, 1, 0]\n" +
      "g.add[p]\n" +
      "g.color[0, 0, 0]\n" +
      "g.text[\"hi\", 100, 180]\n";

   @BeforeClass
   public static void start()
   {
      calc = new Calrira();
   }

   private File write(String name) throws Exception
   {
      File f = new File(folder.getRoot(), name);
      // The file's path goes inside a quoted string literal of the script.
      calc.parseString(DRAWING + "g.write[\"" + f.getPath() + "\", 200, 200, 1]");
      // File.length is 0 for a file that does not exist, so this also checks that it was written.
      assertTrue(name + " written", f.length() > 0);
      return f;
   }

   private static int rgb(BufferedImage img, int x, int y)
   {
      // The mask drops the alpha byte, so pixels compare as 0xRRGGBB.
      return img.getRGB(x, y) & 0xFFFFFF;
   }

   /** Each channel within 2 of the expected one (a half-intensity 0.5 may round either way). */
   private static void assertColor(int expected, BufferedImage img, int x, int y)
   {
      int actual = rgb(img, x, y);
      // Shifts 0, 8 and 16 check blue, green and red.
      for (int shift = 0; shift < 24; shift += 8)
         assertEquals("pixel " + x + "," + y + " is " + Integer.toHexString(actual),
                      (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 2);
   }

   @Test
   public void pngHasTheShapesAtTheirCoordinates() throws Exception
   {
      BufferedImage img = ImageIO.read(write("drawing.png"));
      assertEquals(200, img.getWidth());
      assertEquals(200, img.getHeight());

      assertEquals(0xFF0000, rgb(img, 50, 50));     // inside the circle
      // This point is 15 pixels above the center, inside the radius of 20.
      assertEquals(0xFF0000, rgb(img, 50, 35));
      assertEquals(0xFFFFFF, rgb(img, 50, 80));     // below it
      assertEquals(0xFF, rgb(img, 100, 150) & 0xFF);   // on the line (antialiased over two rows)
      // A red channel under 0x90 means the blue line covers at least about half of the pixel over
      // the white.
      assertTrue(rgb(img, 100, 150) >> 16 < 0x90);
      assertEquals(0xFFFFFF, rgb(img, 100, 155));
      assertEquals(0x00FF00, rgb(img, 150, 30));    // inside the triangle
      // At y = 75 the triangle spans x 147.5 to 152.5.
      assertEquals(0x00FF00, rgb(img, 150, 75));
      // At y = 70 the edge from (120, 20) to (150, 80) is at x = 120 + 50/60 * 30 = 145, so x =
      // 125 is left of it.
      assertEquals(0xFFFFFF, rgb(img, 125, 70));    // outside its slanted side
      assertEquals(0xFFFFFF, rgb(img, 100, 100));   // blank middle

      // The text "hi" leaves dark pixels around (100, 180) and nowhere else below the line.
      int dark = 0;
      // Rows start below the line's antialiasing, and columns skip the two outer pixels where the
      // frame rectangle lies.
      for (int y = 160; y < 198; y++)
         for (int x = 2; x < 198; x++)
            if ((rgb(img, x, y) & 0xFF) < 0x80)
            {
               assertTrue("dark pixel at " + x + "," + y, Math.abs(x - 100) < 15 && Math.abs(y - 180) < 12);
               dark++;
            }
      // More than 5 dark pixels are required, so that a single stray pixel does not count as text.
      assertTrue("text drawn", dark > 5);
   }

   @Test
   public void svgHasTheSameElements() throws Exception
   {
      String svg = new String(Files.readAllBytes(write("drawing.svg").toPath()), StandardCharsets.UTF_8);
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      // The DOCTYPE names the W3C DTD: never fetch it.
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(svg)));
      assertEquals("svg", doc.getDocumentElement().getTagName());

      // only also asserts that there is exactly one such element, so a shape written twice fails.
      Element circle = only(doc, "ellipse");
      assertEquals(50.0, num(circle, "cx"), 0.01);
      assertEquals(50.0, num(circle, "cy"), 0.01);
      // The diameter of 40 gives radii of 20.
      assertEquals(20.0, num(circle, "rx"), 0.01);
      assertEquals(20.0, num(circle, "ry"), 0.01);
      assertEquals("#ff0000", circle.getAttribute("fill"));

      Element line = only(doc, "line");
      assertEquals(10.0, num(line, "x1"), 0.01);
      assertEquals(150.0, num(line, "y1"), 0.01);
      assertEquals(190.0, num(line, "x2"), 0.01);
      assertEquals(150.0, num(line, "y2"), 0.01);
      assertEquals("#0000ff", line.getAttribute("stroke"));

      Element polygon = only(doc, "polygon");
      assertEquals("#00ff00", polygon.getAttribute("fill"));
      // The split takes runs of spaces and commas, so both "x,y x,y" and "x y x y" parse.
      String[] points = polygon.getAttribute("points").trim().split("[ ,]+");
      double[] expected = {120, 20, 180, 20, 150, 80};
      assertEquals(expected.length, points.length);
      for (int i = 0; i < expected.length; i++)
         assertEquals(expected[i], Double.parseDouble(points[i]), 0.01);

      Element text = only(doc, "text");
      assertEquals("hi", text.getTextContent());
      assertEquals(100.0, num(text, "x"), 0.01);
      assertEquals(180.0, num(text, "y"), 0.01);
   }

   /** A 400x300 red image put in with addSides fills the box it is given. */
   @Test
   public void imageFillsItsBox() throws Exception
   {
      BufferedImage red = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < 300; y++)
         for (int x = 0; x < 400; x++)
            red.setRGB(x, y, 0xFF0000);
      File in = new File(folder.getRoot(), "red.png");
      File out = new File(folder.getRoot(), "placed.png");
      ImageIO.write(red, "png", in);
      // The 400x300 image is stretched into the box from (20, 40) to (100, 100); the points
      // checked lie 2 or 3 pixels inside or outside its edges, clear of the blur at those edges.
      calc.parseString("g = new graphics\ng.drawRectSides[0, 0, 200, 200]\n" +
                       "g.addSides[new image[\"" + in.getPath() + "\"], 20, 40, 100, 100]\n" +
                       "g.write[\"" + out.getPath() + "\", 200, 200, 1]");

      BufferedImage img = ImageIO.read(out);
      assertColor(0xFF0000, img, 22, 42);
      assertColor(0xFF0000, img, 97, 97);
      assertColor(0xFFFFFF, img, 17, 60);
      assertColor(0xFFFFFF, img, 103, 60);
      assertColor(0xFFFFFF, img, 60, 103);
   }

   /** A clip to an ellipse away from the origin leaves only the ellipse drawn. */
   @Test
   public void clipToEllipseAwayFromOrigin() throws Exception
   {
      File out = new File(folder.getRoot(), "clip.png");
      // The clip ellipse has center (100, 100) and radius 50, so (160, 100) is outside it.
      calc.parseString("g = new graphics\ng.drawRectSides[0, 0, 200, 200]\ng.color[1, 0, 0]\n" +
                       "g.clipEllipseSides[50, 50, 150, 150]\ng.fillRectSides[0, 0, 200, 200]\n" +
                       "g.write[\"" + out.getPath() + "\", 200, 200, 1]");
      BufferedImage img = ImageIO.read(out);
      assertColor(0xFF0000, img, 100, 100);
      assertColor(0xFFFFFF, img, 160, 100);
      assertColor(0xFFFFFF, img, 100, 160);
   }

   /** Graphics without bounds (empty graphics, a color) can be added at a size. */
   @Test
   public void addSizeOfGraphicsWithoutBounds() throws Exception
   {
      // Passes if nothing throws.
      calc.parseString("g = new graphics\ng.addSize[new graphics, 0, 0, 10, 10]\n" +
                       "g.addSize[new color[1, 0, 0], 0, 0, 10, 10]");
   }

   /** A polygon does not match one with more points. */
   @Test
   public void polygonsWithMorePointsDiffer() throws Exception
   {
      assertEquals("false", calc.parseString("structureEquals[new polygon[[0, 0], [1, 1]], " +
                                             "new polygon[[0, 0], [1, 1], [2, 2]]]"));
   }

   /** True if a pixel within 2 of (x, y) is drawn in orange (a line may be antialiased). */
   private static boolean orangeNear(BufferedImage img, int x, int y)
   {
      // Searches the 5x5 square around (x, y).
      for (int dy = -2; dy <= 2; dy++)
         for (int dx = -2; dx <= 2; dx++)
         {
            int c = rgb(img, x + dx, y + dy);
            // Orange has high red and low blue, which excludes both white and black.
            if (c >> 16 > 0xC0 && (c & 0xFF) < 0x90)
               return true;
         }
      return false;
   }

   private static Element only(Document doc, String tag)
   {
      assertEquals("one <" + tag + ">", 1, doc.getElementsByTagName(tag).getLength());
      return (Element) doc.getElementsByTagName(tag).item(0);
   }

   private static double num(Element e, String attribute)
   {
      return Double.parseDouble(e.getAttribute(attribute));
   }

   /**
    * The other constructors: open and closed paths, polylines, unfilled polygons, color objects,
    * images read back from a file and blank images, and animations written as GIF frames.
    */
   @Test
   public void pathsColorsImagesAndAnimations() throws Exception
   {
      File png = new File(folder.getRoot(), "paths.png");
      File gif = new File(folder.getRoot(), "anim.gif");
      // 0.5 * 255 = 127.5 can round to 0x7F or 0x80, which is why assertColor allows a difference
      // of 2.
      calc.parseString(
         "h = new graphics\n" +
         "h.drawRectSides[0, 0, 100, 100]\n" +
         "h.color[new color[1, 0.5, 0]]\n" +
         "gp = new filledGeneralPath\n" +
         "gp.moveTo[10, 10]\n" +
         "gp.lineTo[60, 10]\n" +
         "gp.lineTo[60, 60]\n" +
         "gp.close[]\n" +
         "h.add[gp]\n" +
         "pl = new polyline\n" +
         "pl.addPoint[10, 90]\n" +
         "pl.addPoint[90, 90]\n" +
         "h.add[pl]\n" +
         "h.add[new polygon[[70, 20], [90, 20], [90, 40], [70, 40]]]\n" +
         "arc = new GeneralPath\n" +
         "arc.moveTo[95, 70]\n" +
         "arc.circularArc[75, 70, 180 degrees]\n" +
         "h.add[arc]\n" +
         "h.write[\"" + png.getPath() + "\", 100, 100, 1]\n" +
         "a = new Animation[1/10 s]\n" +
         "a.add[h]\n" +
         "a.add[h]\n" +
         "a.write[\"" + gif.getPath() + "\", 50, 50]");

      BufferedImage img = ImageIO.read(png);
      // The filled path is the triangle (10, 10), (60, 10), (60, 60), where y < x; at (20, 50), y
      // > x.
      assertColor(0xFF8000, img, 50, 20);   // inside the filled path
      assertColor(0xFFFFFF, img, 20, 50);   // across its diagonal
      // On the polyline, antialiased over two rows: full red, half-covered blue.
      assertEquals(0xFF, rgb(img, 50, 90) >> 16);
      assertTrue(Integer.toHexString(rgb(img, 50, 90)), (rgb(img, 50, 90) & 0xFF) < 0x90);

      // An unfilled polygon is an outline; the arc turns about (75, 70) with radius 20.
      assertTrue(orangeNear(img, 80, 20));
      assertColor(0xFFFFFF, img, 80, 30);
      // The arc starts at (95, 70) and turns 180 degrees about (75, 70), passing (75, 50) and
      // reaching (55, 70).
      assertTrue(orangeNear(img, 75, 50));
      assertTrue(orangeNear(img, 55, 70));
      assertColor(0xFFFFFF, img, 75, 80);   // the arc's other half is not drawn

      // Read back into a script as an image; a blank image has the size asked for.
      assertEquals("[100, 100]", calc.parseString("i = new image[\"" + png.getPath() + "\"]\ni.getSize[]"));
      assertEquals("[1, 1, 1, 1]", calc.parseString("i.getPixel[20, 50]"));
      assertEquals("[7, 3]", calc.parseString("new image[7, 3].getSize[]"));

      try (ImageInputStream in = ImageIO.createImageInputStream(gif))
      {
         ImageReader reader = ImageIO.getImageReaders(in).next();
         reader.setInput(in);
         assertEquals("gif", reader.getFormatName().toLowerCase());
         // getNumImages(true) counts every frame; the two add calls give two.
         assertEquals(2, reader.getNumImages(true));
      }

      // Constructors reject what they cannot build.
      for (String bad : new String[] {"new color[2, 0, 0]", "new color[1, 0]", "new graphics[1]",
                                      "new image[\"" + new File(folder.getRoot(), "none.png").getPath() + "\"]"})
      {
         // Only a CalriraEvaluationException is caught; the AssertionError from fail passes
         // through.
         try
         {
            calc.parseString(bad);
            fail(bad + " accepted");
         }
         catch (CalriraEvaluationException expected)
         {
         }
      }
   }
}
