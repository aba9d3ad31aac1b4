package com.renvozo.library.cpuinfo

/**
 * CPU information
 */
data class Cpu(

    val brand: String = "",

    val major: String = "",

    val minor: String = "",

    val product: String = "",

    val level: Int = 4
)
