package com.mivenex.customer.feature.about

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mivenex.customer.ui.i18n.Str
import com.mivenex.customer.ui.theme.SectionLabel

/**
 * One access point for the screen's composable lambdas.
 */
object AboutScreenSingletons {

    /**
     * White title text, looked up from Str by key.
     */
    internal val titleText: @Composable () -> Unit = {
        Text(
            text = Str.t(key = "about_title"),
            color = Color.White
        )
    }

    /**
     * "Meet the team" section label. The 8dp top padding spaces it from the item above.
     */
    internal val meetTeamLabel: @Composable LazyItemScope.() -> Unit = {
        SectionLabel(
            text = Str.t(key = "about_meet_team"),
            modifier = Modifier.padding(top = 8.dp)
        )
    }

    /**
     * Managers subheading in white, 15sp, semibold. Unlike the supervisors heading, it has no top
     * padding.
     */
    internal val managersHeading: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = Str.t(key = "about_managers"),
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * Same style as the managers heading, plus 4dp top padding to set it apart from the item before
     * it.
     */
    internal val supervisorsHeading: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = Str.t(key = "about_supervisors"),
            modifier = Modifier.padding(top = 4.dp),
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * Fixed 16dp vertical gap, added to the lazy list as its own item.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }
}
