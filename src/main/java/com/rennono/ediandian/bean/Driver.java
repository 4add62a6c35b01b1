/*
 * Declares an empty class with no fields, methods or constructor of its own.
 */
package com.rennono.ediandian.bean;

public class Driver {
}
