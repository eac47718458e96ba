package ui

import android.util.Patterns

/** The trimmed address when it is a well-formed email address, else null. */
fun validate(email: String): String? = email.trim().takeIf { it.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(it).matches() }
