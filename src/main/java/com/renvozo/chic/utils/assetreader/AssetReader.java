/*
 * Reads a whole named stream from an AssetOpener into one String. It returns null when the opener
 * yields nothing or reading fails, and closes the reader on every path that created it.
 */
package com.renvozo.chic.utils.assetreader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.renvozo.chic.utils.assetsource.AssetOpener;

public class AssetReader {
    public static String readAsset(AssetOpener opener, String filename) {
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            InputStream inputStream = opener.open(filename);
            if (inputStream == null) {
                return null;
            }

            // Uses the platform default charset; closing this reader also closes inputStream.
            reader = new BufferedReader(new InputStreamReader(inputStream));

            // Joins lines with '\n' only between them, and readLine strips \n, \r and \r\n, so
            // "a\r\nb\n" becomes "a\nb" and an empty stream gives "".
            boolean isFirst = true;
            String line;
            while ((line = reader.readLine()) != null) {
                if (!isFirst) {
                    sb.append('\n');
                } else {
                    isFirst = false;
                }
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException ex) {
            System.out.print("JsonMockServer: Error opening asset " + filename);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    System.out.print("JsonMockServer: Error closing asset " + filename);
                }
            }
        }
    }
}
