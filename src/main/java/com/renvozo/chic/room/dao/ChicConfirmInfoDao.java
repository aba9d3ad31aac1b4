package com.renvozo.chic.room.dao;

import com.renvozo.chic.room.entity.ChicConfirmInfo;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspend methods deliver through the continuation; getByCameraName and getByPath instead block
 * the calling thread until their query completes.
 */
public interface ChicConfirmInfoDao {
    Object deleteInfo(ChicConfirmInfo chicConfirmInfo, Continuation<? super Unit> continuation);

    List<ChicConfirmInfo> getByCameraName(String name);

    ChicConfirmInfo getByPath(String path);

    Object getAllInfos(Continuation<? super List<ChicConfirmInfo>> continuation);

    Object insertAll(ChicConfirmInfo[] infos, Continuation<? super Unit> continuation);
}
