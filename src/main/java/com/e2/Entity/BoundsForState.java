/*
 * Picks a lower and an upper bound for a profile from fixed values keyed by sex and age band,
 * computed once in the constructor. Age is counted in whole years from the stored birth time to
 * the current clock, so the same profile can get different bounds on later days. Men fall into
 * four bands and women into three, and some neighbouring bands share the same values.
 */
package com.e2.Entity;

import java.util.Calendar;

public class BoundsForState {
    private Profile profile;
    private double lowerBound;
    private double upperBound;

    private static final double MALE_0_29_LOWER = 0.44000000000000017;
    private static final double MALE_0_29_UPPER = 3.76;

    private static final double MALE_30_39_LOWER = 0.1499999999999999;
    private static final double MALE_30_39_UPPER = 4.470000000000001;

    private static final double MALE_40_49_LOWER = 0.23999999999999977;
    private static final double MALE_40_49_UPPER = 3.9;

    private static final double MALE_50_DIE_LOWER = 0.23999999999999977;
    private static final double MALE_50_DIE_UPPER = 3.9;

    private static final double FEMALE_0_29_LOWER = -0.34999999999999987;
    private static final double FEMALE_0_29_UPPER = 3.49;

    private static final double FEMALE_30_39_LOWER = -0.09000000000000008;
    private static final double FEMALE_30_39_UPPER = 2.8499999999999996;

    private static final double FEMALE_40_DIE_LOWER = -0.09000000000000008;
    private static final double FEMALE_40_DIE_UPPER = 2.8499999999999996;

    public BoundsForState(Profile profile) {
        this.profile = profile;
        // Age is taken once, at construction. The getters return the stored bounds and do not
        // recompute it.
        int age = getAge(profile.getDob());
        if (profile.isMale()) {
            // The upper ages are inclusive: age 29 gets the first band and 30 the second. A birth
            // time in the future gives a negative age, which also lands in the first band.
            if (age <= 29) {
                lowerBound = MALE_0_29_LOWER;
                upperBound = MALE_0_29_UPPER;
            } else if (age <= 39) {
                lowerBound = MALE_30_39_LOWER;
                upperBound = MALE_30_39_UPPER;
            } else if (age <= 49) {
                lowerBound = MALE_40_49_LOWER;
                upperBound = MALE_40_49_UPPER;
            } else {
                lowerBound = MALE_50_DIE_LOWER;
                upperBound = MALE_50_DIE_UPPER;
            }
        } else {
            if (age <= 29) {
                lowerBound = FEMALE_0_29_LOWER;
                upperBound = FEMALE_0_29_UPPER;
            } else if (age <= 39) {
                lowerBound = FEMALE_30_39_LOWER;
                upperBound = FEMALE_30_39_UPPER;
            } else {
                lowerBound = FEMALE_40_DIE_LOWER;
                upperBound = FEMALE_40_DIE_UPPER;
            }
        }
    }

    public double getLowerBound() {
        return lowerBound;
    }

    public double getUpperBound() {
        return upperBound;
    }

    /**
     * Both calendars use the device's default time zone.
     */
    private int getAge(long dobLong) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.setTimeInMillis(dobLong);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // The birthday has not come yet this year. Example: born on 19 July 1990, today is 29 May
        // 2020, so 30 - 1 = 29. Month and day are compared, as day numbers shift in leap years.
        if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.MONTH) * 100 + dob.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }

        return age;
    }
}
