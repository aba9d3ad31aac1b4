// Stand-in for the maker's native video engine (mtmvcore formula, not served): a bubble of a formula: 1 text, 2 custom sticker, 3 AR sticker.
package com.renvozo.media.mtmvcore.formula;

public class MTFormulaBubbleModel extends MTFormulaBaseModel {
    private int type;

    public int getType() {
        return type;
    }
}
