/*
 * Feeds a grid of calendar days, one CalendarData per cell, and draws each day's number with
 * colours picked from three states: the selected day, today, and whether the day is in the
 * displayed month. The list passed in is used as is and shared with the caller. Month and the
 * selected date are held here; setChoosenDate also redraws the grid at once.
 */
package com.e2.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.e2.Entity.CalendarData;
import com.e2.R;

import java.util.ArrayList;

public class CalendarAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CalendarData> list;
    private int month;
    CalendarData toDay;
    private CalendarData choosenDate;

    /**
     * Keeps the first item flagged as today in toDay, which stays null when no item is flagged.
     */
    public CalendarAdapter(Context context, ArrayList<CalendarData> objects, int month){
        this.context = context;
        this.list = objects;
        this.month = month;
        for(CalendarData calendarData: list){
            if(calendarData.isToday()){
                toDay = calendarData;
                break;
            }
        }
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means there is no recycled cell, so one is inflated and its TextView
        // is cached in a ViewHolder tag; recycled cells reuse that tag and skip the lookup.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.grid_calendar_date, null);
            vh = new ViewHolder();
            vh.txtDate = (TextView) convertView.findViewById(R.id.calendar_date);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        final CalendarData date = list.get(position);
        if(date != null){
            // The selected highlight wins over both the today and the month styling. Day strings
            // are compared as integers, so "05" and "5" match; a non-numeric day string makes
            // parseInt throw NumberFormatException.
            if(choosenDate != null && Integer.parseInt(date.getDate()) == Integer.parseInt(choosenDate.getDate()) && date.getMonth() == choosenDate.getMonth() && date.getYear() == choosenDate.getYear()){
                vh.txtDate.setBackgroundColor(context.getResources().getColor(R.color.green));
                vh.txtDate.setTextColor(Color.WHITE);
            }else {
                if (date.isToday()) {
                    vh.txtDate.setBackground(context.getResources().getDrawable(R.drawable.bg_today));
                } else {
                    vh.txtDate.setBackgroundColor(context.getResources().getColor(R.color.calendarDayBackground));
                }
                // Days from neighbouring months that pad the grid get a different text colour; for
                // example, with month 3, an item whose month is 2 takes the out-of-month colour.
                if (date.getMonth() == month) {
                    vh.txtDate.setTextColor(context.getResources().getColor(R.color.calendarDaysInMonth));
                } else {
                    vh.txtDate.setTextColor(context.getResources().getColor(R.color.calendarDaysOutMonth));
                }
            }
            vh.txtDate.setText(date.getDate());
        }
        return convertView;
    }

    public void setMonth(int month) {
        this.month = month;
        // Cleared first so that it ends null when no item is flagged as today.
        toDay = null;
        for(CalendarData calendarData : list){
            if(calendarData.isToday()){
                toDay = calendarData;
                break;
            }
        }
    }

    /**
     * Passing null clears the selection; every visible cell is redrawn.
     */
    public void setChoosenDate(CalendarData date){
        this.choosenDate = date;
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView txtDate;
    }
}
