// Stand-in for the maker's native video engine (mtmvcore formula, not served): a border of a formula.
package com.renvozo.media.mtmvcore.formula;

public class MTFormulaBorderModel extends MTFormulaBaseModel {
}
