/*
 * Form for changing a stored profile passed in the fragment arguments. getData reads the profile,
 * bindDataToView copies its name, dates and gender into the views, and the gender and date
 * listeners then track edits in the same way as the create form. Accept validates, writes name,
 * gender and date of birth back into that profile object, updates its database row, and returns to
 * the previous screen once the success dialog is confirmed. The creation date is only displayed
 * and is never written back.
 */
package com.e2.Activity.MainActivity.Fragments;

import android.content.DialogInterface;
import android.util.Log;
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

import java.util.Calendar;

public class FragmentEditProfile extends BaseMainFragment {
    private EditText editName;
    private TextView txtDobYear, txtDobMonth, txtDobDay;
    private TextView txtCreateDateYear, txtCreateDateMonth, txtCreateDateDay;
    private TextView txtMale, txtFemale;
    private LinearLayout linearMale, linearFemale;
    private ImageView imgMale, imgFemale;
    private ImageButton btnChooseDob;
    private Button btnAccept;
    private DialogDateChooser dialogDateChooser;
    /**
     * Null until bindDataToView simulates a gender tap; checkForm rejects the form while it is
     * null.
     */
    private Boolean isMale;
    private Profile profile;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_profile;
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
    }

    @Override
    public void addListeners() {
        btnChooseDob.setOnClickListener(chooseDobClickedListerner);
        btnAccept.setOnClickListener(acceptClickedListener);
        linearMale.setOnClickListener(maleClickedListener);
        linearFemale.setOnClickListener(femaleClickedListener);
    }

    @Override
    public void getData() {
        // Reads the Parcelable under "profile", the key MainActivity1.goToEditProfileFragment
        // uses; getArguments() is null if the fragment was created without arguments, which would
        // throw here.
        profile = (Profile) getArguments().get("profile");
    }

    @Override
    public void bindDataToView() {
        // Needs getData to have run first, since profile is dereferenced without a null check.
        editName.setText(profile.getName());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(profile.getDob());
        txtDobDay.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
        txtDobMonth.setText("" + (calendar.get(Calendar.MONTH) + 1));
        txtDobYear.setText("" + calendar.get(Calendar.YEAR));

        calendar.setTimeInMillis(profile.getCreateDate());
        txtCreateDateDay.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
        txtCreateDateMonth.setText("" + (calendar.get(Calendar.MONTH) + 1));
        txtCreateDateYear.setText("" + calendar.get(Calendar.YEAR));

        // performClick runs the gender listeners directly; because isMale starts null, the chosen
        // branch always redraws the highlight and sets isMale.
        if(profile.isMale()) {
            linearMale.performClick();
        } else {
            linearFemale.performClick();
        }
    }

    private View.OnClickListener maleClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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

    /**
     * On first open the dialog is preselected with the stored date of birth; later opens reuse the
     * dialog and whatever it last showed.
     */
    private void chooseDob() {
        if (dialogDateChooser == null) {
            dialogDateChooser = new DialogDateChooser(mainActivity);
            dialogDateChooser.setOnDateClickListener(onDateClickListener);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(profile.getDob());
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            Log.i("day - month - year", day + " - " + month + " - " + year);
            // The +1 and -1 cancel, so CalendarData gets the zero-based month: a birth date in
            // March gives get(MONTH) 2, month 3, and 2 again here.
            dialogDateChooser.setChoosenDate(new CalendarData("" + day, month-1, year, false, false, false));
        }
        dialogDateChooser.show();
    }

    private DialogDateChooser.OnDateClickListener onDateClickListener = new DialogDateChooser.OnDateClickListener() {
        @Override
        public void onDateClicked(CalendarData date) {
            // Day, month plus one, and year go into the same fields that saveProfile parses.
            txtDobDay.setText(date.getDate());
            txtDobMonth.setText("" + (date.getMonth() + 1));
            txtDobYear.setText("" + date.getYear());
        }
    };

    private boolean checkForm() {
        boolean result = false;
        // Same check as the create form: every date field and the name must be non-empty and a
        // gender chosen.
        if (txtDobDay.getText().length() == 0 || txtDobMonth.getText().length() == 0 || txtDobYear.getText().length() == 0 || txtCreateDateYear.getText().length() == 0 || txtCreateDateMonth.getText().length() == 0 || txtCreateDateDay.getText().length() == 0 || editName.getText().length() == 0 || isMale == null) {
            mainActivity.showErrorDialog(getResources().getString(R.string.please_fill_information), null);
        } else {
            result = true;
        }
        return result;
    }

    private void saveProfile() {
        if (checkForm()) {
            // Updates the object read from the arguments, so its id and creation date are sent
            // unchanged to updateProfile.
            if(profile != null) {
                profile.setMale(isMale);
                profile.setName(editName.getText().toString());
                // The month field is one-based on screen, so one is subtracted before conversion,
                // e.g. shown "7" becomes 6.
                profile.setDob(DateTimeHelper.convertToLong(Integer.parseInt(txtDobDay.getText().toString()), Integer.parseInt(txtDobMonth.getText().toString()) - 1, Integer.parseInt(txtDobYear.getText().toString())));

                ProfileDbHelper profileDbHelper = new ProfileDbHelper(mainActivity);
                profileDbHelper.updateProfile(profile);
                profileDbHelper.close();

                // Pressing the dialog's button goes back, which pops this fragment off the back
                // stack.
                mainActivity.showMessageDialog(getResources().getString(R.string.update_success), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mainActivity.onBackPressed();
                    }
                });
            }
        }
    }

}
