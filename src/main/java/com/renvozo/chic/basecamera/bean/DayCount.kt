package com.renvozo.chic.basecamera.bean

/**
 * One day of the grouped confirm list: index is the day's 1-based order, count its number of items.
 */
class DayCount(var index: Int, var count: Int)
