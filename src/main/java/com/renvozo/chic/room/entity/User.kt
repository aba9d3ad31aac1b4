/*
 * Immutable holder of a user id and optional first and last names.
 */
package com.renvozo.chic.room.entity

data class User(val uid: Int,
                val firstName: String?,
                val lastName: String?)
