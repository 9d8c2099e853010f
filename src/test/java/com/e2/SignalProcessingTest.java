/*
 * Checks DSPLib's FFT against a direct DFT computed here, including zero padding of a short real
 * input. It also checks the squared-magnitude helper and the inverse transform. It then tests
 * QRSDetector2 by feeding it triangular pulses and locating the centre of each output pulse.
 */
package com.e2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Random;

public class SignalProcessingTest {
    /**
     * Direct DFT of rows {re, im}, costing n times the input length. An input shorter than n
     * behaves as if zero-padded, because the missing samples add nothing.
     */
    private static double[][] dft(double[][] x, int n) {
        double[][] out = new double[n][2];
        for (int k = 0; k < n; k++) {
            for (int t = 0; t < x.length; t++) {
                double angle = -2 * Math.PI * k * t / n;
                out[k][0] += x[t][0] * Math.cos(angle) - x[t][1] * Math.sin(angle);
                out[k][1] += x[t][0] * Math.sin(angle) + x[t][1] * Math.cos(angle);
            }
        }
        return out;
    }

    private static void assertSpectrum(double[][] expected, double[][] actual) {
        assertEquals(expected.length, actual.length);
        for (int k = 0; k < expected.length; k++) {
            // Both the real and the imaginary part of each bin must match to within 1e-3.
            assertArrayEquals("bin " + k, expected[k], actual[k], 1e-3);
        }
    }

    @Test
    public void fftMatchesDirectDftAndInverseBringsSignalBack() {
        Random random = new Random(7);
        double[] real = new double[12];
        double[][] realAsComplex = new double[12][2];
        for (int i = 0; i < real.length; i++) {
            real[i] = random.nextGaussian() * 10;
            realAsComplex[i][0] = real[i];
        }
        // A 12-sample signal is zero-padded to 16 points.
        DSPLib.nFft(16, real);
        double[][] spectrum = DSPLib.getFFT();
        double[][] expected = dft(realAsComplex, 16);
        assertSpectrum(expected, spectrum);
        double[] power = DSPLib.Calc_FFT_SquareSum(16, spectrum);
        // Each entry of the power array is that bin's squared magnitude; bin 3 is checked against
        // re² + im² of the direct DFT.
        assertEquals(expected[3][0] * expected[3][0] + expected[3][1] * expected[3][1], power[3], 1e-2);

        double[][] complex = new double[32][2];
        for (double[] sample : complex) {
            sample[0] = random.nextGaussian();
            sample[1] = random.nextGaussian();
        }
        double[][] complexSpectrum = new double[32][];
        DSPLib.nFft(32, complex);
        for (int k = 0; k < 32; k++) {
            // Each row is cloned, so the expected spectrum keeps its values whatever later nFft
            // calls do to the arrays getFFT returns.
            complexSpectrum[k] = DSPLib.getFFT()[k].clone();
        }
        assertSpectrum(dft(complex, 32), complexSpectrum);

        // The inverse works on the spectrum it is given, not on whatever was transformed last.
        DSPLib.nFft(16, real);
        double[][] back = DSPLib.nIfft(complexSpectrum);
        assertSpectrum(complex, back);
    }

    @Test
    public void qrsDetectorOutputPeaksAfterEachQrsByTheFilterDelays() {
        int[] qrs = {300, 500, 710};
        double[] out = new double[900];
        QRSDetector2 detector = new QRSDetector2();
        for (int n = 0; n < out.length; n++) {
            double x = 0;
            for (int p : qrs) {
                if (Math.abs(n - p) <= 3) {
                    // Each QRS is a 7-sample triangle peaking at 1000 on p and falling by 250 a
                    // sample on each side.
                    x = 1000 * (1 - Math.abs(n - p) / 4.0);
                }
            }
            out[n] = detector.detect(x);
        }
        for (int p : qrs) {
            // Silent before the QRS; the pulse is centred at the low-pass (5), high-pass (16) and
            // derivative (3) delays plus half the 30-sample integration window.
            assertTrue(out[p - 4] < 1);
            double weight = 0;
            double moment = 0;
            for (int n = p; n < p + 100; n++) {
                weight += out[n];
                moment += out[n] * n;
            }
            assertEquals(p + 5 + 16 + 3 + 14.5, moment / weight, 1.5);
        }
    }
}
