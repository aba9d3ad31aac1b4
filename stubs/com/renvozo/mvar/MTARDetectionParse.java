// Stand-in for the maker's native AR engine (mvar, not served): the detection data parser; holds nothing here.
package com.renvozo.mvar;

public class MTARDetectionParse {
    public void release() {
    }
}
