// Stand-in for the maker's native video engine (mtmvcore formula, not served): reads a formula template from its JSON text.
package com.renvozo.media.mtmvcore.formula;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class MTFormulaModelReader {
    /**
     * The formula the JSON describes, or null when the text is not a formula.
     */
    public MTFormulaModel createFormulaFromBuffer(String json) {
        try {
            return new Gson().fromJson(json, MTFormulaModel.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
