/*
 * Shows the stored results of one profile as a line plot and a list. The profile comes from the
 * fragment arguments, and resume starts GetHistoryResultsAsync. That task loads the profile's
 * results from the database off the UI thread. On return it replaces the shared results list,
 * rescales and redraws the plot, and builds the list adapter. ResultDatasource copies each
 * result's value out of that shared list whenever updateData is called, and the plot reads its
 * points from that copy; deleting a row removes the result from the database and from the list,
 * then refreshes the plot.
 */
package com.e2.Activity.MainActivity.Fragments;

import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.FastLineAndPointRenderer;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.XYPlot;
import com.e2.Adapter.ListResultAdapter;
import com.e2.Database.HrvResult.HrvResultDtHelper;
import com.e2.Entity.HrvResult;
import com.e2.Entity.Profile;
import com.e2.Helper.Datasource;
import com.e2.Helper.DynamicSeries;
import com.e2.Helper.FileIO;
import com.e2.R;

import java.util.ArrayList;

public class FragmentHistory extends BaseMainFragment {
    /**
     * Width in dp, which configViews turns into pixels with the display density. At density 2.0
     * the line is 4 px and the points, drawn at twice the width, are 8 px.
     */
    private final float LINE_WIDTH = 2;

    private ListView listResults;
    private TextView txtName;
    private ImageButton btnHome;
    private ImageButton btnBack;
    private XYPlot plotResults;
    private Profile profile;
    private ArrayList<HrvResult> results;
    /**
     * Created in configViews and read by the plot through the DynamicSeries. It keeps its own copy
     * of the values, so updateData must be called after every change to results.
     */
    private ResultDatasource datasource;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    public void bindView() {
        listResults = (ListView) findView(R.id.list_result);
        txtName = (TextView) findView(R.id.txt_name);
        plotResults = (XYPlot) findView(R.id.plot_results);
        btnHome = (ImageButton) findView(R.id.btn_home);
        btnBack = (ImageButton) findView(R.id.btn_back);
    }

    @Override
    public void addListeners() {
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.backToHomeFragment();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onBackPressed();
                mainActivity.onBackPressed();
            }
        });
    }

    @Override
    public void configViews() {
        // These AUTO boundaries hold only until a load finishes, when onPostExecute sets FIXED
        // ones from the loaded results.
        plotResults.setDomainBoundaries(0, 1, BoundaryMode.AUTO);
        plotResults.setRangeBoundaries(0, 1, BoundaryMode.AUTO);
        LineAndPointFormatter lineFormater = new FastLineAndPointRenderer.Formatter(
                getResources().getColor(R.color.green),
                getResources().getColor(R.color.green),
                null);

        lineFormater.getLinePaint().setStrokeWidth(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, LINE_WIDTH, getResources()
                        .getDisplayMetrics()));
        lineFormater.getVertexPaint().setStrokeWidth(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2 * LINE_WIDTH, getResources()
                        .getDisplayMetrics()));

        lineFormater.getLinePaint().setAntiAlias(true);

        datasource = new ResultDatasource();
        DynamicSeries dynamicSeries = new DynamicSeries(datasource, "");
        plotResults.addSeries(dynamicSeries, lineFormater);
    }

    @Override
    public void getData() {
        profile = getArguments().getParcelable("profile");
        // Starts empty so updateData and the plot read an empty list, not null, until
        // GetHistoryResultsAsync replaces it.
        results = new ArrayList<>();
    }

    @Override
    public void bindDataToView() {
        txtName.setText(profile.getName());

        datasource.updateData();
        plotResults.redraw();
    }

    @Override
    public void resume() {
        // An AsyncTask instance runs only once, so each resume creates a new one, and the list and
        // plot are reloaded from the database every time the fragment comes back.
        GetHistoryResultsAsync getHistoryResultsAsync = new GetHistoryResultsAsync();
        getHistoryResultsAsync.execute();
    }


    private class GetHistoryResultsAsync extends AsyncTask<Void, Void, ArrayList<HrvResult>> {
        @Override
        protected void onPostExecute(ArrayList<HrvResult> loaded) {
            // The shared list and the plot data are swapped here, on the UI thread that draws the
            // plot and removes rows.
            results = loaded;
            datasource.updateData();
            mainActivity.hideLoadingDialog();
            // The domain leaves two slots past the last point, since getX puts result i at i + 1.
            // For example, 15 results give a domain of 0 to 17, and fewer than 10 results keep a
            // fixed width of 12.
            if (results.size() >= 10) {
                plotResults.setDomainBoundaries(0, results.size()+2,
                        BoundaryMode.FIXED);
            } else
                plotResults.setDomainBoundaries(0, 12,
                        BoundaryMode.FIXED);
            // Starting at -1.0 means any result above that becomes the maximum used for the range
            // top.
            double maximumYheight = -1.0;
            double minimumYheight = Double.MIN_VALUE;
            for (HrvResult result : results) {
                if (result.getResult() > maximumYheight)
                    maximumYheight = result.getResult();
                if (result.getResult() < minimumYheight)
                    minimumYheight = result.getResult();
            }
            // The top of the range is 16/15 of the largest result, so the highest point sits below
            // the plot edge. For example, a maximum of 3.0 gives a top of 3.2. Without results the
            // range set in configViews stays.
            if (!results.isEmpty())
                plotResults.setRangeBoundaries(0, 16 * maximumYheight / 15, BoundaryMode.FIXED);
            plotResults.redraw();

            // The adapter gets the same list object that updateData reads, so a removal below
            // shows in both the rows and the plot.
            ListResultAdapter listResultsAdapter = new ListResultAdapter(mainActivity, R.layout.item_hrv_result, results);
            listResultsAdapter.setRemoveResultListener(new ListResultAdapter.RemoveResultListener() {
                @Override
                public void removeResult(int index) {
                    // The entry is read for the log and the delete before it leaves the list. The
                    // index must be valid for the list at that moment.
                    Log.i("Delete result", "delete result with id " + results.get(index).getId());
                    HrvResultDtHelper dbHelper = new HrvResultDtHelper(mainActivity);
                    dbHelper.deleteResult(results.get(index));
                    dbHelper.close();
                    // After the database delete, the in-memory list and the plotted copy are
                    // brought into line; the plot boundaries are not recomputed on this path.
                    results.remove(index);
                    datasource.updateData();
                    plotResults.redraw();
                }
            });
            listResults.setAdapter(listResultsAdapter);
        }

        @Override
        protected ArrayList<HrvResult> doInBackground(Void... params) {
            // A fresh helper is made for each load and closed once the rows are read.
            HrvResultDtHelper dbHelper = new HrvResultDtHelper(mainActivity);
            // Only loads on the background thread. onPostExecute puts the new list in place.
            ArrayList<HrvResult> loaded = dbHelper.getResults(profile.getId());
            dbHelper.close();
            Log.i("FragmentHistory", "number of hrv result for profile " + profile.getId() + ": " + loaded.size());
            return loaded;
        }

        @Override
        protected void onPreExecute() {
            mainActivity.showLoadingDialog();
        }
    }

    private class ResultDatasource implements Datasource {
        private ArrayList<Double> datas;

        public ResultDatasource() {
            datas = new ArrayList<>();
        }

        /**
         * Builds a new list rather than clearing the old one. On every call, including each
         * delete, it also writes the values to Ratio_History.txt through FileIO.
         */
        public void updateData() {
            datas = new ArrayList<>();
            for (HrvResult result :results)
                datas.add(result.getResult());
            Log.d("Array History",datas.toString());
            FileIO myFileIO = new FileIO();
            myFileIO.writeDoubleListToFile("Ratio_History.txt",datas);
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public Number getX(int index) {
            // Points start at x = 1, so the first result sits one step right of the axis.
            return index + 1;
        }

        @Override
        public Number getY(int index) {
            return datas.get(index);
        }
    }

}
