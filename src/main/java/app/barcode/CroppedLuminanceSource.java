/*
 * Wraps a row-major greyscale byte buffer as a ZXing luminance source limited to a crop rectangle
 * starting at (left, top). getMatrix, getRow and toBitmap all find the rectangle the same way:
 * they start at offset top * dataWidth + left and move down one row by adding dataWidth. When
 * mirroring is requested, the constructor reverses each cropped row inside the caller's array, so
 * the caller's buffer is changed and then shared with this source.
 */
package app.barcode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class CroppedLuminanceSource extends LuminanceSource {

    private final byte[] data;
    private final int dataWidth;
    private final int dataHeight;
    private final int left;
    private final int top;

    public CroppedLuminanceSource(byte[] pixels, int dataWidth, int dataHeight,
                                  int left, int top, int width, int height, boolean mirror) {
        super(width, height);

        // Rejects a rectangle whose right or bottom edge runs past the data size; otherwise row
        // copies would read beyond a row or past the buffer.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }

        this.data = pixels;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
        if (mirror) {
            mirrorRows(width, height);
        }
    }

    /**
     * Swaps pixels from both ends of each row toward the middle. For width 5, middle is offset +
     * 2, so the pairs (0,4) and (1,3) are swapped and pixel 2 stays in place.
     */
    private void mirrorRows(int width, int height) {
        // mirror each row of the crop rectangle in place
        int rowOffset = top * dataWidth + left;
        byte[] pixels = data;
        for (int y = 0; y < height; y++) {
            int middle = rowOffset + width / 2;
            int start = rowOffset;
            int end = rowOffset + width - 1;
            while (start < middle) {
                byte temp = pixels[start];
                pixels[start] = pixels[end];
                pixels[end] = temp;
                start++;
                end--;
            }
            rowOffset += dataWidth;
        }
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        // A source covering the whole buffer returns the backing array itself, so writes to the
        // result change this source.
        if (width == dataWidth && height == dataHeight) return this.data;
        int area = width * height;
        byte[] matrix = new byte[area];
        int inputOffset = top * dataWidth + left;

        // When the crop spans full rows its rows are contiguous in memory, so one copy of width *
        // height bytes replaces the per-row loop.
        if (width == dataWidth) {
            System.arraycopy(this.data, inputOffset, matrix, 0, area);
            return matrix;
        }

        byte[] output = this.data;

        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;
            System.arraycopy(output, inputOffset, matrix, outputOffset, width);
            inputOffset += this.dataWidth;
        }

        return matrix;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // The caller's buffer is reused only when it can hold a full row; otherwise a new array is
        // returned.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        int offset = (y + top) * dataWidth + left;
        System.arraycopy(data, offset, row, 0, width);
        return row;
    }

    public Bitmap toBitmap() {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        byte[] data = this.data;
        int startOffset = top * dataWidth + left;

        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;
            for (int x = 0; x < width; x++) {
                // Masking with 0xff turns the signed byte into 0..255, and multiplying by 0x010101
                // copies that value into red, green and blue. For example, grey 0x80 becomes
                // opaque 0xFF808080.
                int grey = data[startOffset + x] & 0xff;
                pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
            }
            startOffset += dataWidth;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
