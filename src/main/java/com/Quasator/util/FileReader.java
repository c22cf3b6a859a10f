/*
 * Reads a text asset bundled with the app into a single string.
 */
package com.Quasator.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class FileReader {

    /**
     * 通过assets路径读取文件
     **/
    public static String getFromAssets(Context context, String fileName) {
        // Starts empty, so a missing or unreadable asset returns an empty string, or only the
        // lines read before the error.
        String Result = "";
        try (InputStreamReader inputReader = new InputStreamReader(context.getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            // readLine drops line endings, so lines are joined with no separator: "a\nb" becomes
            // "ab".
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }
}
