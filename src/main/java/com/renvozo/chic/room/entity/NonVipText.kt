/*
 * Gson model with a description and two subscription strings. SerializedName maps the snake_case
 * JSON keys, and Serializable lets Java serialization carry the object.
 */
package com.renvozo.chic.room.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NonVipText(
    val desc: String,
    @SerializedName("trial_subscription")
    val trialSubscription: String,
    @SerializedName("non_trial_subscription")
    val nonTrialSubscription: String
) : Serializable {
    override fun toString(): String {
        return "NonVipText(desc='$desc', trialSubscription='$trialSubscription', nonTrialSubscription='$nonTrialSubscription')"
    }
}
