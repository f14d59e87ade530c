package calrira.graphics;

import calrira.expr.Environment;
import calrira.expr.EvaluationException2;

import java.io.File;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Creates and returns the appropriate Renderer object to render the given image.
 * Handles creating appropriate Renderer based on the file format.
 */
public class ImageFormats {
    /**
     * Maps output file extensions to renderer factories. It is filled lazily once and only read
     * after that.
     */
    private static Hashtable handlers = null;

    private static boolean initialized = false;

    /**
     * Synchronized and re-checking initialized, so concurrent first calls build the table only
     * once.
     */
    private synchronized static void initHandlers() {
        if (initialized) return; // Just in case two threads try to init at the same time.

        // Keys are case-sensitive, so only all-lower and all-upper spellings are registered; "Svg"
        // would not be found.
        handlers = new Hashtable();
        SvgHandler svgHandler = new SvgHandler();
        handlers.put("svg", svgHandler);
        handlers.put("SVG", svgHandler);

        SvgzHandler svgzHandler = new SvgzHandler();
        handlers.put("svgz", svgzHandler);
        handlers.put("SVGZ", svgzHandler);

        HtmlHandler htmlHandler = new HtmlHandler();
        handlers.put("html", htmlHandler);
        handlers.put("HTML", htmlHandler);

        // This is set last so that an unsynchronized caller never sees initialized=true before the
        // table is filled.
        initialized = true;
    }

    /**
     * Returns an appropriate Renderer for this image, or null if the format
     * is not known.
     */
    public static Renderer createOutput(Environment environment, String title,
                                        Object image, DrawTarget target) throws EvaluationException2 {

        if (!initialized) initHandlers();

        if (image instanceof ImageFileArguments) {
            ImageFileArguments imageInfo = (ImageFileArguments) image;

            if (imageInfo.source instanceof File) {
                File file = (File) imageInfo.source;
                // An explicit format overrides the file's own extension.
                String extension = imageInfo.format;
                if (extension == null) extension = getExtension(file);
                if (extension != null) {
                    ElementFactory factory = (ElementFactory) handlers.get(extension);
                    if (factory != null)
                        return factory.create(environment, title, image, target);
                }
            } else if ((imageInfo.source instanceof OutputStream) && (imageInfo.format != null)) {
                // If we explicitly pass a file extension with an OutputStream,
                // create an element.
                ElementFactory factory = (ElementFactory) handlers.get(imageInfo.format);
                if (factory != null)
                    return factory.create(environment, title, image, target);
            }

        }

        // If we get here, then we don't know how to print.  Return null.
        return null;
    }


    /**
     * Returns the file extension on the filename of the given file.  If there is no
     * extension, returns null.
     */
    private static String getExtension(File f) {
        String filename = f.getName();
        int extStart = filename.lastIndexOf('.');
        if (extStart == -1) {
            System.err.println("Warning:  No extension specified on image file '" + filename +
                    "'.  Image file will probably not render correctly.");
            return null;
        } else {
            return filename.substring(extStart + 1);
        }
    }


    /**
     * Handler for SVG files.
     */
    private static class SvgHandler implements ElementFactory {
        public Renderer create(Environment env, String title, Object image, DrawTarget target)
                throws EvaluationException2 {
            return new SvgRenderer(env, (ImageFileArguments) image);
        }
    }

    /**
     * Handler for SVGZ files.
     */
    private static class SvgzHandler implements ElementFactory {
        public Renderer create(Environment env, String title, Object image, DrawTarget target)
                throws EvaluationException2 {
            ImageFileArguments arg = (ImageFileArguments) image;
            arg.compressed = true;
            return new SvgRenderer(env, arg);
        }
    }

    /**
     * Handler for HTML output.
     */
    private static class HtmlHandler implements ElementFactory {
        public Renderer create(Environment env, String title, Object image, DrawTarget target)
                throws EvaluationException2 {
            return new HtmlRenderer(env, (ImageFileArguments) image);
        }
    }
}
