package com.e2;

import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;

import java.util.ArrayList;

/**
 * Cubic spline of the RR intervals (ms) over their beat times, the running sums of the intervals,
 * sampled every 1 ms from the first beat to the last. Needs at least three intervals.
 */
public class SlplineInterpolator {
    public static ArrayList<Double> interpolate(double[] rr) {
        double[] beatTimes = new double[rr.length];
        double time = 0;
        for (int i = 0; i < rr.length; i++) {
            time += rr[i];
            beatTimes[i] = time;
        }
        PolynomialSplineFunction spline = new SplineInterpolator().interpolate(beatTimes, rr);
        ArrayList<Double> samples = new ArrayList<>();
        for (double t = beatTimes[0]; t <= beatTimes[rr.length - 1]; t += 1) {
            samples.add(spline.value(t));
        }
        return samples;
    }
}
