package com.e2;

public class RPeakDetector {
    private static final int winSize = 250;
    private static final int M = 5;
    private static final int N = 16;
    private static final float HP_CONSTANT = 1.0F / M;

    int prevPeak = 0;

    /**
     * A ring of M+1 = 6 slots keeps the sample from M steps back while the current one is added.
     */
    double[] ecg_circ_buff = new double[M + 1];
    int ecg_circ_WR_idx = 0;
    int ecg_circ_RD_idx = 0;

    double[] hp_circ_buff = new double[N + 1];
    int hp_circ_WR_idx = 0;
    int hp_circ_RD_idx = 0;

    float next_eval_pt = 0;
    float hp_sum = 0;
    float lp_sum = 0;
    double treshold = 0.0;
    boolean triggered = false;
    int trig_time = 0;
    float win_max = 0;
    int win_idx = 0;
    int numOfPoint = 0;

    public int detect(int ecg) {

        numOfPoint++;

        int output = 0;

        //
        // High-pass filter: delayed sample minus the mean of the last M samples
        //

        ecg_circ_buff[ecg_circ_WR_idx++] = ecg;
        ecg_circ_WR_idx %= (M + 1);
        // For the first M-1 samples the sum only grows and the high-pass output is 0.
        if(numOfPoint < M) {
            hp_sum += ecg_circ_buff[ecg_circ_RD_idx];
            hp_circ_buff[hp_circ_WR_idx] = 0;
        } else {
            hp_sum += ecg_circ_buff[ecg_circ_RD_idx];

            // Wrapping modulo M+1 selects the oldest slot, so hp_sum covers the last M samples.
            int tmp = ecg_circ_RD_idx - M;
            if (tmp < 0) tmp += (M + 1);
            hp_sum -= ecg_circ_buff[tmp];

            // (M+1)/2 = 3 samples back gives the delayed sample that the mean is subtracted from.
            tmp = ecg_circ_RD_idx - ((M + 1) / 2);
            if (tmp < 0) tmp += (M + 1);

            hp_circ_buff[hp_circ_WR_idx] = ecg_circ_buff[tmp] - HP_CONSTANT * hp_sum;
        }
        ecg_circ_RD_idx++;
        ecg_circ_RD_idx %= (M + 1);
        hp_circ_WR_idx++;
        hp_circ_WR_idx %= (N + 1);

        //
        // Squaring function
        // Squares each sample and sums the squares over the last N samples
        //

        // y(nT) = [x(nT)]^2.
        lp_sum += hp_circ_buff[hp_circ_RD_idx] * hp_circ_buff[hp_circ_RD_idx];

        // Before N samples the energy sum is still filling and reports 0.
        if(numOfPoint < N) {
            next_eval_pt = 0;
        } else {
            int tmp = hp_circ_RD_idx - N;
            if (tmp < 0) tmp += (N + 1);
            lp_sum -= hp_circ_buff[tmp] * hp_circ_buff[tmp];
            next_eval_pt = lp_sum;
        }
        hp_circ_RD_idx++;
        hp_circ_RD_idx %= (N + 1);

        // Set first treshold
        if (numOfPoint < winSize) {
            if (next_eval_pt > treshold) {
                treshold = next_eval_pt;
            }
        }

        // Temp deactivate
        triggered = false;

        // Check if we are in running period
        if (triggered) {
            trig_time++;

            if (trig_time >= 30) {
                triggered = false;
                trig_time = 0;
            }
        }

        // Find if we have new max
        if(next_eval_pt > win_max)
            win_max = next_eval_pt;

        //  Find if we have a maximum peak in this window
        if ((next_eval_pt > treshold)
                && !triggered) {
            // Outputs 1 only on the first sample above threshold. It outputs 0 until the energy
            // falls below it again.
            if (prevPeak == 0) {
                output = 1;
            } else if (prevPeak == 1) {
                output = 0;
            }
            prevPeak = 1;

        } else {
            output = 0;
            prevPeak = 0;
        }

        // Adapt the threshold at the end of each window
        if (++win_idx > winSize) {
            double gamma = 0.2;
            double alpha = 0.05;
            treshold = alpha * gamma * win_max + (1 - alpha) * treshold;
            win_idx = 0;
            win_max = -10000000;
        }

        return output;
    }
}
