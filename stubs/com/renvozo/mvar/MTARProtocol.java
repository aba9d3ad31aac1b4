// Stand-in for the maker's native AR engine (mvar, not served): the protocol the AR tracks declare.
package com.renvozo.mvar;

public interface MTARProtocol {
}
