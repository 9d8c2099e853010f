/*
 * Unboxes a list of Doubles into a primitive array of the same length and order; a null element
 * throws when unboxed.
 */
package com.e2.Helper;

import java.util.ArrayList;

public class Utils {
    public static double[] convertToArray(ArrayList<Double> values) {
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
