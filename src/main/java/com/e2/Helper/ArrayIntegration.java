/*
 * Integrates an array of samples as a piecewise-linear function of their index, from index 0 to
 * the last index. The inner function interpolates between neighbouring entries, and the Commons
 * Math trapezoid integrator evaluates it. Any failure is printed and the result is 0.
 */
package com.e2.Helper;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.integration.TrapezoidIntegrator;

public class ArrayIntegration {
    private static class Function implements UnivariateFunction{
        double[] values;
        public Function(double[] array){
            values=array;
        }
        // Linear interpolation between the neighbouring array entries; 0 outside the array. The
        // last entry, at length-1, is the upper bound and keeps its value.
        @Override
        public double value(double v) {
            double out=0;
            double f1,f2;
            int p1,p2;
            // Takes the integer part of v, so v = 2.4 gives p1 = 2 and p2 = 3. v = -0.4 gives p1 =
            // 0, which is why v < 0 is checked below.
            p1=(int)(v-v%1);
            p2=p1+1;
            if (p1>=values.length) return 0;
            else if (p2>=values.length) return v==p1 ? values[p1] : 0;
            else if (v<0) return 0;
            else{
                f1=values[p2];
                f2=values[p1];
                out=f1-f2;
                // Builds the line through (p1, values[p1]) and (p2, values[p2]). For values {1, 3}
                // and v = 0.5: out = 2, then 2*0.5 + (1 - 0) = 2.
                out=out*v+(f2-out*p1);
            }
            return out;
        }
    }
    public static double integral(double[] values){
        double out=0;
        try {
            TrapezoidIntegrator integrator = new TrapezoidIntegrator();
            // 1000000 is the limit on evaluations. With fewer than two entries the range is empty
            // or reversed, the integrator throws, and 0 is returned.
            out= integrator.integrate(1000000, new Function(values), 0, values.length-1);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return out;
    }
}
