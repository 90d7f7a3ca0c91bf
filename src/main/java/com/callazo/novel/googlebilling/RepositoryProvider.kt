package com.callazo.novel.googlebilling

import com.callazo.novel.data.newrepository.IAPRepository
import com.callazo.novel.ui.activity.NovelApplication

/**
 * Each call constructs a new NovelApplication and reads that instance's repository.
 */
internal val iapRepositoryProvider: () -> IAPRepository = {
    NovelApplication().iapRepository
}
