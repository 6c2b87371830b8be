package com.mivenex.customer.feature.sign

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SectionLabel

/**
 * None of these lambdas capture anything, so one shared instance per slot is reused across
 * recompositions instead of being rebuilt each time.
 */
object SignComposableSingletons {
    // SignScreen: the title and the section headers and spacers take no arguments,
    // so they are held as singletons.

    val titleText: @Composable () -> Unit = {
        Text(Str.t("sign_title"))
    }

    /**
     * The section labels' bottom padding and the spacer heights are all 10.dp. Change them
     * together to keep the gaps between sections even.
     */
    val waitingSectionLabel: @Composable LazyItemScope.() -> Unit = {
        SectionLabel(
            text = Str.t("sign_section_waiting"),
            modifier = Modifier.padding(bottom = 10.dp),
        )
    }

    val waitingSectionSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(10.dp))
    }

    val completedSectionLabel: @Composable LazyItemScope.() -> Unit = {
        SectionLabel(
            text = Str.t("sign_section_completed"),
            modifier = Modifier.padding(bottom = 10.dp),
        )
    }

    val completedSectionSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(10.dp))
    }

    val otherSectionLabel: @Composable LazyItemScope.() -> Unit = {
        SectionLabel(
            text = Str.t("sign_section_other"),
            modifier = Modifier.padding(bottom = 10.dp),
        )
    }

    // SignDetailScreen: fixed label text with no arguments.

    /**
     * Takes no arguments, so it can be shared like the SignScreen lambdas.
     */
    val fullNameLabel: @Composable () -> Unit = {
        Text(Str.t("sign_type_full_name"))
    }
}
