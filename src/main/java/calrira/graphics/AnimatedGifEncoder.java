package calrira.graphics;

import calrira.errors.InvalidNumberException;
import calrira.expr.Environment;
import calrira.expr.EvaluationException;
import calrira.expr.EvaluationException2;
import calrira.expr.GraphicsExpression;
import calrira.units.UnitValue;
import calrira.units.UnitValue2;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Call order is start or startFile, then addFrame once per frame, then finish. The first frame
 * writes the logical screen descriptor and global colour table; each later frame carries a local
 * table.
 */
public class AnimatedGifEncoder {

    protected int width; // image size

    protected int height;

    protected Color2 transparentColor = null; // transparent color if given

    protected int transparentIndex; // transparent index in color table

    protected int loopCount = 0;  // -1 = no loop extension, 0 = loop forever

    protected int frameDelay = 0;  // frame delay in 1/100 s

    protected boolean started = false; // ready to output frames

    protected OutputStream output;

    protected int colorDepth; // number of bit planes

    protected byte[] palette; // RGB palette

    protected boolean[] usedEntries = new boolean[256]; // active palette entries

    protected int colorBits = 7; // color table size (bits-1)

    protected int disposalMethod = -1;

    protected boolean ownsOutput = true;

    protected boolean firstFrame = true;

    protected boolean sizeSet = false; // if false, get size from first frame

    protected int quality = 1; // default sample interval for quantizer

    private UnitValue frameRegion = null;

    /**
     * Creates a new GIFEncoder with the width, and height
     */
    public AnimatedGifEncoder(int width, int height) {
        setSize(width, height);
    }

    public AnimatedGifEncoder(int width, int height, UnitValue frameRegion) {
        this.frameRegion = frameRegion;
        setSize(width, height);
    }

    /**
     * Sets the delay time between each frame, or changes it for subsequent frames
     * (applies to last frame added).
     *
     * @param ms int delay time in milliseconds
     */
    public void setDelay(int ms) {
        // Converts to centiseconds with rounding: 45 ms gives 5, 44 ms gives 4.
        frameDelay = Math.round(ms / 10.0f);
    }

    /**
     * Sets the GIF frame disposal code for the last added frame and any
     * subsequent frames.  Default is 0 if no transparent color has been set,
     * otherwise 2.
     *
     * @param code int disposal code.
     */
    public void setDisposal(int code) {
        // Negative codes are ignored, so the default of -1 keeps the automatic choice: 2 with a
        // transparent colour, otherwise 0.
        if (code >= 0) {
            disposalMethod = code;
        }
    }

    /**
     * Sets the number of times the set of GIF frames
     * should be played.  Default is 0, which means play
     * indefinitely.  Must be invoked before the first
     * image is added.
     *
     * @param loopCount int number of iterations.
     */
    public void setLoopCount(int loopCount) {
        // Negative values are ignored, so the loop extension cannot be switched off through this
        // method.
        if (loopCount >= 0) {
            this.loopCount = loopCount;
        }
    }

    /**
     * Sets the transparent color for the last added frame and any subsequent
     * frames.  Since all colors are subject to modification in the quantization
     * process, the color in the final palette for each frame closest to the given
     * color becomes the transparent color for that frame.  May be set to null to
     * indicate no transparent color.
     *
     * @param color Color to be treated as transparent on display.
     */
    public void setTransparentColor(Color2 color) {
        transparentColor = color;
    }

    public boolean addExpressionFrame(GraphicsExpression expr, Environment env) throws EvaluationException, EvaluationException2 {
        try {
            // Each frame is rendered at the encoder's width and height over frameRegion. An
            // InvalidNumberException is logged and gives false.
            addFrame(GraphicsUtils.createRenderedImage(expr,
                    new ImageFileArguments(null, null,
                            UnitValue2.valueOf(width), UnitValue2.valueOf(height),
                            frameRegion, false),
                    "AnimatedGIFEncoder", env));
            return true;
        } catch (InvalidNumberException ince) {
            System.err.println("AnimatedGIFEncoder.addFrame:  Unexpected NotAnIntegerException");
            return false;
        }
    }

    /**
     * Adds next GIF frame.  The top-left point of the image gets drawn at (0, 0).
     *
     * @param image rasterimage containing frame to write.
     * @return true if successful.
     */
    public boolean addFrame(RasterImage image) throws EvaluationException {
        // Frames passed before a successful start, or after finish, are dropped, and false is
        // returned.
        if ((image == null) || !started) {
            return false;
        }

        boolean ok = true;
        try {
            if (!sizeSet) {
                // use first frame's size
                setSize(image.getWidth(), image.getHeight());
            }

            // Quantizing comes first because the screen descriptor and colour table written next
            // use the palette and colorBits it sets.
            byte[] indexedPixels = quantizeFrame(image);
            // The screen descriptor, global table and loop extension must appear exactly once,
            // after the header and before the first image.
            if (firstFrame) {
                writeLogicalScreenDescriptor();  // logical screen descriptor
                writeColorTable();
                if (loopCount >= 0) {  // use NS app extension to indicate reps (0 means loop forever)
                    writeNetscapeExtension();
                }
            }
            writeGraphicControlExtension(); // write graphic control extension

            writeImageDescriptor();

            // Frames after the first carry their own local color table.
            if (!firstFrame) {
                writeColorTable();
            }

            writeImageData(indexedPixels); // encode and write pixel data
            // Cleared only after the whole frame has been written. An IOException leaves it set
            // and makes the method return false.
            firstFrame = false;
        } catch (IOException ex) {
            ok = false;
        }

        return ok;
    }

    /**
     * Flushes any pending data and closes the output file.
     * If writing to an OutputStream, the stream is not
     * closed.
     */
    public boolean finish() {
        if (!started)
            return false;

        boolean ok = true;
        // Cleared before writing the trailer, so later addFrame calls are refused even if the
        // write fails.
        started = false;
        try {
            output.write(0x3b); // gif trailer
            output.flush();
            // Streams handed to start() are flushed but left open; only files opened by startFile
            // are closed.
            if (ownsOutput) {
                output.close();
            }
        } catch (IOException ex) {
            ok = false;
        }

        // reset for subsequent use
        transparentIndex = 0;
        output = null;
        palette = null;
        ownsOutput = false;
        firstFrame = true;

        return ok;
    }


    /**
     * Sets frame rate in frames per second. Converts to delay time in centisecond units.  A rate of
     * 0 leaves the delay unchanged.
     *
     * @param fps float frame rate (frames per second).
     */
    public void setFrameRate(float fps) {
        if (fps != 0f) {
            // For example, 30 fps gives round(3.33) = 3 centiseconds per frame. Zero is skipped to
            // avoid dividing by zero.
            frameDelay = Math.round(100f / fps);
        }
    }

    /**
     * Sets quality of color quantization (conversion of images
     * to the maximum 256 colors allowed by the GIF specification).
     * Lower values (minimum = 1) produce better colors.  1 is the default.
     *
     * @param quality int greater than 0.
     */
    public void setQuality(int quality) {
        // Values below 1 are clamped to 1, the finest sampling.
        if (quality < 1) {
            quality = 1;
        }
        this.quality = quality;
    }

    /**
     * Sets the GIF frame size.  Ignored once the first frame has been written.
     */
    public void setSize(int width, int height) {
        // GIF has one logical screen size, so it is frozen once a frame has been written.
        if (started && !firstFrame) {
            return;
        }

        this.width = width;
        this.height = height;
        // Non-positive sizes fall back to 320 x 240.
        if (this.width < 1) {
            this.width = 320;
        }
        if (this.height < 1) {
            this.height = 240;
        }

        sizeSet = true;
    }

    /**
     * Prepares GIFEncoder for writing to the specified output stream.
     * Returns false if open failed.
     *
     * @param os OutputStream on which GIF images are written.
     * @return false if initial write failed.
     */
    public boolean start(OutputStream os) {
        if (os == null) {
            return false;
        }
        boolean ok = true;
        // Cleared so that finish() leaves a caller's stream open; startFile sets it back
        // afterwards.
        ownsOutput = false;
        output = os;
        try {
            writeString("GIF89a"); // header
        } catch (IOException e) {
            ok = false;
        }
        started = ok;
        return started;
    }

    /**
     * Prepares GIFEncoder for writing to the specified output file.
     * Returns false if open failed.
     *
     * @param file String containing output file name.
     * @return false if open or initial write failed.
     */
    public boolean startFile(String file) {
        boolean ok = true;

        try {
            // If the file cannot be opened, false is returned. ownsOutput is set after start(),
            // which clears it, so finish closes the file.
            output = new BufferedOutputStream(new FileOutputStream(file));
            ok = start(output);
            ownsOutput = true;
        } catch (IOException e) {
            ok = false;
        }

        started = ok;
        return started;
    }

    /**
     * Analyzes image colors and creates color map.
     */
    protected byte[] quantizeFrame(RasterImage image) throws EvaluationException {
        int width = image.getWidth();
        int height = image.getHeight();

        ColorQuantizer quant = new ColorQuantizer(image, quality);
        palette = quant.getPalette();

        // convert map from BGR to RGB
        for (int i = 0; i < palette.length; i += 3) {
            byte tmp = palette[i];
            palette[i] = palette[i + 2];
            palette[i + 2] = tmp;
            // The used-entry flags are reset for each frame, since the palette is rebuilt per
            // frame.
            usedEntries[i / 3] = false;
        }

        // The array matches the encoder's size: the image is drawn at (0, 0), cropped to that
        // size, and any uncovered area is left at index 0.
        byte[] indexedPixels = new byte[this.width * this.height]; // convert to indexed pixels

        int rgb, red, green, blue, index;

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                rgb = image.getPixelPacked(col, row);

                // Pixels are packed with red in the low byte and blue in bits 16-23. For example,
                // 0x00FF8040 gives red 0x40, green 0x80 and blue 0xFF.
                red = rgb & 0xff;
                green = (rgb >> 8) & 0xff;
                blue = (rgb >> 16) & 0xff;
                index = quant.findColorIndex(red, green, blue);
                usedEntries[index] = true;
                if (col < this.width && row < this.height) {
                    indexedPixels[row * this.width + col] = (byte) index;
                }
            }
        }
        // Depth is always 8, so colorBits 7 declares a 2^(7+1) = 256-entry table; writeColorTable
        // pads to that size.
        colorDepth = 8;
        colorBits = colorDepth - 1;

        // get closest match to transparent color if specified
        if (transparentColor != null) {
            // The transparent index is chosen again for every frame from that frame's palette.
            transparentIndex = findClosestColor(transparentColor);
        }

        return indexedPixels;
    }

    /**
     * Returns index of palette color closest to c
     */
    protected int findClosestColor(Color2 c) {
        // Returns -1 when no frame has been quantized yet.
        if (palette == null) {
            return -1;
        }

        int red = c.red();
        int green = c.green();
        int blue = c.blue();
        int index = 0;
        int minpos = 0;
        // 256^3 is larger than the largest possible squared distance, 3 * 255^2 = 195075, so any
        // used entry beats it.
        int dmin = 256 * 256 * 256;
        int len = palette.length;

        // i advances by three per pass: two increments in the body and one in the loop header.
        // Only entries used in this frame are candidates; if none qualifies, 0 is returned.
        for (int i = 0; i < len; i++) {
            int dr = red - (palette[i++] & 0xff);
            int dg = green - (palette[i++] & 0xff);
            int db = blue - (palette[i] & 0xff);
            int d = dr * dr + dg * dg + db * db;
            index = i / 3;
            if (usedEntries[index] && (d < dmin)) {
                dmin = d;
                minpos = index;
            }
        }

        return minpos;
    }

    /**
     * Writes Graphic Control Extension
     */
    protected void writeGraphicControlExtension() throws IOException {

        byte transpFlag = 0;
        byte disposal = 0; // dispose = unspecified
        if (transparentColor != null) {
            transpFlag = 1;
            disposal = 2; // force clear if using transparent color
        }
        if (disposalMethod >= 0) {
            disposal = (byte) (disposalMethod & 7); // user override
        }
        // The disposal code occupies bits 2-4 and the transparency flag bit 0. For example,
        // disposal 2 with transparency gives (2 << 2) | 1 = 9.
        disposal <<= 2;

        output.write(0x21); // extension introducer
        output.write(0xf9); // graphics control label
        output.write(4); // block size
        output.write(disposal | transpFlag); // packed fields
        writeShort(frameDelay); // delay x 1/100 sec
        output.write(transparentIndex); // transparent color index
        output.write(0); // block terminator
    }

    /**
     * Writes Image Descriptor
     */
    protected void writeImageDescriptor() throws IOException {
        output.write(0x2c);
        // Every frame is placed at (0, 0) and spans the full logical size.
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);

        // The first frame uses the global table, so no local-table flag is set.
        if (firstFrame) {
            output.write(0);
        } else {
            // packed fields (local color table flag and subsequent information)
            output.write(0x80 | colorBits);
        }
    }

    /**
     * Writes Logical Screen Descriptor
     */
    protected void writeLogicalScreenDescriptor() throws IOException {
        writeShort(width);
        writeShort(height);
        // With colorBits 7 this byte is 0x80 | 0x70 | 7 = 0xF7.
        output.write(0x80 | // 1 : global color table flag
                0x70 | // 2-4 : color resolution = 8
                0x00 | // 5 : GCT sort flag = false
                colorBits); // 6-8 : GCT size

        output.write(0); // background color index
        output.write(0); // pixel aspect ratio - assume 1:1
    }

    /**
     * Writes Netscape application extension to define
     * repeat count.
     */
    protected void writeNetscapeExtension() throws IOException {
        output.write(0x21); // extension introducer
        output.write(255); // app extension label
        output.write(11); // block size
        writeString("NETSCAPE" + "2.0"); // app id + auth code
        output.write(3); // sub-block size
        output.write(1); // loop sub-block id
        // Only the low 16 bits are written, so counts above 65535 wrap.
        writeShort(loopCount); // loop count (extra iterations, 0=repeat forever)
        output.write(0); // block terminator
    }

    /**
     * Writes color table
     */
    protected void writeColorTable() throws IOException {
        output.write(palette, 0, palette.length);
        // pad remaining entries
        int n = (3 * 256) - palette.length;
        for (int i = 0; i < n; i++) {
            output.write(0);
        }
    }

    /**
     * Encodes and writes pixel data
     */
    protected void writeImageData(byte[] indexedPixels) throws IOException {
        LZWEncoder encoder = new LZWEncoder(width, height, indexedPixels, colorDepth);
        encoder.encode(output);
    }

    /**
     * Write 16-bit value to output stream, LSB first
     */
    protected void writeShort(int value) throws IOException {
        // For example, 320 is written as 0x40 and then 0x01.
        output.write(value & 0xff);
        output.write((value >> 8) & 0xff);
    }

    /**
     * Writes string to output stream
     */
    protected void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            // The cast keeps only the low 8 bits of each char, so only ASCII text comes out
            // unchanged.
            output.write((byte) s.charAt(i));
        }
    }
}
