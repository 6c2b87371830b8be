@file:JvmName("PartsViewModelKt")

package com.mivenex.customer.feature.parts

/** Sentinel job id meaning that no job is selected. */
const val PARTS_NO_JOB = "none"
