package com.google.b.i.c;

/**
 * 数据块及其纠错码
 */
final class a_2 {

    /**
     * 分块数据
     */
    private final byte[] a;
    /**
     * 纠错码
     */
    private final byte[] b;

    /**
     * Both arrays are kept as given, so a caller that changes them afterwards changes this block
     * too.
     */
    a_2(byte[] data, byte[] errorCorrection) {
        this.a = data;
        this.b = errorCorrection;
    }

    /**
     * @return the data
     */
    public byte[] a() {
        return a;
    }

    /**
     * @return the error correction bytes
     */
    public byte[] b() {
        return b;
    }
}
