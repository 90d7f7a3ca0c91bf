/*
 * Declares the app's HTTP API as a Retrofit service interface. Each method maps one POST endpoint,
 * mostly under api/v1/, to a request body and a typed response model, and a companion object hands
 * out implementations obtained from ApiClient. Methods come in three styles: Single for RxJava
 * chains, suspend for coroutines, and one Completable. Several endpoints are declared more than
 * once in different styles so both kinds of caller can reach the same path. Request data travels
 * as JSON-style bodies through @Body, as form fields for the single v2/ endpoint, or as multipart
 * parts for novel and profile uploads.
 */
package com.callazo.novel.data.api

import android.content.Context

import androidx.annotation.Keep

import com.callazo.novel.data.model.AppMasterDataModel
import com.callazo.novel.data.model.AuthorInsightModel
import com.callazo.novel.data.model.AuthorProfileModel
import com.callazo.novel.data.model.AuthorRequest
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.data.model.BlockedModel
import com.callazo.novel.data.model.BookmarksModel
import com.callazo.novel.data.model.BookmarksRequest
import com.callazo.novel.data.model.ChapterCommentsRequest
import com.callazo.novel.data.model.ChapterContentModel
import com.callazo.novel.data.model.ChapterContentRequest
import com.callazo.novel.data.model.ChapterListModel
import com.callazo.novel.data.model.ChapterModel
import com.callazo.novel.data.model.ClaimModel
import com.callazo.novel.data.model.ClaimRequest
import com.callazo.novel.data.model.CollectionsModel
import com.callazo.novel.data.model.CollectionsRequest
import com.callazo.novel.data.model.CommentsModel
import com.callazo.novel.data.model.CommentsRequest
import com.callazo.novel.data.model.CreateChapterRequest
import com.callazo.novel.data.model.EditChapterDataResp
import com.callazo.novel.data.model.EditChapterRequest
import com.callazo.novel.data.model.EditorChapterRequest
import com.callazo.novel.data.model.ExclusiveNovelModel
import com.callazo.novel.data.model.ExclusiveNovelRequest
import com.callazo.novel.data.model.ExtendLoginRequest
import com.callazo.novel.data.model.FacebookLoginRequest
import com.callazo.novel.data.model.FollowModel
import com.callazo.novel.data.model.FollowRequest
import com.callazo.novel.data.model.ForgotPassModel
import com.callazo.novel.data.model.ForgotPassRequest
import com.callazo.novel.data.model.ForgotPassSecRequest
import com.callazo.novel.data.model.ForgotPassThirdRequest
import com.callazo.novel.data.model.ForgotPasswordSecModel
import com.callazo.novel.data.model.GoogleLoginRequest
import com.callazo.novel.data.model.HelpCenterModel
import com.callazo.novel.data.model.HomeModel
import com.callazo.novel.data.model.LoginModel
import com.callazo.novel.data.model.LoginRequest
import com.callazo.novel.data.model.MakeCommentRequest
import com.callazo.novel.data.model.MyDealsModel
import com.callazo.novel.data.model.MyRewardsModel
import com.callazo.novel.data.model.MyRewardsRequest
import com.callazo.novel.data.model.MyWalletModel
import com.callazo.novel.data.model.MyWalletRequest
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.data.model.NotificationCountsModel
import com.callazo.novel.data.model.NotificationDetailsModel
import com.callazo.novel.data.model.NotificationDetailsRequest
import com.callazo.novel.data.model.NotificationsModel
import com.callazo.novel.data.model.NotificationsRequest
import com.callazo.novel.data.model.NovelDetailsModel
import com.callazo.novel.data.model.NovelDetailsRequest
import com.callazo.novel.data.model.NovelInsightModel
import com.callazo.novel.data.model.NovelModel
import com.callazo.novel.data.model.NovelRequest
import com.callazo.novel.data.model.NovelUpdateModel
import com.callazo.novel.data.model.PopUpBannerModel
import com.callazo.novel.data.model.QuestionModel
import com.callazo.novel.data.model.RatingRequest
import com.callazo.novel.data.model.RegistrationModel
import com.callazo.novel.data.model.RegistrationRequest
import com.callazo.novel.data.model.ReplyRequest
import com.callazo.novel.data.model.ReportCommonRequest
import com.callazo.novel.data.model.ReportReasonModel
import com.callazo.novel.data.model.ReportUserRequest
import com.callazo.novel.data.model.RewardModel
import com.callazo.novel.data.model.SearchModel
import com.callazo.novel.data.model.SearchRequest
import com.callazo.novel.data.model.SearchedModel
import com.callazo.novel.data.model.SectionModel
import com.callazo.novel.data.model.SectionRequest
import com.callazo.novel.data.model.SortChapterRequest
import com.callazo.novel.data.model.SubscriptionAccountModel
import com.callazo.novel.data.model.SupportAuthorModel
import com.callazo.novel.data.model.SupportAuthorRequest
import com.callazo.novel.data.model.TagModel
import com.callazo.novel.data.model.TagRequest
import com.callazo.novel.data.model.ThirdPartyLoginModel
import com.callazo.novel.data.model.TnCModel
import com.callazo.novel.data.model.TopRankedNovelModel
import com.callazo.novel.data.model.TopRankedNovelRequest
import com.callazo.novel.data.model.TopSupportersModel
import com.callazo.novel.data.model.TopSupportersRequest
import com.callazo.novel.data.model.TopUpModel
import com.callazo.novel.data.model.UnlockChapterModel
import com.callazo.novel.data.model.UnlockChapterRequest
import com.callazo.novel.data.model.UpdateBookmarksRequest
import com.callazo.novel.data.model.UpdateNotificationsRequest
import com.callazo.novel.data.model.UpdateProfileModel
import com.callazo.novel.data.model.UpdateProfileRequest
import com.callazo.novel.data.model.UserProfileModel
import com.callazo.novel.data.response.FeedbackRequest
import com.callazo.novel.data.response.LegacyApiResponse
import com.callazo.novel.model.NotifyGoogleTopUpModel

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

@Keep
interface ApiInterface {

    @FormUrlEncoded
    @POST("v2/")
    fun getBookmarks(
        @Field("m") param: String,
        @Field("token") param1: String?,
        @Field("device_id") device_id: String
    ): Single<LegacyApiResponse>

    /**
     * Rx login with a typed body. A non-2xx HTTP status reaches the subscriber as an error signal,
     * not as a LoginModel, so status handling belongs in onError.
     */
    @POST("api/v1/login")
    fun newLogin(@Body loginData: LoginRequest): Single<LoginModel>

    /**
     * Suspend and Single twins of the same path follow. The suspend form returns the decoded model
     * directly and throws when the request fails, so coroutine callers need try/catch while Rx
     * callers handle onError.
     */
    @POST("api/v1/loginFacebook")
    suspend fun suspendFacebookLogin(@Body data: FacebookLoginRequest): ThirdPartyLoginModel

    @POST("api/v1/loginFacebook")
    fun facebookLogin(@Body data: FacebookLoginRequest): Single<ThirdPartyLoginModel>

    @POST("api/v1/loginGoogle")
    suspend fun suspendGoogleLogin(@Body data: GoogleLoginRequest): ThirdPartyLoginModel

    @POST("api/v1/loginGoogle")
    fun googleLogin(@Body data: GoogleLoginRequest): Single<ThirdPartyLoginModel>

    @POST("api/v1/registerUser")
    fun register(@Body data: RegistrationRequest): Single<RegistrationModel>

    @POST("api/v1/registerForm")
    fun getQuestions(): Single<QuestionModel>

    @POST("api/v1/verifySecurityQuestion")
    fun verifySecurityQuestion(@Body data: ForgotPassSecRequest): Single<ForgotPasswordSecModel>

    @POST("api/v1/requestResetPassword")
    fun requestResetPassword(@Body data: ForgotPassRequest): Single<ForgotPassModel>

    @POST("api/v1/resetPassword")
    fun resetPassword(@Body data: ForgotPassThirdRequest): Single<BaseModel<Any>>

    @POST("api/v1/home")
    fun fetchHomeData(): Single<HomeModel>

    /**
     * Same home path as fetchHomeData. The two differ only in how the caller waits for the result.
     */
    @POST("api/v1/home")
    suspend fun fetchHomeDataSuspend(): HomeModel

    @POST("api/v1/getPopupBannerList")
    suspend fun fetchPopUp(): PopUpBannerModel

    @POST("api/v1/viewNovelDetails")
    suspend fun viewNovelDetails(@Body request: NovelDetailsRequest): NovelDetailsModel

    /**
     * Chapter lists can be fetched either way. Both forms take the same NewChapterRequest and
     * decode to ChapterListModel, so switching a caller between them needs no change to the
     * request.
     */
    @POST("api/v1/getNovelChapterList")
    suspend fun getNovelChapterListSuspend(@Body data: NewChapterRequest): ChapterListModel

    @POST("api/v1/getNovelChapterList")
    fun getNovelChapterList(@Body data: NewChapterRequest): Single<ChapterListModel>

    @POST("api/v1/viewChapterContent")
    fun viewChapterContent(@Body data: ChapterContentRequest): Single<ChapterContentModel>

    @POST("api/v1/userProfile")
    suspend fun userProfile(): UserProfileModel

    /**
     * Rx twin of the suspend userProfile above, for callers that are not running inside a
     * coroutine.
     */
    @POST("api/v1/userProfile")
    fun userProfileNonState(): Single<UserProfileModel>

    @POST("api/v1/getDenominationList")
    suspend fun getDenominationList(): TopUpModel

    @JvmSuppressWildcards
    @POST("api/v1/notifyGoogleTopUp")
    suspend fun notifyGoogleTopUp(@Body request: Map<String, Any>): NotifyGoogleTopUpModel

    @JvmSuppressWildcards
    @POST("api/v1/toggleAutoUnlock")
    suspend fun autoUnlockSuspend(@Body request: Map<String, Any>): BaseModel<Any>

    @JvmSuppressWildcards
    @POST("api/v1/toggleAutoUnlock")
    fun autoUnlock(@Body request: Map<String, Any>): Single<BaseModel<Any>>

    @POST("api/v1/getRewardDenominationList")
    suspend fun getRewardDenominationList(): RewardModel

    @POST("api/v1/supportAuthor")
    suspend fun supportAuthor(@Body request: SupportAuthorRequest): SupportAuthorModel

    @JvmSuppressWildcards
    @POST("api/v1/notifyGoogleSubscription")
    suspend fun notifyGoogleSubscription(@Body request: Map<String, Any>): BaseModel<Any>

    @POST("api/v1/sectionPagination")
    suspend fun fetchSectionData(@Body request: SectionRequest): SectionModel

    @POST("api/v1/searchSuggestion")
    suspend fun searchSuggestion(): SearchModel

    @POST("api/v1/masterData")
    fun fetchMasterData(): Single<AppMasterDataModel>

    /**
     * The map is handed to the body converter as it is, so the key names the server sees are
     * exactly the ones the caller puts in.
     */
    @POST("api/v1/getFirstTimeLoginInfo")
    fun getFirstTimeLoginInfo(@Body request: Map<String, String>): Single<BaseModel<Any>>

    @POST("api/v1/unlockChapter")
    fun unlockChapter(@Body request: UnlockChapterRequest): Single<UnlockChapterModel>

    @POST("api/v1/viewNovelTopSupporter")
    suspend fun viewTopSupporters(@Body request: TopSupportersRequest): TopSupportersModel

    @POST("api/v1/myWallet")
    suspend fun myWallet(@Body request: MyWalletRequest): MyWalletModel

    @POST("api/v1/myReward")
    suspend fun myRewards(@Body request: MyRewardsRequest): MyRewardsModel

    @POST("api/v1/claimDeal")
    suspend fun claimDeal(@Body request: ClaimRequest): ClaimModel

    /**
     * updateDeviceToken is declared three times on one path. Choose by calling context: Single or
     * suspend when the BaseModel reply matters, Completable when only success or failure does.
     */
    @POST("api/v1/updateDeviceToken")
    fun updateDeviceToken(@Body request: Map<String, String>): Single<BaseModel<Any>>

    @POST("api/v1/updateDeviceToken")
    suspend fun updateDeviceTokenSuspend(@Body request: Map<String, String>): BaseModel<Any>

    /**
     * A Completable discards the response body and reports only completion or error. Any status
     * carried inside the BaseModel reply is not visible to the caller.
     */
    @POST("api/v1/updateDeviceToken")
    fun updateDeviceTokenCompletable(@Body request: Map<String, String>): Completable

    @POST("api/v1/logout")
    suspend fun logout(): BaseModel<Any>

    @POST("api/v1/rateNovel")
    suspend fun rateNovel(@Body request: RatingRequest): BaseModel<Any>

    @POST("api/v1/getNotifications")
    suspend fun getNotification(@Body request: NotificationsRequest): NotificationsModel

    @POST("api/v1/getNotificationCount")
    suspend fun getNotificationCount(): NotificationCountsModel

    @POST("api/v1/markNotificationAsRead")
    suspend fun markNotificationAsRead(@Body request: UpdateNotificationsRequest): BaseModel<Any>

    @POST("api/v1/removeNotification")
    suspend fun removeNotification(@Body request: UpdateNotificationsRequest): BaseModel<Any>

    @POST("api/v1/getNotificationDetail")
    suspend fun getNotificationDetail(@Body request: NotificationDetailsRequest): NotificationDetailsModel

    @POST("api/v1/authorProfile")
    suspend fun authorProfile(@Body request: AuthorRequest): AuthorProfileModel

    @JvmSuppressWildcards
    @POST("api/v1/followUser")
    suspend fun suspendFollowAction(@Body request: Map<String, Any>): BaseModel<Any>

    @JvmSuppressWildcards
    @POST("api/v1/followUser")
    fun followAction(@Body request: Map<String, Any>): Single<BaseModel<Any>>

    @JvmSuppressWildcards
    @POST("api/v1/blockUser")
    fun blockAction(@Body request: Map<String, Any>): Single<BaseModel<Any>>

    /**
     * Decodes into the same LoginModel type as newLogin, so one handler can read the result of
     * either call.
     */
    @POST("api/v1/extendLogin")
    fun extendLogin(@Body request: ExtendLoginRequest): Single<LoginModel>

    @POST("api/v1/addNovelToCollection")
    suspend fun addNovelToCollection(@Body requestMap: Map<String, String>): BaseModel<Any>

    @POST("api/v1/retrieveBookmark")
    suspend fun retrieveBookmark(@Body request: BookmarksRequest): BookmarksModel

    @POST("api/v1/updateBookmark")
    fun updateBookmark(@Body request: UpdateBookmarksRequest): Single<BookmarksModel>

    /**
     * updateBookmark above and updateBookmarks here hit the same path with the same request type.
     * Only the calling style differs.
     */
    @POST("api/v1/updateBookmark")
    suspend fun updateBookmarks(@Body request: UpdateBookmarksRequest): BookmarksModel

    /**
     * Takes the same Map<String, String> body shape as addNovelToCollection, the call it reverses
     * on the server.
     */
    @POST("api/v1/removeNovelFromCollection")
    suspend fun removeNovelToCollection(@Body requestMap: Map<String, String>): BaseModel<Any>

    @POST("api/v1/getExclusiveNovel")
    suspend fun getExclusiveNovel(@Body request: ExclusiveNovelRequest): ExclusiveNovelModel

    @POST("api/v1/getTopRankedNovel")
    suspend fun getTopRankedNovel(@Body request: TopRankedNovelRequest): TopRankedNovelModel

    @POST("api/v1/searchNovel")
    suspend fun searchNovel(@Body request: SearchRequest): SearchedModel

    /**
     * The request for each tracking Single is sent only when the Single is subscribed. A tracking
     * call that is built but never subscribed sends nothing.
     */
    @JvmSuppressWildcards
    @POST("api/v1/trackNovelReadCount")
    fun trackNovelReadCount(@Body request: Map<String, Any>): Single<BaseModel<Any>>

    @JvmSuppressWildcards
    @POST("api/v1/trackBannerClickCount")
    fun trackBannerClickCount(@Body request: Map<String, Any>): Single<BaseModel<Any>>

    @JvmSuppressWildcards
    @POST("api/v1/trackPopupBannerClick")
    fun trackPopupBannerCount(@Body request: Map<String, Any>): Single<BaseModel<Any>>

    @POST("api/v1/getSubscriptionPageInfo")
    suspend fun getSubscriptionPageInfo(): SubscriptionAccountModel

    @POST("api/v1/reportUser")
    suspend fun reportUser(@Body request: ReportUserRequest): BaseModel<Any>

    @POST("api/v1/listNovelComment")
    suspend fun commentList(@Body request: CommentsRequest): CommentsModel

    @POST("api/v1/listChapterComment")
    suspend fun listChapterComment(@Body request: ChapterCommentsRequest): CommentsModel

    @POST("api/v1/makeComment")
    suspend fun comment(@Body request: MakeCommentRequest): BaseModel<Any>

    @POST("api/v1/reportNovel")
    suspend fun reportNovel(@Body request: ReportCommonRequest): BaseModel<Any>

    @POST("api/v1/searchTag")
    suspend fun searchTag(@Body request: TagRequest): TagModel

    @POST("api/v1/myNovel")
    suspend fun getMyNovel(@Body request: NovelRequest): NovelModel

    @POST("api/v1/addChapter")
    suspend fun createNewChapter(@Body request: CreateChapterRequest): ChapterModel

    @POST("api/v1/editChapter")
    suspend fun editChapter(@Body request: EditChapterRequest): BaseModel<Any>

    @POST("api/v1/submitFeedback")
    suspend fun submitFeedback(@Body request: FeedbackRequest): BaseModel<Any>

    @POST("api/v1/replyComment")
    suspend fun replyComment(@Body request: ReplyRequest): BaseModel<Any>

    @POST("api/v1/reportNovelChapter")
    suspend fun reportNovelChapter(@Body request: ReportCommonRequest): BaseModel<Any>

    @POST("api/v1/reportNovelComment")
    suspend fun reportNovelComment(@Body request: ReportCommonRequest): BaseModel<Any>

    @POST("api/v1/reportChapterComment")
    suspend fun reportChapterComment(@Body request: ReportCommonRequest): BaseModel<Any>

    @JvmSuppressWildcards
    @POST("api/v1/deleteChapter")
    suspend fun deleteChapters(@Body request: Map<String, Any>): BaseModel<Any>

    @POST("api/v1/getReportReasonList")
    suspend fun getReportReasonList(): ReportReasonModel

    @POST("api/v1/sortChapter")
    suspend fun sortChapters(@Body request: SortChapterRequest): BaseModel<Any>

    @POST("api/v1/getTermsConditions")
    fun getTnC(): Single<TnCModel>

    @POST("api/v1/novelInsight")
    suspend fun novelInsight(): NovelInsightModel

    @POST("api/v1/authorInsight")
    suspend fun authorInsight(): AuthorInsightModel

    /**
     * The generic argument gives the converter a concrete payload type, EditChapterDataResp, in
     * place of the Any used by the other BaseModel endpoints.
     */
    @POST("api/v1/editChapterForm")
    suspend fun getEditorChapter(@Body request: EditorChapterRequest): BaseModel<EditChapterDataResp>

    @POST("api/v1/helpCenter")
    suspend fun getHelpCenter(): HelpCenterModel

    @POST("api/v1/myDeals")
    suspend fun getMyDeals(): MyDealsModel

    @POST("api/v1/viewFollowingList")
    fun viewFollowingList(@Body request: FollowRequest): Single<FollowModel>

    @POST("api/v1/viewBlockedUserList")
    fun viewBlockedUserList(): Single<BlockedModel>

    @POST("api/v1/myCollection")
    suspend fun getCollections(@Body request: CollectionsRequest): CollectionsModel

    @Multipart
    @POST("api/v1/addNovel")
    suspend fun addNovel(
        @Part("title") title: RequestBody,
        @Part("description") description: RequestBody,
        @Part("genreId") genreId: RequestBody,
        @Part("language") language: RequestBody,
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part image: MultipartBody.Part?
    ): NovelUpdateModel

    /**
     * Multipart counterpart of the JSON updateProfile below, on the same path. It sends just the
     * image part.
     */
    @Multipart
    @POST("api/v1/updateProfile")
    suspend fun updateProfileImage(
        @Part image: MultipartBody.Part?
    ): UpdateProfileModel

    /**
     * Same path as updateProfileImage, but the profile fields go as a single serialized
     * UpdateProfileRequest body.
     */
    @POST("api/v1/updateProfile")
    suspend fun updateProfile(@Body request: UpdateProfileRequest): UpdateProfileModel

    @Multipart
    @POST("api/v1/editNovel")
    suspend fun editNovel(
        @Part("titleId") titleId: RequestBody?,
        @Part("title") title: RequestBody?,
        @Part("description") description: RequestBody?,
        @Part("genreId") genreId: RequestBody?,
        @Part("language") language: RequestBody?,
        @Part("publishStatus") publishStatus: RequestBody?,
        @Part("status") status: RequestBody?,
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part image: MultipartBody.Part?
    ): BaseModel<Any>


    /**
     * Helpers for obtaining a service and building a header map. The only state kept here is the
     * service stored by the last getter call.
     */
    companion object {
        // Overwritten on every call to getApiService or getOldApiService and returned straight
        // away, so it holds the service from the latest call of either getter. It is never read
        // here before being set.
        private lateinit var apiService: ApiInterface

        // Each call asks ApiClient.getClient for a service, stores it in apiService and returns
        // it. The multipart flag reaches the client only as its isRetry argument, and what that
        // argument changes is decided inside ApiClient.
        fun getApiService(context: Context, multipart: Boolean = false): ApiInterface {
            apiService = ApiClient.getClient(context, isRetry = multipart)
            return apiService
        }

        // Same shape as getApiService, but it builds through ApiClient.getOldClient. Both getters
        // write the same apiService field, so calling one replaces the value stored by the other.
        fun getOldApiService(context: Context, multipart: Boolean = false): ApiInterface {
            apiService = ApiClient.getOldClient(context, isRetry = multipart)
            return apiService
        }

        // Builds a new map on each call, with Content-Type fixed to application/json and an
        // auth-token entry that is always present. For example, getHeaderMap("abc") yields
        // Content-Type=application/json and auth-token=abc. getHeaderMap(null) yields the same
        // Content-Type and an auth-token entry with an empty value.
        fun getHeaderMap(authToken: String?): Map<String, String> {
            val headerMap = mutableMapOf<String, String>()
            headerMap.put("Content-Type", "application/json")
            // Because the null branch still writes the key, the map always holds exactly two
            // entries, and a lookup of auth-token never returns null.
            if (authToken != null) {
                headerMap.put("auth-token", authToken)
            } else {
                headerMap.put("auth-token", "")
            }
            return headerMap
        }
    }
}
