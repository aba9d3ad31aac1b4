package com.renvozo.chic.room.dao;

import com.renvozo.chic.room.entity.ArtColorInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every method suspends: the Object return and Continuation parameter are the Kotlin suspend
 * calling convention.
 */
public interface ArtColorInfoDao {
    Object deleteColor(ArtColorInfo artColorInfo, Continuation<? super Unit> continuation);

    Object getAllColors(Continuation<? super List<ArtColorInfo>> continuation);

    Object insertAll(ArtColorInfo[] colorInfos, Continuation<? super Unit> continuation);

    Object updateColor(ArtColorInfo artColorInfo, Continuation<? super Unit> continuation);
}
