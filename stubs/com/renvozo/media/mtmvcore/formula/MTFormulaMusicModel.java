// Stand-in for the maker's native video engine (mtmvcore formula, not served): a music of a formula.
package com.renvozo.media.mtmvcore.formula;

public class MTFormulaMusicModel extends MTFormulaBaseModel {
}
