package com.e2;

import com.e2.Entity.Profile;
import com.e2.Helper.DateTimeHelper;

/** Builds profiles for the tests; month is zero-based as in Calendar. */
public class TestProfiles {
    public static Profile profile(String name, boolean male, int year, int month, int day) {
        Profile profile = new Profile();
        profile.setName(name);
        profile.setMale(male);
        profile.setDob(DateTimeHelper.convertToLong(day, month, year));
        profile.setCreateDate(System.currentTimeMillis());
        return profile;
    }
}
