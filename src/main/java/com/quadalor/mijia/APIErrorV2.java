/*
 * Empty checked exception; only its type tells this failure apart.
 */
package com.quadalor.mijia;

public class APIErrorV2 extends Exception {
}
