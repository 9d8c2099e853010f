/*
 * Applies a second-order recursive filter to one sample per call, keeping its last two outputs in
 * static fields shared by all callers and truncating the result to int.
 */
package com.e2;

public class IIR {

    private static double x1;
    private static double x2;
    private static double x3;
    private static double y1;
    private static double y2;
    private static double y3;

    public static int  iirHpf1ecg(double x, double x2, double x3) {
        double[] b = new double[]{0.997781,	-1.99556, 0.997781};
        double[] a = new double[]{-1.99556,	0.99567, 0};

        double acc;
        double bcc;

        x1 = x;
        // The x2 and x3 parameters are the caller-supplied previous inputs and shadow the static
        // fields.
        bcc = x1 * b[0]  +  b[1] * x2  +  b[2] * x3;
        acc = y2 * a[0]  +  y3 * a[1];
        y1  = bcc - acc;

        // shift outputs y[n] to y[n-1] and y[n-2]
        y3    = y2;
        y2    = y1;

        return (int) y1;
    }
}
