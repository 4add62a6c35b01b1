package com.google.b.i.c;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteMatrixTest {

    @Test
    public void setsReadsClearsAndPrints() {
        b_2 matrix = new b_2(3, 2);
        matrix.a((byte) -1);
        matrix.a(0, 0, true);
        matrix.a(2, 1, 0);
        assertEquals(1, matrix.a(0, 0));
        assertEquals(-1, matrix.c()[0][1]);
        assertEquals(" 1    \n     0\n", matrix.toString());
    }
}
