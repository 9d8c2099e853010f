/*
 * Lists profiles with name, date of birth and sex, plus per-row buttons that edit a profile,
 * delete it or open its history through the hosting activity. It keeps its own copy of the given
 * profiles; a delete removes the database row and then the entry in that copy, and getCount
 * follows the copy. A tap on the row body opens the measure screen for the profile; the row's own
 * touch listener counts a press released within 1500 ms as a tap. The same listener mirrors the
 * pressed state onto the row's direct children.
 */
package com.e2.Adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.e2.Activity.MainActivity.MainActivity1;
import com.e2.Database.Profile.ProfileDbHelper;
import com.e2.Entity.Profile;
import com.e2.Helper.DateTimeHelper;
import com.e2.R;

import java.util.ArrayList;
import java.util.List;

public class ProfilesListAdapter extends ArrayAdapter<Profile>{
    private MainActivity1 mainActivity;
    private ArrayList<Profile> profiles;

    public ProfilesListAdapter(@NonNull MainActivity1 context, @LayoutRes int resource, @NonNull List<Profile> objects) {
        super(context, resource, objects);
        this.mainActivity = context;
        // Because this is a copy, getCount and getView reflect deletions made by this adapter,
        // while the superclass list and the caller's list stay as they were.
        profiles = new ArrayList<>(objects);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mainActivity).inflate(R.layout.item_profile, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.txtDateOfBirth = (TextView) convertView.findViewById(R.id.txt_date_of_birth);
            viewHolder.txtSex = (TextView) convertView.findViewById(R.id.txt_sex);
            viewHolder.btnEdit = (ImageButton) convertView.findViewById(R.id.btn_edit);
            viewHolder.btnRemove = (ImageButton) convertView.findViewById(R.id.btn_remove);
            viewHolder.btnHistory = (ImageButton) convertView.findViewById(R.id.btn_history);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The profile is captured as final so each listener attached below acts on the profile of
        // this bind.
        final Profile profile = profiles.get(position);
        viewHolder.txtName.setText(profile.getName());
        viewHolder.txtDateOfBirth.setText(DateTimeHelper.convertToString(profile.getDob(), "yyyy.MM.dd"));
        // Sex shows as the male or female string from resources.
        viewHolder.txtSex.setText(profile.isMale() ? mainActivity.getResources().getString(R.string.male) : mainActivity.getResources().getString(R.string.female));
        // Listeners are replaced on every bind, so a recycled row never acts on the profile it
        // showed before.
        viewHolder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteProfile(profile);
                notifyDataSetChanged();
            }
        });
        viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.goToEditProfileFragment(profile);
            }
        });
        viewHolder.btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.goToHistoryFragment(profile);
            }
        });
        //handle touch for background view
        convertView.setOnTouchListener(new View.OnTouchListener() {
            long start = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // DOWN records the start time used by UP and returns true, so the listener
                    // keeps getting the later events of the gesture.
                    case MotionEvent.ACTION_DOWN:
                        start = System.currentTimeMillis();
                        v.setPressed(true);
                        for(int i = 0; i< ((ViewGroup) v).getChildCount(); ++i) {
                            View nextChild = ((ViewGroup) v).getChildAt(i);
                            nextChild.setPressed(true);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        long time = System.currentTimeMillis() - start;
                        v.setPressed(false);
                        for(int i = 0; i< ((ViewGroup) v).getChildCount(); ++i) {
                            View nextChild = ((ViewGroup) v).getChildAt(i);
                            nextChild.setPressed(false);
                        }
                        //handle when not click button
                        if (time < 1500) {
                            mainActivity.goToMeasureFragment(profile);
                        }
                        return false;
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        for(int i = 0; i< ((ViewGroup) v).getChildCount(); ++i) {
                            View nextChild = ((ViewGroup) v).getChildAt(i);
                            nextChild.setPressed(false);
                        }
                        return false;
                    // CANCEL and OUTSIDE clear the pressed state without opening anything; other
                    // actions return true.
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

    /**
     * Deletes the database row for the profile's id using a helper that is closed right after use,
     * then drops the same object from the local copy and redraws. The list entry is removed only
     * if the database call returns normally.
     */
    private void deleteProfile(Profile profile) {
        ProfileDbHelper profileDbHelper = new ProfileDbHelper(mainActivity);
        profileDbHelper.deleteProfile(mainActivity, profile.getId());
        profileDbHelper.close();
        profiles.remove(profile);
        notifyDataSetChanged();
    }

    /**
     * Counts the local copy, so deleted profiles disappear from the list at once.
     */
    @Override
    public int getCount() {
        return profiles.size();
    }

    private class ViewHolder {
        TextView txtName;
        TextView txtDateOfBirth;
        TextView txtSex;
        private ImageButton btnEdit;
        private ImageButton btnRemove;
        private ImageButton btnHistory;
    }
}
