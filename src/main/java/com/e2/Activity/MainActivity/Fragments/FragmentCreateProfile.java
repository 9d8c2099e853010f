/*
 * Form for entering a new profile: name, gender, date of birth picked from a dialog, and a
 * creation date filled with today's date. Accept validates the form, then inserts the profile the
 * first time or updates the same stored row on later presses, keeping the result in the profile
 * field. Measure opens the measuring screen for that profile, so it does nothing until Accept has
 * saved at least once. Gender is tracked in a nullable Boolean that the two gender listeners set
 * and checkForm tests.
 */
package com.e2.Activity.MainActivity.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e2.CustomView.DialogDateChooser;
import com.e2.Database.Profile.ProfileDbHelper;
import com.e2.Entity.CalendarData;
import com.e2.Entity.Profile;
import com.e2.Helper.DateTimeHelper;
import com.e2.R;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentCreateProfile extends BaseMainFragment {
    private EditText editName;
    private TextView txtDobYear, txtDobMonth, txtDobDay;
    private TextView txtCreateDateYear, txtCreateDateMonth, txtCreateDateDay;
    private TextView txtMale, txtFemale;
    private LinearLayout linearMale, linearFemale;
    private ImageView imgMale, imgFemale;
    private ImageButton btnChooseDob;
    private Button btnMeasure;
    private Button btnAccept;
    private DialogDateChooser dialogDateChooser;
    /**
     * Null means no gender has been picked yet; checkForm rejects the form in that state.
     */
    private Boolean isMale;
    /**
     * Stays null until the first successful save, which both decides insert versus update and
     * enables the Measure button.
     */
    private Profile profile;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_new_profile;
    }

    @Override
    public void bindView() {
        editName = (EditText) findView(R.id.edit_name);
        txtDobYear = (TextView) findView(R.id.txt_dob_year);
        txtDobMonth = (TextView) findView(R.id.txt_dob_month);
        txtDobDay = (TextView) findView(R.id.txt_dob_day);
        txtCreateDateYear = (TextView) findView(R.id.txt_create_date_year);
        txtCreateDateMonth = (TextView) findView(R.id.txt_create_date_month);
        txtCreateDateDay = (TextView) findView(R.id.txt_create_date_day);
        txtMale = (TextView) findView(R.id.text_male);
        linearMale = (LinearLayout) findView(R.id.linear_male);
        imgMale = (ImageView) findView(R.id.img_male);
        linearFemale = (LinearLayout) findView(R.id.linear_female);
        txtFemale = (TextView) findView(R.id.text_femal);
        imgFemale = (ImageView) findView(R.id.img_female);
        btnChooseDob = (ImageButton) findView(R.id.btn_choose_date);
        btnAccept = (Button) findView(R.id.btn_accept);
        btnMeasure = (Button) findView(R.id.btn_measure);
    }

    @Override
    public void addListeners() {
        btnChooseDob.setOnClickListener(chooseDobClickedListerner);
        btnMeasure.setOnClickListener(measureClickedListener);
        btnAccept.setOnClickListener(acceptClickedListener);
        linearMale.setOnClickListener(maleClickedListener);
        linearFemale.setOnClickListener(femaleClickedListener);
    }

    @Override
    public void init() {
        initCreateDate();
    }

    /**
     * Calendar.MONTH is zero-based, so the shown month is one higher: in March get(MONTH) returns
     * 2 and the field shows "3".
     */
    private void initCreateDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        txtCreateDateDay.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
        txtCreateDateMonth.setText("" + (calendar.get(Calendar.MONTH) + 1));
        txtCreateDateYear.setText("" + calendar.get(Calendar.YEAR));
    }

    private View.OnClickListener maleClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Null counts as "not male", so the first tap always highlights; a repeat tap while
            // already male changes nothing.
            if (isMale == null || !isMale) {
                imgMale.setImageResource(R.drawable.ic_male_green);
                txtMale.setTextColor(getResources().getColor(R.color.maleChose));
                imgFemale.setImageResource(R.drawable.ic_female);
                txtFemale.setTextColor(getResources().getColor(R.color.textViewTextColor));
                isMale = true;
            }
        }
    };
    private View.OnClickListener femaleClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mirror of the male listener: redraws only when gender is unset or currently male.
            if (isMale == null || isMale) {
                imgMale.setImageResource(R.drawable.ic_male);
                txtMale.setTextColor(getResources().getColor(R.color.textViewTextColor));
                imgFemale.setImageResource(R.drawable.ic_female_green);
                txtFemale.setTextColor(getResources().getColor(R.color.femaleChose));
                isMale = false;
            }
        }
    };

    private View.OnClickListener chooseDobClickedListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            chooseDob();
        }
    };
    private View.OnClickListener acceptClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveProfile();
        }
    };

    private View.OnClickListener measureClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A profile exists only after a successful Accept, so Measure is ignored before
            // saving.
            if (profile != null) {
                mainActivity.goToMeasureFragment(profile);
            }
        }
    };

    private void chooseDob() {
        // The dialog is built once and reused, so the listener is attached once and later opens
        // keep the dialog's own state.
        if (dialogDateChooser == null) {
            dialogDateChooser = new DialogDateChooser(mainActivity);
            dialogDateChooser.setOnDateClickListener(onDateClickListener);
        }
        dialogDateChooser.show();
    }

    private DialogDateChooser.OnDateClickListener onDateClickListener = new DialogDateChooser.OnDateClickListener() {
        @Override
        public void onDateClicked(CalendarData date) {
            txtDobDay.setText(date.getDate());
            // The dialog reports a zero-based month, displayed plus one; saveProfile subtracts the
            // one again.
            txtDobMonth.setText("" + (date.getMonth() + 1));
            txtDobYear.setText("" + date.getYear());
        }
    };

    private boolean checkForm() {
        boolean result = false;
        // Fails if any date field or the name is empty or no gender is chosen; the error dialog
        // has no click action.
        if (txtDobDay.getText().length() == 0 || txtDobMonth.getText().length() == 0 || txtDobYear.getText().length() == 0 || txtCreateDateYear.getText().length() == 0 || txtCreateDateMonth.getText().length() == 0 || txtCreateDateDay.getText().length() == 0 || editName.getText().length() == 0 || isMale == null) {
            mainActivity.showErrorDialog(getResources().getString(R.string.please_fill_information), null);
        } else {
            result = true;
        }
        return result;
    }

    private void saveProfile() {
        if (checkForm()) {
            boolean isNew = profile == null;
            if(isNew) {
                profile = new Profile();
            }

            profile.setMale(isMale);
            profile.setName(editName.getText().toString());
            // The date fields hold only digits written by the date dialog or initCreateDate, so
            // parseInt succeeds; the month goes back to zero-based, e.g. shown "3" becomes 2,
            // passed as day, month, year.
            profile.setDob(DateTimeHelper.convertToLong(Integer.parseInt(txtDobDay.getText().toString()), Integer.parseInt(txtDobMonth.getText().toString()) - 1, Integer.parseInt(txtDobYear.getText().toString())));
            profile.setCreateDate(DateTimeHelper.convertToLong(Integer.parseInt(txtCreateDateDay.getText().toString()), Integer.parseInt(txtCreateDateMonth.getText().toString()) - 1, Integer.parseInt(txtCreateDateYear.getText().toString())));

            ProfileDbHelper profileDbHelper = new ProfileDbHelper(mainActivity);
            if (isNew) {
                profileDbHelper.addProfile(profile);
                ArrayList<Profile> profiles = profileDbHelper.getProfiles();
                // Replaces profile with the last row returned, so it carries what the database
                // stored, its id included. This assumes the newest row is listed last.
                profile = profiles.get(profiles.size() - 1);
            } else {
                // A later Accept corrects the row already stored instead of adding another.
                profileDbHelper.updateProfile(profile);
            }
            // The helper is opened per save and closed here once the insert or update and the
            // reload are done.
            profileDbHelper.close();

            // The same message is shown whether this save inserted or updated the profile.
            mainActivity.showMessageDialog(getResources().getString(R.string.profile_is_added), null);
        }
    }
}
