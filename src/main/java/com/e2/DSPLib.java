/*
 * Computes discrete Fourier transforms of real or complex samples with a recursive radix-2
 * decimation-in-time FFT, plus an inverse built from the forward transform and magnitude or
 * squared-magnitude spectra. nFft zero-pads or aliases the input into xr or xc, then nFftOp halves
 * the problem down to 2-point butterflies, writing the spectrum into the static X with XX as
 * scratch. getFFT hands out that X, so callers read it after nFft. All state is static, so only
 * one transform can run at a time.
 */
package com.e2;

public class DSPLib {

    /**
     * XX is scratch and X receives the spectrum; nFftOp swaps their roles at each recursion level,
     * so these arrays hold results from alternating levels.
     */
    static double XX[][];
    static double X[][];
    /**
     * Padded input buffers, or the caller's own array when no padding is needed.
     */
    static double xc[][];
    static double xr[];
    static double PI = Math.PI;

    //ovo je za signal sa realnim vrednostima
    public static void nFft(int N, double[] signal) {

        XX = new double[N][2];
        X = new double[N][2];

        // A shorter signal is zero-padded to N in a fresh buffer; otherwise xr refers to the
        // caller's array itself, and for a longer signal only its first N samples are read.
        if (N > signal.length) {
            xr = new double[N];
            // copy the samples into the padded buffer
            for (int i = 0; i < signal.length; i++) {
                xr[i] = signal[i];
            }
            for (int i = signal.length; i < N; i++) {

                // filling other elements with zeros
                xr[i] = 0;
            }


        } else {
            xr = signal;
        }

        // The top call starts at offset 0 with stride 1, so the spectrum fills X[0..N-1].
        nFftOp(N, 0, 1, xr, X, XX);

    }

    /**
     * Transforms the N samples xr[offset + j*delta] into X at those same indices, using XX as
     * scratch; N must halve down to exactly 2, so it should be a power of two.
     */
    public static void nFftOp(int N, int offset, int delta, double[] xr, double[][] X, double[][] XX) {
        int N2 = N / 2;

        if (N != 2) {// not 2-point FFT

            // perform internal (recursive) computations
            int k, k00, k01, k10, k11;
            double cs, sn, tmp0, tmp1;

            // An exception, such as an index out of range, is printed and the remaining
            // butterflies of this level are skipped, leaving X partly filled.
            try {
                // Even and odd halves are transformed with doubled stride and X and XX swapped, so
                // their results land in this level's XX; the halves use disjoint indices and do
                // not overwrite each other.
                nFftOp(N2, offset, delta * 2, xr, XX, X);
                nFftOp(N2, offset + delta, delta * 2, xr, XX, X);

                for (k = 0; k < N2; k++) {
                    k00 = offset + k * delta;
                    k01 = k00 + N2 * delta;
                    k10 = offset + k * 2 * delta;
                    k11 = k10 + delta;

                    // Twiddle e^(-2πik/N): tmp is the odd term times it, and X[k00] and X[k01] get
                    // the even term plus and minus tmp. For N=4 and input 1,2,3,4, the halves give
                    // 4,-2 and 6,-2, so X = 10, -2+2i, -2, -2-2i.
                    cs = Math.cos(2 * PI * k / N);
                    sn = Math.sin(2 * PI * k / N);
                    tmp0 = XX[k11][0] * cs + XX[k11][1] * sn;
                    tmp1 = XX[k11][1] * cs - XX[k11][0] * sn;
                    X[k01][0] = XX[k10][0] - tmp0;
                    X[k01][1] = XX[k10][1] - tmp1;
                    X[k00][0] = XX[k10][0] + tmp0;
                    X[k00][1] = XX[k10][1] + tmp1;
                }
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }

        } else {// do the 2-point DFT
            int k00 = offset;
            int k01 = k00 + delta;

            // Base case: the sum and difference of two real samples, with zero imaginary parts.
            X[k01][0] = xr[k00] - xr[k01];
            X[k00][0] = xr[k00] + xr[k01];
            X[k01][1] = 0.0;
            X[k00][1] = 0.0;
        }
    }

    public static void nFft(int N, double[][] signal) {

        /** Calculating Nfft using recursive function*/
        XX = new double[N][2];
        X = new double[N][2];

        if (N > signal.length) {
            // Same padding rule as the real version, with each sample a [real, imaginary] pair.
            xc = new double[N][2];
            // copy the samples into the padded buffer
            for (int i = 0; i < signal.length; i++) {
                xc[i][0] = signal[i][0];
                xc[i][1] = signal[i][1];
            }
            for (int i = signal.length; i < N; i++) {
                // filling other elements with zeros
                xc[i][0] = 0;
                xc[i][1] = 0;
            }


        } else {
            xc = signal;
        }

        nFftOp(N, 0, 1, xc, X, XX);


    }

    /**
     * Complex counterpart of the real nFftOp; only the 2-point case differs, carrying imaginary
     * parts through the sum and difference.
     */
    public static void nFftOp(int N, int offset, int delta, double[][] xc, double[][] X, double[][] XX) {
        int N2 = N / 2;

        if (N != 2) {// not 2-point FFT

            // perform internal (recursive) computations
            int k, k00, k01, k10, k11;
            double cs, sn, tmp0, tmp1;

            try {
                nFftOp(N2, offset, delta * 2, xc, XX, X);
                nFftOp(N2, offset + delta, delta * 2, xc, XX, X);

                for (k = 0; k < N2; k++) {
                    k00 = offset + k * delta;
                    k01 = k00 + N2 * delta;
                    k10 = offset + k * 2 * delta;
                    k11 = k10 + delta;

                    cs = Math.cos(2 * PI * k / N);
                    sn = Math.sin(2 * PI * k / N);

                    tmp0 = XX[k11][0] * cs + XX[k11][1] * sn;
                    tmp1 = XX[k11][1] * cs - XX[k11][0] * sn;
                    X[k01][0] = XX[k10][0] - tmp0;
                    X[k01][1] = XX[k10][1] - tmp1;
                    X[k00][0] = XX[k10][0] + tmp0;
                    X[k00][1] = XX[k10][1] + tmp1;
                }


            } catch (Exception e) {
                System.out.println("Error: " + e);
            }


        } else {// do the 2-point DFT
            int k00 = offset;
            int k01 = k00 + delta;

            X[k01][0] = xc[k00][0] - xc[k01][0];
            X[k01][1] = xc[k00][1] - xc[k01][1];
            X[k00][0] = xc[k00][0] + xc[k01][0];
            X[k00][1] = xc[k00][1] + xc[k01][1];
        }
    }

    // inverse FFT of the spectrum XC: forward FFT, index reversal and scaling by 1/N
    public static double[][] nIfft(int N, double[][] XC) {
        int N2 = N / 2;
        // nFft assigns a fresh X before reading its input, so XC stays intact as the source even
        // when it is the last spectrum X.
        nFft(N, XC);
        // The result is the static X itself, so it is the same array getFFT returns.
        xc = getFFT();
        // Indices 0 and N/2 map to themselves under n -> N-n, so they are only scaled; the loop
        // swaps each pair i, N-i. For N=4 the result is [X0, X3, X2, X1]/4.
        xc[0][0] = (xc[0][0]) / N;
        xc[0][1] = (xc[0][1]) / N;
        xc[N2][0] = (xc[N2][0]) / N;
        xc[N2][1] = (xc[N2][1]) / N;
        double tmp0, tmp1;
        for (int i = 1; i < N2; i++) {
            tmp0 = (xc[i][0]) / N;
            tmp1 = (xc[i][1]) / N;
            xc[i][0] = (xc[N - i][0]) / N;
            xc[i][1] = (xc[N - i][1]) / N;
            xc[N - i][0] = tmp0;
            xc[N - i][1] = tmp1;
        }
        return xc;
    }


    /**
     * Takes N from the array length, so XC should already have a power-of-two length.
     */
    public static double[][] nIfft(double[][] XC) {
        return nIfft(XC.length, XC);
    }

    /**
     * Negates the imaginary parts in place and returns the same array.
     */
    private static double[][] conjugate(double[][] X) {
        for (int i = 0; i < X.length; i++) {
            X[i][1] = -X[i][1];
        }
        return X;
    }

    /**
     * Returns the array filled by the latest nFft, not a copy.
     */
    public static double[][] getFFT() {
        return X;
    }

    /**
     * Magnitude of each of the first N bins, printed to standard output as it is computed; the bin
     * (3, 4) gives 5.
     */
    public static double[] Calc_FFT_magntd(int N, double[][] X) {
        double[] X_magntd = new double[N];

        for (int i = 0; i < N; i++) {
            X_magntd[i] = Math.sqrt(X[i][0] * X[i][0] + X[i][1] * X[i][1]); //sqrt(r*r+im*im)
            System.out.print(X_magntd[i] + "  ");
        }
        return X_magntd;
    }

    /**
     * Squared magnitude of each bin, with no square root and nothing printed; the bin (3, 4) gives
     * 25.
     */
    public static double[] Calc_FFT_SquareSum(int N, double[][] X) {
        double[] X_magntd = new double[N];

        for (int i = 0; i < N; i++) {
            X_magntd[i] =X[i][0] * X[i][0] + X[i][1] * X[i][1]; //r*r+im*im
        }
        return X_magntd;
    }
}
