package com.e2.Helper;

/**
 * Series of points read by index, with X and Y as any Number.
 */
public interface Datasource {
    // X value for a point:
    public Number getX(int index);
    // Y value for a point:
    public Number getY(int index);
    // number of points in the data source:
    public int getItemCount();
}
