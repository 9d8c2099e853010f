/*
 * Analyses one recording of RR intervals for a profile and shows its spectrum, a ratio of low-band
 * to high-band power, and a face matching that ratio. The profile and intervals come from the
 * fragment arguments, and init starts AnalysisAsync. Its background step spline-interpolates,
 * downsamples, high-pass filters and transforms the intervals, computes the ratio and saves an
 * HrvResult to the database. The fields fftResult, sampleRate and lfDividehf are written on that
 * background thread and read in onPostExecute. That method fills FFTDatasource, redraws the plot,
 * updates the faces and writes the spectrum and intervals to files.
 */
package com.e2.Activity.MainActivity.Fragments;

import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.FastLineAndPointRenderer;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.XYPlot;
import com.e2.DSPLib;
import com.e2.Database.HrvResult.HrvResultDtHelper;
import com.e2.Entity.BoundsForState;
import com.e2.Entity.HrvResult;
import com.e2.Entity.Profile;
import com.e2.Helper.ArrayIntegration;
import com.e2.Helper.Datasource;
import com.e2.Helper.DynamicSeries;
import com.e2.Helper.FileIO;
import com.e2.Helper.Utils;
import com.e2.IIR;
import com.e2.R;
import com.e2.SlplineInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FragmentHrv extends BaseMainFragment {
    public static final String HEART_RATE = "heart_rate";
    private final float LINE_WIDTH = 2;

    /**
     * Argument key under which getData reads the interval array.
     */
    public static final String RR_INTERVALS = "rr intervals";

    /**
     * If this is null or empty, AnalysisAsync skips the analysis and returns no result.
     */
    private double[] rrIntervals;
    private int heartRate;
    /**
     * Magnitudes returned by getFFT. They are written on the background thread and read by
     * getLFdivideHFIndex and onPostExecute.
     */
    private double[] fftResult;
    private HrvResult result;
    private double[] iirFilteredForPlot;
    private double lfDividehf;

    private Button btnDone;
    private Button btnTrend;
    private TextView txtName;
    private EditText editDes;
    private XYPlot plotHrv;
    private ImageView imgStress;
    private TextView txtStress;
    private ImageView imgNormal;
    private TextView txtNormal;
    private ImageView imgHappy;
    private TextView txtHappy;


    private Profile profile;

    private FFTDatasource datasource;
    /**
     * Serves both as the rate for the downsampling step and as the basis for each spectrum bin's
     * frequency. doInBackground sets it to 1.9 again before each analysis.
     */
    private double sampleRate = 1.9;

    private double calculateSampleRate (int collectDataTime, int heartRate, int rrIntervalSize){

        return (collectDataTime / 60000.0)*(heartRate)/rrIntervalSize;
    }

    int upper = 20;
    int lower = 10;
    int randomMax = (int)((Math.random() * (upper - lower)) + lower);

    // Update Emotion
    public void updateFaceIcon(double lfhfIndex){
        // The bounds come from the profile. A ratio below the lower bound shows the stressed face,
        // up to and including the upper bound the normal face, and above it the happy face. For
        // bounds 1.0 and 2.0, a ratio of 2.0 picks normal and 2.1 picks happy.
        BoundsForState boundsForState = new BoundsForState(profile);
        if(lfhfIndex < boundsForState.getLowerBound()){
            imgStress.setImageDrawable(getResources().getDrawable(R.drawable.face_stress));
            imgNormal.setImageDrawable(getResources().getDrawable(R.drawable.face_normal_faded));
            imgHappy.setImageDrawable(getResources().getDrawable(R.drawable.face_happy_faded));

            txtStress.setTextColor(getResources().getColor(R.color.txt_visible));
            txtNormal.setTextColor(getResources().getColor(R.color.txt_faded));
            txtHappy.setTextColor(getResources().getColor(R.color.txt_faded));
        }else {
            if (lfhfIndex<=boundsForState.getUpperBound()){
                imgStress.setImageDrawable(getResources().getDrawable(R.drawable.face_stress_faded));
                imgNormal.setImageDrawable(getResources().getDrawable(R.drawable.face_normal));
                imgHappy.setImageDrawable(getResources().getDrawable(R.drawable.face_happy_faded));

                txtStress.setTextColor(getResources().getColor(R.color.txt_faded));
                txtNormal.setTextColor(getResources().getColor(R.color.txt_visible));
                txtHappy.setTextColor(getResources().getColor(R.color.txt_faded));
            } else {
                imgStress.setImageDrawable(getResources().getDrawable(R.drawable.face_stress_faded));
                imgNormal.setImageDrawable(getResources().getDrawable(R.drawable.face_normal_faded));
                imgHappy.setImageDrawable(getResources().getDrawable(R.drawable.face_happy));

                txtStress.setTextColor(getResources().getColor(R.color.txt_faded));
                txtNormal.setTextColor(getResources().getColor(R.color.txt_faded));
                txtHappy.setTextColor(getResources().getColor(R.color.txt_visible));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hrv_result;
    }

    @Override
    public void bindView() {
        btnDone = (Button) findView(R.id.btn_done);
        btnTrend = (Button) findView(R.id.btn_trend);
        txtName = (TextView) findView(R.id.txt_name);
        editDes = (EditText) findView(R.id.edit_des);
        plotHrv = (XYPlot) findView(R.id.plot_hrv);
        imgStress = (ImageView) findView(R.id.img_stressed);
        txtStress = (TextView) findView(R.id.txt_stressed);
        imgNormal = (ImageView) findView(R.id.img_normal);
        txtNormal = (TextView) findView(R.id.txt_normal);
        imgHappy = (ImageView) findView(R.id.img_happy);
        txtHappy = (TextView) findView(R.id.txt_happy);
    }

    @Override
    public void configViews() {
        plotHrv.setDomainBoundaries(0, randomMax, BoundaryMode.FIXED);
        plotHrv.setRangeBoundaries(0, 1, BoundaryMode.AUTO);

        LineAndPointFormatter lineFormater = new FastLineAndPointRenderer.Formatter(
                getResources().getColor(R.color.green),
                getResources().getColor(R.color.green),
                null);

        lineFormater.getLinePaint().setStrokeWidth(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, LINE_WIDTH, getResources()
                        .getDisplayMetrics()));
        lineFormater.getVertexPaint().setStrokeWidth(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, LINE_WIDTH, getResources()
                        .getDisplayMetrics()));

        lineFormater.getLinePaint().setAntiAlias(true);

        datasource = new FFTDatasource();
        DynamicSeries dynamicSeries = new DynamicSeries(datasource, "");
        plotHrv.addSeries(dynamicSeries, lineFormater);
    }

    @Override
    public void addListeners() {
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.backToHomeFragment();
            }
        });

        btnTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.goToHistoryFragment(profile);
            }
        });
    }

    @Override
    public void bindDataToView() {
        txtName.setText(profile.getName());
    }

    @Override
    public void init() {
        // The analysis, the save and the plot update all come from this one AsyncTask, started
        // once per init.
        AnalysisAsync analysisAsync = new AnalysisAsync();
        analysisAsync.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void getData() {
        // The profile is read with the generic get and cast. Both values must be in the arguments,
        // since bindDataToView and the analysis use them without a null check on the profile.
        profile = (Profile) getArguments().get("profile");
        rrIntervals = getArguments().getDoubleArray(RR_INTERVALS);
    }

    /**
     * Copies the list into an array, cutting each value to its whole part through intValue, so
     * 812.7 becomes 812.0. The list must hold no null.
     */
    public static double[] convertDoubles(List<Double> integers) {
        double[] ret = new double[integers.size()];
        Iterator<Double> iterator = integers.iterator();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = iterator.next().intValue();
        }
        return ret;
    }

    private double[] performAnalysis(double[] rrIntervals) {
        // spline interpolation:
        ArrayList<Double> splineRRIntervals = SlplineInterpolator.interpolate(rrIntervals);
        // downsample:
        ArrayList<Double> downSampledData = new ArrayList<Double>();
        // The index advances by 1000 / sampleRate and is cut to an int on each read. At 1.9 the
        // step is about 526.3, so a 2000-point spline yields points 0, 526, 1052 and 1578.
        for (float index = 0; index < splineRRIntervals.size(); index += (1000 / (float) sampleRate)) {
            downSampledData.add(splineRRIntervals.get((int) index));
        }

        // high pass filter
        double[] iirFiltered = new double[downSampledData.size()];
        // Each output uses the current and the two previous downsampled inputs. For the first two
        // outputs, the inputs that do not exist yet are passed as 0.
        for (int i = 0; i < iirFiltered.length; i++) {
            if (i == 0)
                iirFiltered[i] = IIR.iirHpf1ecg(downSampledData.get(i), 0, 0);
            else if (i == 1)
                iirFiltered[i] = IIR.iirHpf1ecg(downSampledData.get(i), downSampledData.get(i - 1), 0);
            else
                iirFiltered[i] = IIR.iirHpf1ecg(downSampledData.get(i), downSampledData.get(i - 1), downSampledData.get(i - 2));
        }
        // The copy is taken before getFFT, which subtracts the mean from the array it is given in
        // place.
        iirFilteredForPlot = new double[iirFiltered.length];
        for (int i = 0; i < iirFiltered.length; i++)
            iirFilteredForPlot[i] = iirFiltered[i];

        // FFT

        return getFFT(iirFiltered);
    }

    private double getLFdivideHFIndex() {
        ArrayList<Double> y1 = new ArrayList<>();
        ArrayList<Double> y2 = new ArrayList<>();

        // Only the first half of the magnitudes is scanned, and bin i maps to (sampleRate / 2) * i
        // / half, with half cut to an int. With 64 values at 1.9, bin 4 is 0.95 * 4 / 32 = 0.119,
        // which falls in the lower band.
        for (int i = 0; i < fftResult.length / 2; i++) {
            double frequency = (sampleRate / 2) * i / (fftResult.length / 2);
            // Squared magnitudes from 0.04 to 0.15 go to y1, and those above 0.15 up to 0.4 go to
            // y2. Bins outside both ranges are dropped.
            if (frequency >= 0.04 && frequency <= 0.15)
                y1.add(fftResult[i] * fftResult[i]);
            else if(frequency>0.15 && frequency <=0.4)
                y2.add(fftResult[i] * fftResult[i]);
        }

        double LF = ArrayIntegration.integral(Utils.convertToArray(y1));
        double HF = ArrayIntegration.integral(Utils.convertToArray(y2));
        Log.i("HF: ", Double.toString(HF));
        Log.i("LF: ", Double.toString(LF));

        // A zero high-band integral gives a ratio of 0 instead of a division by zero.
        if (HF == 0)
            return 0;
        else
        {
            Log.i("Ratio: ", Double.toString(LF / HF));
            return LF / HF;
        }

    }

    private double[] getFFT(double[] mDataBuffer) {


        // Remove the mean from the data
        double mean = 0;
        for (int i = 0; i < mDataBuffer.length; i++) {
            mean += mDataBuffer[i];
        }
        // With an empty buffer this division is 0.0 / 0 and gives NaN.
        mean /= mDataBuffer.length;
        for (int i = 0; i < mDataBuffer.length; i++) {
            mDataBuffer[i] -= mean;
        }

        // Perform the FFT on the next power of two above the data length.
        int nfft = 0;
        int nfftIndex = 0;
        // Finds the smallest power of two strictly greater than the length, so 100 gives 128 and
        // 128 gives 256.
        while (nfft <= mDataBuffer.length) {
            nfft = (int) Math.pow(2, nfftIndex);
            nfftIndex++;
        }
        // The buffer is handed to DSPLib with that size. The transform is then read back from
        // DSPLib.getFFT() as pairs whose squared parts are summed for each magnitude.
        DSPLib.nFft(nfft, mDataBuffer);
        double[][] fftResult = DSPLib.getFFT();

        // The output length follows DSPLib's result. Index 0 keeps its default 0.0 because the
        // loop starts at 1.
        double[] returnFiltered = new double[fftResult.length];
        // get the abs/magnitude from each pair
        for (int i = 1; i < returnFiltered.length; i++)
            returnFiltered[i] = Math.sqrt(fftResult[i][0] * fftResult[i][0] +
                    fftResult[i][1] * fftResult[i][1]);

        return returnFiltered;
    }

    private class FFTDatasource implements Datasource {
        private ArrayList<Double> datas;

        public FFTDatasource() {
            datas = new ArrayList<>();
        }

        /**
         * Replaces the held copy with the given array's values, which the plot reads on its next
         * redraw.
         */
        public void updateData(double[] data) {
            datas = new ArrayList<>();
            for (double d : data)
                datas.add(d);
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public Number getX(int index) {
            // x is the bin index, starting at 0.
            return index;
        }

        @Override
        public Number getY(int index) {
            return datas.get(index);
        }
    }


    private class AnalysisAsync extends AsyncTask<Void, Void, HrvResult> {
        @Override
        protected void onPreExecute() {
            mainActivity.showLoadingDialog();
        }

        @Override
        protected HrvResult doInBackground(Void... params) {
            HrvResult result = null;
            // With no intervals this returns null, and onPostExecute then only hides the dialog.
            if (rrIntervals != null && rrIntervals.length != 0) {

                // fixed sample rate
                sampleRate = 1.9;
                Log.d("SAMPLE RATE:",Double.toString(sampleRate));

                fftResult = performAnalysis(rrIntervals);

                result = new HrvResult();
                result.setProfileId(profile.getId());
                // The test date is the device clock in milliseconds at analysis time.
                result.setTestDate(System.currentTimeMillis());
                double maxPeek = -1;
                double maxMagitute = -1;

                // The largest magnitude and its bin are found here but only logged.
                for (int i = 0; i < fftResult.length; i++)
                    if (fftResult[i] > maxMagitute) {
                        maxMagitute = fftResult[i];
                        maxPeek = i;
                }
                Log.d("Max Peek",Double.toString(maxPeek));
                Log.d("Max Magnitude",Double.toString(maxMagitute));

                // Must run after performAnalysis, since it reads the fftResult field set just
                // before.
                lfDividehf=getLFdivideHFIndex();
                result.setResult(lfDividehf);
                if (result != null) {
                    // The result is saved on the background thread, before onPostExecute shows it.
                    HrvResultDtHelper dbHelper = new HrvResultDtHelper(mainActivity);
                    dbHelper.insertResult(result);
                    dbHelper.close();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(HrvResult result) {
            mainActivity.hideLoadingDialog();
            if (result != null) {
                // fftResult and lfDividehf were set by doInBackground of the same AsyncTask. The
                // datasource is filled before redraw so the plot shows the new spectrum.
                datasource.updateData(fftResult);

                updateFaceIcon(lfDividehf);
                plotHrv.redraw();
                FragmentHrv.this.result = result;
                // A failure writing either file is printed and does not change what is shown.
                try {
                    FileIO myFileWritter = new FileIO();
                    myFileWritter.writeDoubleArrayToFile("fftOutput.txt",fftResult);
                    myFileWritter.writeDoubleArrayToFile("rrintervals.txt",rrIntervals);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

}
