package com.renvozo.chic.room.dao

import com.renvozo.chic.room.entity.User

/**
 * Suspending DAO for User; findUser gives null when nothing matches.
 */
interface UserDao {
    suspend fun deleteUser(user: User)

    suspend fun findUser(firstName: String, lastName: String): User?

    suspend fun insertUsers(vararg users: User)
}
