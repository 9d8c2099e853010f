/*
 * Writes an array or a list of doubles to a text file in external storage. A header line gives the
 * count, then each value follows on its own line. Both write methods take the same steps: prepare
 * the file, open an appending writer, add the lines, then close the writer. I/O failures are
 * printed and skipped, so the caller gets no signal that a write failed.
 */
package com.e2.Helper;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class DoubleFileIO {
    public void writeDoubleArrayToFile(String fileName, double[] values){
        File file=createNewFile(fileName);
        BufferedWriter output;
        String line;
        if (file!=null){
            output=createdBufferedWriter(file);
            if (output!=null){
                // For {1.5, 2.0} the file reads "Number of values: 2", then "1.5 ", then "2.0 ",
                // each line ending in CRLF.
                line="Number of values: " + values.length;
                addLineToFile(output,line);
                for(int l=0; l<values.length; l++){
                    line=Double.toString(values[l]) + " ";
                    addLineToFile(output, line);
                }
                clearBufferedWriterObject(output);
            }
        }
    }
    public void writeDoubleListToFile(String fileName, ArrayList<Double> values){
        File file=createNewFile(fileName);
        BufferedWriter output;
        String line;
        if (file!=null){
            output=createdBufferedWriter(file);
            if (output!=null){
                line="Number of values: " + values.size();
                addLineToFile(output,line);
                // A null element is written as the text "null".
                for (Double v:values){
                    line=v + " ";
                    addLineToFile(output, line);
                }
                clearBufferedWriterObject(output);
            }
        }
    }
    public void addLineToFile(BufferedWriter output, String line){
        try {
            output.append(line);
            output.append("\r\n");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    public File createNewFile(String fileName){
        File file=null;
        try {
            String path = Environment.getExternalStorageDirectory().getPath() + "/" + fileName;
            file = new File(path);
            // An existing file is deleted and created again empty, so the appending writer starts
            // from nothing and old content is lost.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
    public BufferedWriter createdBufferedWriter(File file){
        BufferedWriter output=null;
        try {
            // Opens the file in append mode and creates it if it is missing.
            output = new BufferedWriter(new FileWriter(file, true));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return output;
    }
    public void clearBufferedWriterObject(BufferedWriter output){
        // Closing flushes the buffered lines to the file.
        if (output!=null){
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
