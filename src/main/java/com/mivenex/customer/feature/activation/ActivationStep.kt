package com.mivenex.customer.feature.activation

/** Two steps: verify the activation code, then create the credentials. */
enum class ActivationStep { EnterCode, CreateAccount }
