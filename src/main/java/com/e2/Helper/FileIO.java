/*
 * Matches DoubleFileIO step for step. It writes doubles to a text file in external storage, with a
 * count header and then one value per line ending in CRLF. Each write prepares the file, opens an
 * appending writer, adds the lines and closes it. Failures are printed rather than passed on, so a
 * failed write returns normally.
 */
package com.e2.Helper;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class FileIO {
    public void writeDoubleArrayToFile(String fileName, double[] values) {
        File file = createNewFile(fileName);
        BufferedWriter output;
        String line;
        if (file != null) {
            output = createdBufferedWriter(file);
            if (output != null) {
                // For {1.5, 2.0} this writes "Number of values: 2", "1.5 " and "2.0 " as three
                // lines.
                line = "Number of values: " + values.length;
                addLineToFile(output, line);
                for (int l = 0; l < values.length; l++) {
                    line = Double.toString(values[l]) + " ";
                    addLineToFile(output, line);
                }
                clearBufferedWriterObject(output);
            }
        }
    }

    public void writeDoubleListToFile(String fileName, ArrayList<Double> values) {
        File file = createNewFile(fileName);
        BufferedWriter output;
        String line;
        if (file != null) {
            output = createdBufferedWriter(file);
            if (output != null) {
                line = "Number of values: " + values.size();
                addLineToFile(output, line);
                // A null element becomes the text "null" through string concatenation.
                for (Double v : values) {
                    line = v + " ";
                    addLineToFile(output, line);
                }
                clearBufferedWriterObject(output);
            }
        }
    }

    public void addLineToFile(BufferedWriter output, String line) {
        try {
            output.append(line);
            output.append("\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public File createNewFile(String fileName) {
        File file = null;
        try {
            String path = Environment.getExternalStorageDirectory().getPath() + "/" + fileName;
            file = new File(path);
            // An old file is removed and created again empty, so output never mixes with earlier
            // content even though the writer appends.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public BufferedWriter createdBufferedWriter(File file) {
        BufferedWriter output = null;
        try {
            // The true flag appends, and FileWriter creates the file if it does not exist.
            output = new BufferedWriter(new FileWriter(file, true));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output;
    }

    public void clearBufferedWriterObject(BufferedWriter output) {
        // Closing flushes the buffer, and nothing reaches the file before this runs.
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
