/*
 * Checks under Robolectric that DoubleFileIO writes a "Number of values" header and then one value
 * per line, each followed by a space and CRLF, and that a second write to the same name replaces
 * the file instead of appending.
 */
package com.e2;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.e2.Helper.DoubleFileIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DoubleFileIOTest {
    @Test
    public void writesHeaderAndOneValueALineReplacingAnEarlierFile() throws Exception {
        DoubleFileIO fileIO = new DoubleFileIO();
        fileIO.writeDoubleArrayToFile("values.txt", new double[]{1.5, 2.0, 3.25});
        fileIO.writeDoubleListToFile("values.txt", new ArrayList<>(Arrays.asList(4.0, 5.5)));
        byte[] written = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "values.txt").toPath());
        // Only the list's two values remain, and none of the three array values are left.
        assertEquals("Number of values: 2\r\n4.0 \r\n5.5 \r\n", new String(written, "US-ASCII"));
    }
}
