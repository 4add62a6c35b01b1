package com.google.b.i.c;

/**
 * 字节矩阵，按 [y][x] 存储
 */
public final class b_2 {

    /**
     * Rows come first, so every access is a[y][x] and the setters take x before y.
     */
    private final byte[][] a;
    private final int b;
    private final int c;

    public b_2(int width, int height) {
        a = new byte[height][width];
        this.b = width;
        this.c = height;
    }

    public int a() {
        return c;
    }

    public int b() {
        return b;
    }

    public byte a(int x, int y) {
        return a[y][x];
    }

    /**
     * This returns the live backing rows, so writes through it change the matrix.
     */
    public byte[][] c() {
        return a;
    }

    public void a(int x, int y, byte value) {
        a[y][x] = value;
    }

    public void a(int x, int y, int value) {
        // Only the low 8 bits of value are kept; 257 is stored as 1.
        a[y][x] = (byte) value;
    }

    public void a(int x, int y, boolean value) {
        a[y][x] = (byte) (value ? 1 : 0);
    }

    public void a(byte value) {
        for (int y = 0; y < c; ++y) {
            for (int x = 0; x < b; ++x) {
                a[y][x] = value;
            }
        }
    }

    @Override
    public String toString() {
        // Each cell takes two characters, and two more are reserved beyond that.
        StringBuilder result = new StringBuilder(2 * b * c + 2);
        for (int y = 0; y < c; ++y) {
            for (int x = 0; x < b; ++x) {
                switch (a[y][x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    // Cells that hold neither 0 nor 1 print as two spaces, so unset cells show as
                    // blanks.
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
