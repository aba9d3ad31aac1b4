// Stand-in for the maker's native video engine (mtmvcore formula, not served): a scene of a formula.
package com.renvozo.media.mtmvcore.formula;

public class MTFormulaSceneModel extends MTFormulaBaseModel {
}
