// Stand-in for the maker's native video engine (mtmvcore, not served): the base of the player's error code table.
package com.renvozo.mtmvcore.application;

public class MTMVPlayerErrorInfo {
}
