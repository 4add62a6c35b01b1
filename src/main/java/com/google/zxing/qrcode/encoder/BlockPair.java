/*
 * Pairs one block's data bytes with its error-correction bytes. The constructor stores both arrays
 * as given, and the getters return those same arrays, so callers share them.
 */
package com.google.zxing.qrcode.encoder;

/**
 * 数据块及其纠错码
 */
final class BlockPair {

    /**
     * 分块数据
     */
    private final byte[] dataBytes;
    /**
     * 纠错码
     */
    private final byte[] errorCorrectionBytes;

    BlockPair(byte[] data, byte[] errorCorrection) {
        this.dataBytes = data;
        this.errorCorrectionBytes = errorCorrection;
    }

    /**
     * @return the data
     */
    public byte[] getDataBytes() {
        return dataBytes;
    }

    /**
     * @return the error correction bytes
     */
    public byte[] getErrorCorrectionBytes() {
        return errorCorrectionBytes;
    }
}
