package com.e2;

import static org.junit.Assert.assertEquals;

import com.e2.Entity.BoundsForState;
import com.e2.Entity.Profile;

import org.junit.Test;

import java.util.Calendar;

public class BoundsForStateTest {
    /** A profile born age years ago, dayShift days later than today's date. */
    private static BoundsForState bounds(boolean male, int age, int dayShift) {
        Calendar dob = Calendar.getInstance();
        dob.add(Calendar.YEAR, -age);
        dob.add(Calendar.DAY_OF_MONTH, dayShift);
        Profile profile = new Profile();
        profile.setMale(male);
        profile.setDob(dob.getTimeInMillis());
        return new BoundsForState(profile);
    }

    private static void assertBand(double lower, double upper, BoundsForState bounds) {
        assertEquals(lower, bounds.getLowerBound(), 1e-9);
        assertEquals(upper, bounds.getUpperBound(), 1e-9);
    }

    @Test
    public void bandsFollowSexAndAgeChangingOnTheBirthday() {
        // Birthdays today in four running years, one of them a leap year: the band changes on
        // the 30th birthday, not a day before or after.
        for (int age = 27; age <= 34; age++) {
            if (age <= 29) {
                assertBand(0.44, 3.76, bounds(true, age, 0));
                assertBand(-0.35, 3.49, bounds(false, age, 0));
            } else {
                assertBand(0.15, 4.47, bounds(true, age, 0));
                assertBand(-0.09, 2.85, bounds(false, age, 0));
            }
        }
        assertBand(0.44, 3.76, bounds(true, 30, 1));
        assertBand(0.15, 4.47, bounds(true, 39, 0));
        assertBand(0.24, 3.9, bounds(true, 40, 0));
        assertBand(0.24, 3.9, bounds(true, 70, 0));
        assertBand(-0.09, 2.85, bounds(false, 45, 0));
    }
}
