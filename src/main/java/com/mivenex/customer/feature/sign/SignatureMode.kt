package com.mivenex.customer.feature.sign

/** How the customer applies their signature: by drawing it or by typing it. */
enum class SignatureMode { DRAW, TYPE }
