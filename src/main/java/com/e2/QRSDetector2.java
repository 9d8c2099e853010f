/*
 * Runs one ECG sample per detect call through low-pass, high-pass, derivative, squaring and
 * 30-sample moving-average stages, and returns the averaged value. Each stage keeps its history in
 * 40-entry queues pre-filled with zeros. The queues are shared across stages: highPassFilter
 * stores its input in tempLow, which lowPassFilter reads as its own past outputs, and deriFilter
 * stores into tempHigh, which highPassFilter reads the same way. The stages must therefore run
 * once per sample, in the order detect uses.
 */
package com.e2;

public class QRSDetector2 {

    /**
     * Treated as the newest position; with 40 entries the oldest offset read, lastIndex - 31,
     * stays in range.
     */
    private int lastIndex = 39;
    private int windowSize = 30;
    private FixedQueue<Double> tempX;
    private FixedQueue<Double> tempLow;
    private FixedQueue<Double> tempHigh;
    private FixedQueue<Double> tempDevi;
    private FixedQueue<Double> tempSquare;
    private FixedQueue<Double> tempMovingWindow;

    public QRSDetector2() {

        tempX = new FixedQueue<Double>(lastIndex + 1);
        for (int i = 0; i < lastIndex + 1; ++i) {
            tempX.add(0.0);
        }

        tempLow = new FixedQueue<Double>(lastIndex + 1);
        for (int i = 0; i < lastIndex + 1; ++i) {
            tempLow.add(0.0);
        }

        tempHigh = new FixedQueue<Double>(lastIndex + 1);
        for (int i = 0; i < lastIndex + 1; ++i) {
            tempHigh.add(0.0);
        }

        tempDevi = new FixedQueue<Double>(lastIndex + 1);
        for (int i = 0; i < lastIndex + 1; ++i) {
            tempDevi.add(0.0);
        }

        tempSquare = new FixedQueue<Double>(lastIndex + 1);
        for (int i = 0; i < lastIndex + 1; ++i) {
            tempSquare.add(0.0);
        }

        tempMovingWindow = new FixedQueue<Double>(lastIndex + 1);
        for (int i = 0; i < lastIndex + 1; ++i) {
            tempMovingWindow.add(0.0);
        }
    }

    private double lowPassFilter(Double val) {

        double y;

        // Second-order recursion on earlier low-pass outputs taken from tempLow, plus taps on raw
        // inputs in tempX five and eleven positions before the newest.
        double d = 2 * tempLow.get(lastIndex) - tempLow.get(lastIndex - 1);
        y = val + d
                - 2 * tempX.get(lastIndex - 5) + tempX.get(lastIndex - 11);

        tempX.add(val);

        return y;
    }

    private double highPassFilter(Double val) {

        double y;

        // Reads earlier inputs from tempLow and the previous output from tempHigh, which
        // deriFilter fills with this stage's results.
        double d = 32 * tempLow.get(lastIndex - 15);
        d = d - (val + tempHigh.get(lastIndex) - tempLow.get(lastIndex - 31));

        y = d;
        tempLow.add(val);

        return y;
    }

    private double deriFilter(Double val) {

        double y;

        double d = -tempHigh.get(lastIndex - 4) - 2 * tempHigh.get(lastIndex - 3) + 2 * tempHigh.get(lastIndex - 1);

        // The result uses only stored high-pass values; val is queued afterwards, so it first
        // affects the output on the next call.
        y = (tempHigh.get(lastIndex) + d) / 8;
        tempHigh.add(val);

        return y;
    }

    private double squaring(Double val) {

        double y = val * val;
        // The unsquared derivative value is what gets queued.
        tempDevi.add(val);

        return y;
    }

    private double movingWindow(Double val) {

        double y, sum = 0;

        // Adds the 29 newest stored values plus the current one, and then divides by windowSize = 30.
        for (int i = 0; i < windowSize - 1; ++i) {
            sum += tempSquare.get(lastIndex - i);
        }

        sum += val;

        // With 29 stored zeros and val = 30, this gives 30 / 30 = 1.
        y = sum / windowSize;
        tempSquare.add(val);

        return y;
    }

    public double detect(double val) {

        double lowPass = lowPassFilter(val);
        double highPass = highPassFilter(lowPass);
        double devi = deriFilter(highPass);
        double square = squaring(devi);
        return movingWindow(square);
    }
}
