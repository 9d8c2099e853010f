package com.e2.Helper;

import com.androidplot.xy.XYSeries;

/**
 * Plot series that reads its points from a Datasource each time the plot is drawn.
 */
public class DynamicSeries implements XYSeries {
    private Datasource datasource;
    private String title;

    public DynamicSeries(Datasource datasource, String title) {
        this.datasource = datasource;
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int size() {
        return datasource.getItemCount();
    }

    @Override
    public Number getX(int index) {
        return datasource.getX(index);
    }

    @Override
    public Number getY(int index) {
        return datasource.getY(index);
    }
}
