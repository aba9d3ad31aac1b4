package com.renvozo.chic.room.dao;

import com.renvozo.chic.room.entity.User;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspending DAO for User; findUser delivers null when nothing matches.
 */
public interface UserDao {
    Object deleteUser(User user, Continuation<? super Unit> continuation);

    Object findUser(String firstName, String lastName, Continuation<? super User> continuation);

    Object insertUsers(User[] users, Continuation<? super Unit> continuation);
}
