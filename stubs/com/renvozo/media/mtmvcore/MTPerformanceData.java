// Stand-in for the maker's native video engine (mtmvcore, not served): the per-frame performance record the player reports.
package com.renvozo.media.mtmvcore;

public class MTPerformanceData {
}
