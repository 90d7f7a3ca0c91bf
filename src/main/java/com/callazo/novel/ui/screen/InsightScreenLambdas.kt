package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the insight screen
object InsightScreenLambdas {
    /**
     * Each instance is built once with a fixed key and tracking turned off. This works because the
     * wrapped objects capture no state. Keys must stay distinct. Each object is called through a
     * composable lambda, since the instance invokes its block as a composable function.
     */
    internal var lambda_1: Function2<Composer, Int, Any?> =
        composableLambdaInstance(-2111077564, false, @Composable { InsightTopBarLambda() })

    internal var lambda_2: Function3<Any?, Composer, Int, Any?> =
        composableLambdaInstance(2101659471, false, @Composable { padding: PaddingValues -> InsightContentLambda(padding) })

    internal var lambda_3: Function3<Any?, Composer, Int, Any?> =
        composableLambdaInstance(-1231182315, false, @Composable { scope: LazyItemScope -> with(AuthorNovelItemLambda) { scope() } })

    internal var lambda_4: Function3<Any?, Composer, Int, Any?> =
        composableLambdaInstance(5241238, false, @Composable { scope: LazyItemScope -> with(NoResultTextLambda) { scope() } })

    internal var lambda_5: Function3<Any?, Composer, Int, Any?> =
        composableLambdaInstance(853190358, false, @Composable { scope: LazyItemScope -> with(NoResultTextAltLambda) { scope() } })
}
