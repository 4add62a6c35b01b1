/*
 * Holds a width-by-height grid of bytes stored row by row, with accessors that take x before y.
 * The int and boolean setters narrow their value to a byte. getArray returns the backing array
 * itself, so writes through it change the matrix. toString prints two characters per cell and one
 * line per row.
 */
package com.google.zxing.qrcode.encoder;

/**
 * 字节矩阵，按 [y][x] 存储
 */
public final class ByteMatrix {

    /**
     * Rows come first, so every access is bytes[y][x] and the setters take x before y.
     */
    private final byte[][] bytes;
    private final int width;
    private final int height;

    public ByteMatrix(int width, int height) {
        // Allocated as height rows of width cells, matching the [y][x] access everywhere else.
        bytes = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public byte get(int x, int y) {
        return bytes[y][x];
    }

    public byte[][] getArray() {
        return bytes;
    }

    public void set(int x, int y, byte value) {
        bytes[y][x] = value;
    }

    public void set(int x, int y, int value) {
        // The cast keeps only the low 8 bits, so 257 is stored as 1 and 255 as -1.
        bytes[y][x] = (byte) value;
    }

    public void set(int x, int y, boolean value) {
        // Stores true as 1 and false as 0.
        bytes[y][x] = (byte) (value ? 1 : 0);
    }

    public void clear(byte value) {
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                bytes[y][x] = value;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                // Cells holding 0 or 1 print as " 0" or " 1"; any other value, such as -1, prints
                // as two spaces, so those cells show as blanks in the dump.
                switch (bytes[y][x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
