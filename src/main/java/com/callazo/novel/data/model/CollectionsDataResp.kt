/*
 * One page of novels, with the page number held as nullable text that defaults to "0".
 */
package com.callazo.novel.data.model

import java.util.ArrayList

data class CollectionsDataResp (

    var novelList:ArrayList<NovelInfo> ,
    var currentPage:String? ="0"
)
