package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.ItemListTitleWithDescription
import kotlin.jvm.internal.Lambda

/**
 * Column content for the language card. It draws a row with the language label and the current
 * selection, then the language drop-down menu inside the same enclosing box.
 */
class LanguageCardContent(
    private val activity: EditNovelComposeActivity
) : Lambda<Unit>(3), Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(p1: ColumnScope, p2: Composer, p3: Int) {
        val `$composer` = p2
        val `$changed` = p3
        // The body is skipped only when the composer allows skipping and the flags carry no forced
        // recomposition. Whatever is read below must be state so that changes still recompose it.
        if ((`$changed` and 0x51) == 16 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            // Trace start and end run under the same condition and must stay paired.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1718978058,
                    `$changed`,
                    -1,
                    "com.callazo.novel.ui.composeActivity.EditNovelComposeActivity.EditNovelContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EditNovelComposeActivity.kt:788)"
                )
            }
            val modifierCompanion = Modifier.Companion
            val boxModifier = androidx.compose.foundation.layout.f_2.h(modifierCompanion, 0.0f, 1, null)
            val alignment = Alignment.Companion
            val contentAlignment = alignment.e()

            val localContext = activity

            // Outer box holding the language row and the language drop-down menu
            `$composer`.startReplaceableGroup(733328855)
            // The box policy is remembered, so it is rebuilt only when contentAlignment changes.
            val boxMeasurePolicy = rememberBoxMeasurePolicy(contentAlignment, false, `$composer`, 6)
            `$composer`.startReplaceableGroup(-1323940314)
            val boxKeyHash = currentCompositeKeyHash
            val boxLocalMap = `$composer`.currentCompositionLocalMap
            val uiNode = ComposeUiNode.Companion
            val boxFactory = uiNode.Constructor
            val boxMaterializer = modifierMaterializerOf(boxModifier)
            // Layout nodes can only be emitted through a UI applier. Any other applier aborts
            // here.
            if (`$composer`.applier !is Applier<*>) {
                invalidApplier()
            }
            `$composer`.startReusableNode()
            // The first composition creates the box node. Later passes reuse the existing node in
            // place.
            if (`$composer`.inserting) {
                `$composer`.createNode(boxFactory)
            } else {
                `$composer`.useNode()
            }
            val boxUpdater = Updater<ComposeUiNode>(`$composer`)
            boxUpdater.set(boxMeasurePolicy, uiNode.SetMeasurePolicy)
            boxUpdater.set(boxLocalMap, uiNode.SetResolvedCompositionLocals)
            val setBoxKeyHash = uiNode.SetCompositeKeyHash
            // The key hash is pushed to the node only on insert or when it differs from the
            // remembered one. This avoids a node update on every recomposition.
            if (`$composer`.inserting || `$composer`.rememberedValue() != boxKeyHash) {
                `$composer`.updateRememberedValue(boxKeyHash)
                `$composer`.apply(boxKeyHash, setBoxKeyHash)
            }
            boxMaterializer.invoke(SkippableUpdater<ComposeUiNode>(`$composer`), `$composer`, 0)
            `$composer`.startReplaceableGroup(2058660585)
            val boxScope = BoxScopeInstance

            // Row with the language label, a spacer and the selected language
            val rowModifier = androidx.compose.foundation.layout.e_2.i(
                androidx.compose.foundation.layout.f_2.h(modifierCompanion, 0.0f, 1, null)
                    .background(Color.Companion.h()),
                16.dp
            )
            `$composer`.startReplaceableGroup(693286680)
            // Every group started from here on must be closed in reverse order in the end calls
            // below, or the slot table is corrupted.
            val rowPolicy = rowMeasurePolicy(Arrangement.e(), alignment.l(), `$composer`, 0)
            `$composer`.startReplaceableGroup(-1323940314)
            val rowKeyHash = currentCompositeKeyHash
            val rowLocalMap = `$composer`.currentCompositionLocalMap
            val rowFactory = uiNode.Constructor
            val rowMaterializer = modifierMaterializerOf(rowModifier)
            if (`$composer`.applier !is Applier<*>) {
                invalidApplier()
            }
            `$composer`.startReusableNode()
            if (`$composer`.inserting) {
                `$composer`.createNode(rowFactory)
            } else {
                `$composer`.useNode()
            }
            val rowUpdater = Updater<ComposeUiNode>(`$composer`)
            rowUpdater.set(rowPolicy, uiNode.SetMeasurePolicy)
            rowUpdater.set(rowLocalMap, uiNode.SetResolvedCompositionLocals)
            val setRowKeyHash = uiNode.SetCompositeKeyHash
            if (`$composer`.inserting || `$composer`.rememberedValue() != rowKeyHash) {
                `$composer`.updateRememberedValue(rowKeyHash)
                `$composer`.apply(rowKeyHash, setRowKeyHash)
            }
            rowMaterializer.invoke(SkippableUpdater<ComposeUiNode>(`$composer`), `$composer`, 0)
            `$composer`.startReplaceableGroup(2058660585)
            val rowScope = RowScopeInstance
            // The label takes weight 1f.
            ItemListTitleWithDescription(
                stringResource(R.string.language, `$composer`, 6),
                "",
                null,
                null,
                true,
                false,
                false,
                androidx.compose.foundation.layout.f_2.x(
                    with(rowScope) { modifierCompanion.weight(1.0f) },
                    null,
                    false,
                    3,
                    null
                ),
                `$composer`,
                1597488,
                44
            )
            // The spacer also takes weight 1f, so label and spacer split the leftover width evenly
            // after the unweighted text is measured. For example, 240dp left gives each 120dp.
            Spacer(
                with(rowScope) { modifierCompanion.weight(1.0f) },
                `$composer`,
                0
            )
            // Reading .value here subscribes this content to selectedLang, so picking a language
            // recomposes the card.
            val selectedLang = localContext.selectedLang.value
            val overflow = m4.i_2.b.f()
            val textModifier = androidx.compose.foundation.layout.f_2.B(modifierCompanion, null, false, 3, null)
            CommonText(
                selectedLang,
                colorResource(R.color.black_3a3a3c, `$composer`, 6),
                h2.p1_2.a.c(`$composer`, h2.p1_2.b).n().copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Companion.e()
                ),
                overflow,
                textModifier,
                0,
                0,
                0,
                0L,
                0L,
                `$composer`,
                24576,
                992
            )
            // This closes the row: first its content group, then its node, then its two outer
            // groups.
            `$composer`.endReplaceableGroup()
            `$composer`.endNode()
            `$composer`.endReplaceableGroup()
            `$composer`.endReplaceableGroup()
            // The menu is emitted after the row is closed but before the box is closed. This keeps
            // it inside the same box as the row rather than in the row's layout.
            localContext.LanguageDropDownMenu(`$composer`, 8)
            // These closing calls match the box's content group, node and two outer groups, in
            // reverse order of opening.
            `$composer`.endReplaceableGroup()
            `$composer`.endNode()
            `$composer`.endReplaceableGroup()
            `$composer`.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
