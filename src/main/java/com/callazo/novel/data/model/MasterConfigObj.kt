/*
 * Holds one process-wide AppMasterDataModel, which initializeConfig sets and the helpers only
 * read. Each lookup falls back to an empty list, zero or a default-constructed object when the
 * config or the field is absent.
 */
package com.callazo.novel.data.model

object MasterConfigObj {

    var configData: AppMasterDataModel? = null
        /**
         * The private setter leaves initializeConfig as the only writer.
         */
        private set

    // Only the first configuration passed in is kept
    fun initializeConfig(configData: AppMasterDataModel) {
        if (this.configData == null) this.configData = configData
    }

    fun getConfigGenders(): List<KeyData>? = configData?.data?.genders

    fun getConfigSortingType(): List<KeyData>? = configData?.data?.sortingType

    fun getGenre(encodedId: String) =
        configData?.data?.genreList?.find { it.encodedId == encodedId }
            ?: GenreData()

    /**
     * Builds a new list on each call, so adding to or removing from the result leaves the config's
     * list unchanged.
     */
    fun getAllGenre(): ArrayList<GenreData> = arrayListOf<GenreData>().apply {
        configData?.data?.genreList?.let {
            addAll(it)
        }
    }

    /**
     * A missing or non-numeric adsInterval yields 0.
     */
    fun getAdsInterval(): Long = configData?.data?.adsInterval?.toLongOrNull() ?: 0

    fun getSupportedLang(): ArrayList<LangData> = arrayListOf<LangData>().apply {
        configData?.data?.supportedLang?.let {
            addAll(it)
        }
    }

    fun getAllStatus(): List<KeyData> = configData?.data?.status ?: arrayListOf()

    fun isPublished(key: String): Boolean {

        // Matches only when key equals an entry's key exactly and that key is "p" or "P".
        return configData?.data?.publishStatus?.any {
            (it.key == key && (it.key.lowercase() == "p"))
        } ?: false

    }

    fun getPublishStatus(key: String): KeyData =
        configData?.data?.publishStatus?.find {
            it.key == key
        } ?: KeyData()

    fun getStatus(key: String): KeyData = configData?.data?.status?.find {
        it.key == key
    } ?: KeyData()

    fun getSelectedLang(key: String) = configData?.data?.supportedLang?.find {
        it.lang == key
    } ?: LangData()

}
