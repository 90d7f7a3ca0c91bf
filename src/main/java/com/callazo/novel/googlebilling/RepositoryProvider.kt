package com.callazo.novel.googlebilling

import com.callazo.novel.data.newrepository.IAPRepository
import com.callazo.novel.ui.activity.NovelApplication

/**
 * Each call reads the running application's repository.
 */
internal val iapRepositoryProvider: () -> IAPRepository = {
    (NovelApplication.context as NovelApplication).getIAPRepository()
}
