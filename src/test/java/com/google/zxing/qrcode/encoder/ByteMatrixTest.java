/*
 * Checks ByteMatrix's set, get, clear and text output on a matrix 3 wide and 2 high, filled with
 * -1 as the unset value.
 */
package com.google.zxing.qrcode.encoder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteMatrixTest {

    @Test
    public void setsReadsClearsAndPrints() {
        ByteMatrix matrix = new ByteMatrix(3, 2);
        matrix.clear((byte) -1);
        matrix.set(0, 0, true);
        matrix.set(2, 1, 0);
        assertEquals(1, matrix.get(0, 0));
        assertEquals(-1, matrix.getArray()[0][1]);
        // Each cell prints as two characters, " 1", " 0" or two spaces for -1, row by row with a
        // newline after each. So row 0 is " 1" plus four spaces and row 1 is four spaces plus "
        // 0".
        assertEquals(" 1    \n     0\n", matrix.toString());
    }
}
