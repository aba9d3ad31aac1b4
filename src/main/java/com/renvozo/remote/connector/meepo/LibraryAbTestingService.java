/*
 * Backs AbTestingService with the AbTesting library. loadInfo parses the library's JSON string
 * into an AbInfo. saveCodes turns a comma-separated list into a SparseBooleanArray with each code
 * set to true. Both methods swallow every Throwable, so a failure shows up as a null result or as
 * nothing being saved.
 */
package com.renvozo.remote.connector.meepo;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.renvozo.library.abtesting.AbTesting;

import org.json.JSONObject;

class LibraryAbTestingService implements AbTestingService {

    private final Context context;

    public LibraryAbTestingService(Context context) {
        this.context = context;
    }

    @Override
    public void saveCodes(String codes) {
        if (codes != null) {
            try {
                final String[] array = codes.split(",\\s*");
                if (array.length > 0) {
                    final SparseBooleanArray sparseArray = new SparseBooleanArray(array.length);
                    for (int i = 0; i < array.length; i++) {
                        // A non-numeric token, as in "3,x", throws before setAbCodes runs, so
                        // nothing is stored. An empty string splits into one empty token and fails
                        // the same way.
                        sparseArray.put(Integer.parseInt(array[i]), true);
                    }
                    AbTesting.setAbCodes(context, sparseArray);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public AbInfo loadInfo() {
        try {
            final String str = AbTesting.getAbInfo(context);
            // A null or empty string means there is no info; malformed JSON throws, is caught, and
            // also ends in null.
            if (str != null && str.length() > 0) {
                return new AbInfo(new JSONObject(str));
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

}
