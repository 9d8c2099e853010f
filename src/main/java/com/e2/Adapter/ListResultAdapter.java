/*
 * Shows HRV results as rows, each with the test time and a remove button, and works on its own
 * copy of the given list so getCount and getView follow removals made here. A remove tap first
 * tells the registered RemoveResultListener the row position, then drops the row from the copy and
 * refreshes. Each row also gets a touch listener that mirrors the pressed state onto the row and
 * all its direct children.
 */
package com.e2.Adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.e2.Activity.MainActivity.MainActivity1;
import com.e2.Entity.HrvResult;
import com.e2.Helper.DateTimeHelper;
import com.e2.R;

import java.util.ArrayList;
import java.util.List;

public class ListResultAdapter extends ArrayAdapter<HrvResult> {
    private MainActivity1 mainActivity;
    private ArrayList<HrvResult> results;

    public ListResultAdapter(@NonNull MainActivity1 context, @LayoutRes int resource, @NonNull List<HrvResult> objects) {
        super(context, resource, objects);
        this.mainActivity = context;
        // Because of the copy, later changes to the caller's list don't show here, and removals
        // here don't touch the superclass's list; the getCount override keeps the row count tied
        // to this copy.
        results = new ArrayList<>(objects);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mainActivity).inflate(R.layout.item_hrv_result, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            viewHolder.btnRemove = (ImageButton) convertView.findViewById(R.id.btn_remove);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HrvResult hrvResult = results.get(position);
        viewHolder.txtTime.setText(DateTimeHelper.convertToString(hrvResult.getTestDate(), "yyyy.MM.dd hh:mm aa"));
        // The listener is reattached on every bind, so the captured position matches the row
        // currently shown in a recycled view.
        viewHolder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the local removal, so it still sees the item at that
                // position, and the log reads the id of the item about to be removed. Without a
                // listener the row is only removed from this adapter.
                if (removeResultListener != null) {
                    removeResultListener.removeResult(position);
                    Log.i("Delete result", "remove result in adapter with id " + results.get(position).getId());
                }
                results.remove(position);
                notifyDataSetChanged();
            }
        });

        //handle touch for background view
        convertView.setOnTouchListener(new View.OnTouchListener() {
            long start = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true on DOWN keeps the rest of the gesture's events coming to
                        // this listener. Pressing every direct child makes the whole row show its
                        // pressed drawable states together.
                        start = System.currentTimeMillis();
                        v.setPressed(true);
                        for(int i = 0; i< ((ViewGroup) v).getChildCount(); ++i) {
                            View nextChild = ((ViewGroup) v).getChildAt(i);
                            nextChild.setPressed(true);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        long time = System.currentTimeMillis() - start;
                        // UP, CANCEL and OUTSIDE all clear the pressed state and return false; any
                        // other action, such as a move, falls through to return true.
                        v.setPressed(false);
                        for(int i = 0; i< ((ViewGroup) v).getChildCount(); ++i) {
                            View nextChild = ((ViewGroup) v).getChildAt(i);
                            nextChild.setPressed(false);
                        }
                        return false;
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        for(int i = 0; i< ((ViewGroup) v).getChildCount(); ++i) {
                            View nextChild = ((ViewGroup) v).getChildAt(i);
                            nextChild.setPressed(false);
                        }
                        return false;
                    case MotionEvent.ACTION_OUTSIDE:
                        v.setPressed(false);
                        for(int i = 0; i< ((ViewGroup) v).getChildCount(); ++i) {
                            View nextChild = ((ViewGroup) v).getChildAt(i);
                            nextChild.setPressed(false);
                        }
                        return false;
                }
                return true;
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    /**
     * Null until setRemoveResultListener is called; removal still works locally without it.
     */
    private RemoveResultListener removeResultListener;
    public void setRemoveResultListener(RemoveResultListener listener){
        removeResultListener = listener;
    }

    /**
     * Receives the row index before that row leaves the adapter's list.
     */
    public interface RemoveResultListener{
        void removeResult(int position);
    }

    private class ViewHolder {
        TextView txtTime;
        ImageButton btnRemove;
    }
}
