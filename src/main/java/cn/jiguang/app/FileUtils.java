/*
 * Static helper that reads a byte stream into a list of text lines.
 */
package cn.jiguang.app;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class FileUtils {

    private FileUtils() {
    }

    // Reads the stream line by line and closes it.
    public static ArrayList<String> readLines(InputStream stream) throws IOException {
        ArrayList<String> lines = new ArrayList<String>();
        // No charset is given, so bytes decode with the platform default; lines come back without
        // terminators, and an empty stream gives an empty list.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines;
    }
}
