package com.elvonix.editor.slowvideomaker.utill;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

/**
 * The {@code FileUtils} class contains helpers for choosing output file names.
 *
 */
public class FileUtils {

    /**
     * Returns a target file path in the format "fast-XYZ-<INPUT-FILE-NAME>"
     * where XYZ is the lowest zero-padded (at least 3 digit) number not yet used
     * by a file in the given folder of external storage.
     *
     * @param inputPath filename of original input file
     * @param outputDir folder below external storage that receives the file
     * @return a candidate output file
     */
    public static String getTargetFileName(String inputPath, final String outputDir) {
        // Only the last path segment is kept, so inputs in different folders with the same name
        // compete for the same numbers.
        File file = new File(inputPath).getAbsoluteFile();
        final String fileName = file.getName();
        File outputFolder = new File(Environment.getExternalStorageDirectory() + "/" + outputDir).getAbsoluteFile();
        // list() returns null when the folder does not exist or is not a directory.
        String[] existingFiles = outputFolder.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name != null && name.startsWith("fast-") && name.endsWith(fileName)) {
                    return true;
                }
                return false;
            }
        });

        // A null listing counts as empty, so the first candidate, "fast-000-<name>", is returned.
        List<String> existingFilesList = Arrays.asList(existingFiles == null ? new String[0] : existingFiles);
        int n = 0;
        while (true) {
            // Padding is a minimum width: 7 gives "007", 1000 gives "1000". With fast-000-a.mp4
            // and fast-001-a.mp4 present, input "a.mp4" yields fast-002-a.mp4.
            String outFileName = "fast-" + String.format("%03d", n) + "-" + fileName;
            // The loop ends after at most one more step than there are listed files. Nothing is
            // created, so repeated calls without writing the file return the same name.
            if (!existingFilesList.contains(outFileName)) {
                return new File(Environment.getExternalStorageDirectory() + "/" + outputDir, outFileName).getPath();
            }
            n++;
        }
    }

    /**
     * Same as {@link #getTargetFileName(String, String)} but with the "temp-" prefix.
     */
    public static String getTargetTempFileName(String inputPath, final String outputDir) {
        File file = new File(inputPath).getAbsoluteFile();
        final String fileName = file.getName();
        File outputFolder = new File(Environment.getExternalStorageDirectory() + "/" + outputDir).getAbsoluteFile();
        String[] existingFiles = outputFolder.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name != null && name.startsWith("temp-") && name.endsWith(fileName)) {
                    return true;
                }
                return false;
            }
        });

        List<String> existingFilesList = Arrays.asList(existingFiles == null ? new String[0] : existingFiles);
        int n = 0;
        while (true) {
            String outFileName = "temp-" + String.format("%03d", n) + "-" + fileName;
            if (!existingFilesList.contains(outFileName)) {
                return new File(Environment.getExternalStorageDirectory() + "/" + outputDir, outFileName).getPath();
            }
            n++;
        }
    }



}
