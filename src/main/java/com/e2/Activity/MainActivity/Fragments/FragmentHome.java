/*
 * Lists the saved profiles and lets the user search them or open profile creation. Each resume
 * reads all profiles from the database on the calling thread and sets a new adapter. The search
 * button sets an adapter with only the matches, which the next resume replaces with the full list.
 */
package com.e2.Activity.MainActivity.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.e2.Adapter.ProfilesListAdapter;
import com.e2.Database.Profile.ProfileDbHelper;
import com.e2.Entity.Profile;
import com.e2.R;

import java.util.ArrayList;

public class FragmentHome extends BaseMainFragment {
    private ListView listProfile;
    private EditText editSearch;
    private ImageButton btnSearch;
    private ImageButton btnAddProfile;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_profile;
    }

    @Override
    public void bindView() {
        listProfile = (ListView) findView(R.id.list_profile);
        editSearch = (EditText) findView(R.id.edit_search);
        btnSearch = (ImageButton) findView(R.id.btn_search);
        btnAddProfile = (ImageButton) findView(R.id.btn_add_profile);
    }

    @Override
    public void resume() {
        // The helper is closed right after reading, since the adapter only needs the returned
        // list.
        ProfileDbHelper dbHelper = new ProfileDbHelper(mainActivity);
        ArrayList<Profile> profiles = dbHelper.getProfiles();
        dbHelper.close();
        listProfile.setAdapter(new ProfilesListAdapter(mainActivity, R.layout.item_profile, profiles));
    }

    @Override
    public void addListeners() {
        btnSearch.setOnClickListener(searchClickedListener);
        btnAddProfile.setOnClickListener(addProfileClickedListener);
    }

    private View.OnClickListener addProfileClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mainActivity.goToCreateProfileFragment();
        }
    };

    private View.OnClickListener searchClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The search text is passed as typed, and its matches replace whatever adapter the
            // list had.
            ProfileDbHelper dbHelper = new ProfileDbHelper(mainActivity);
            ListAdapter listAdapter = new ProfilesListAdapter(mainActivity, R.layout.item_profile, dbHelper.search(editSearch.getText().toString()));
            listProfile.setAdapter(listAdapter);
            dbHelper.close();
        }
    };
}
