package calrira.graphics;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Compresses the indexed pixels of one GIF image with the variable-length-code LZW method of the
 * GIF format and writes them as the image's data: the minimum code size byte, the codes packed
 * least significant bit first in sub-blocks of at most 255 bytes, and the zero-length block that
 * ends the data.
 */
public class LZWEncoder {
    /** Codes never grow beyond 12 bits in GIF. */
    private static final int MAX_BITS = 12;
    /**
     * 4096 codes, numbered 0 to 4095.
     */
    private static final int MAX_CODES = 1 << MAX_BITS;

    private final int width;
    private final int height;
    private final byte[] pixels;
    private final int initCodeSize;

    // Code state.
    private int clearCode;
    private int endCode;
    private int nextCode;
    private int codeSize;
    private int maxCode;
    private boolean clearFlag;
    private final HashMap table = new HashMap();

    // Bit packing state.
    private int bitBuffer;
    private int bitCount;
    private final byte[] block = new byte[255];
    private int blockLength;
    private OutputStream out;

    /**
     * @param width      image width in pixels
     * @param height     image height in pixels
     * @param pixels     one palette index per pixel, row by row
     * @param colorDepth bits per pixel index (1 to 8)
     */
    public LZWEncoder(int width, int height, byte[] pixels, int colorDepth) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        // GIF needs a minimum code size of at least 2.
        this.initCodeSize = Math.max(2, colorDepth);
    }

    /**
     * Writes the compressed image data to the stream.
     */
    public void encode(OutputStream os) throws IOException {
        out = os;
        bitBuffer = 0;
        bitCount = 0;
        blockLength = 0;

        os.write(initCodeSize);

        // Example: code size 8 gives clear 256, end 257 and first free code 258; codes start at 9
        // bits.
        clearCode = 1 << initCodeSize;
        endCode = clearCode + 1;
        resetTable();
        codeSize = initCodeSize + 1;
        maxCode = (1 << codeSize) - 1;
        clearFlag = false;

        output(clearCode);

        // Only width*height pixels are encoded; a shorter array encodes only the pixels it has.
        int count = Math.min(pixels.length, width * height);
        if (count > 0) {
            int prefix = pixels[0] & 0xff;
            for (int i = 1; i < count; i++) {
                int k = pixels[i] & 0xff;
                // The key packs the prefix code (at most 12 bits) above the 8-bit pixel, so every
                // prefix-and-pixel pair has its own int.
                Integer key = Integer.valueOf((prefix << 8) | k);
                Integer code = (Integer) table.get(key);
                if (code != null) {
                    prefix = code.intValue();
                    continue;
                }

                output(prefix);
                prefix = k;

                if (nextCode < MAX_CODES) {
                    // The entry is added after the prefix is written, so the width test in output
                    // sees nextCode before this entry, one step behind, as the decoder is.
                    table.put(key, Integer.valueOf(nextCode++));
                } else {
                    // The table is full: start over with a clear code.
                    resetTable();
                    clearFlag = true;
                    // The clear code is written at the old width; clearFlag then resets the width
                    // after it.
                    output(clearCode);
                }
            }
            output(prefix);
        }

        output(endCode);
        flushBits();
        // The zero-length block that ends the image data follows the last partial sub-block.
        os.write(0); // block terminator
    }

    /**
     * Empties the table; the code size goes back to its start after the next code written, the
     * clear code.
     */
    private void resetTable() {
        table.clear();
        nextCode = endCode + 1;
    }

    /**
     * Writes one code with the current code size, then widens the codes once the decoder's table
     * will have filled the current size.
     */
    private void output(int code) throws IOException {
        // Codes are packed least significant bit first. With fewer than 8 bits left over and at
        // most 12 new ones, the buffer never holds more than 20 bits.
        bitBuffer |= code << bitCount;
        bitCount += codeSize;
        while (bitCount >= 8) {
            addByte(bitBuffer & 0xff);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }

        if (clearFlag) {
            codeSize = initCodeSize + 1;
            maxCode = (1 << codeSize) - 1;
            clearFlag = false;
        } else if (nextCode > maxCode && codeSize < MAX_BITS) {
            codeSize++;
            maxCode = (codeSize == MAX_BITS) ? MAX_CODES : (1 << codeSize) - 1;
        }
    }

    private void flushBits() throws IOException {
        if (bitCount > 0) {
            addByte(bitBuffer & 0xff);
            bitBuffer = 0;
            bitCount = 0;
        }
        flushBlock();
    }

    private void addByte(int b) throws IOException {
        block[blockLength++] = (byte) b;
        // A full 255-byte sub-block is written at once, preceded by its length byte.
        if (blockLength == block.length)
            flushBlock();
    }

    private void flushBlock() throws IOException {
        if (blockLength > 0) {
            out.write(blockLength);
            out.write(block, 0, blockLength);
            blockLength = 0;
        }
    }
}
