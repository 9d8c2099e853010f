/*
 * Declares an empty public class with no fields or methods.
 */
package com.e2;

public class HammingWindow {
}
