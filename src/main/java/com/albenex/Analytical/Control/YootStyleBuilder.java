/*
 * Declares an empty public class with no fields or methods.
 */
package com.albenex.Analytical.Control;

public class YootStyleBuilder {
}
