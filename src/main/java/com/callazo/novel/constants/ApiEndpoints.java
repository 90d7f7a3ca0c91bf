/*
 * Holds the relative paths of the server's API calls, the two base URLs they are joined to, and a
 * static helper that can swap a URL's scheme and host for one given at run time. Each path is
 * declared twice with the same text: once as an interface constant and once as a public static
 * field of the nested Endpoints class. The two lists therefore have to be edited together.
 * Endpoints is a single-instance holder created in its static initializer and reached through the
 * Companion field, whose getters hand out the private base URLs. The server helper does not touch
 * that state; it reads the "api.server" system property on each call.
 */
package com.callazo.novel.constants;

import org.jetbrains.annotations.NotNull;

/**
 * Fields declared in an interface are implicitly public, static and final, and each String here is
 * a compile-time constant. The Java compiler copies that text into every class that reads it, so
 * after changing a path, rebuild those classes too or they keep the old value.
 */
public interface ApiEndpoints {
    @NotNull
    String ADD_CHAPTER = "api/v1/addChapter";
    @NotNull
    String ADD_NOVEL = "api/v1/addNovel";
    @NotNull
    String ADD_NOVEL_TO_COLLECTION = "api/v1/addNovelToCollection";
    @NotNull
    String AUTHOR_INSIGHT = "api/v1/authorInsight";
    @NotNull
    String AUTHOR_PROFILE = "api/v1/authorProfile";
    /**
     * The constant name and the path segment differ here ("toggleAutoUnlock"), as they do for
     * several constants further down. When matching a constant to a server route, search by the
     * path text rather than by the name.
     */
    @NotNull
    String AUTO_UNLOCK = "api/v1/toggleAutoUnlock";
    @NotNull
    String BLOCK_USER = "api/v1/blockUser";
    @NotNull
    String CHAPTER_COMMENT_LIST = "api/v1/listChapterComment";
    @NotNull
    String CLAIM_DEAL = "api/v1/claimDeal";
    @NotNull
    String COMMENT = "api/v1/makeComment";
    @NotNull
    String DELETE_ACCOUNT = "api/v1/deleteAccount";
    @NotNull
    String DELETE_CHAPTER = "api/v1/deleteChapter";
    @NotNull
    String EDIT_CHAPTER = "api/v1/editChapter";
    @NotNull
    String EDIT_CHAPTER_FORM = "api/v1/editChapterForm";
    @NotNull
    String EDIT_NOVEL = "api/v1/editNovel";
    @NotNull
    String EXTEND_LOGIN = "api/v1/extendLogin";
    @NotNull
    String FOLLOW_USER = "api/v1/followUser";
    @NotNull
    String GET_DELETE_ACCOUNT_REASON = "api/v1/getDeleteAccountReason";
    @NotNull
    String GET_DENOMINATION_LIST = "api/v1/getDenominationList";
    @NotNull
    String GET_EXCLUSIVE_NOVEL = "api/v1/getExclusiveNovel";
    @NotNull
    String GET_FIRST_TIME_LOGIN_INFO = "api/v1/getFirstTimeLoginInfo";
    @NotNull
    String GET_NOTIFICATIONS = "api/v1/getNotifications";
    @NotNull
    String GET_NOTIFICATIONS_COUNT = "api/v1/getNotificationCount";
    @NotNull
    String GET_NOTIFICATION_DETAIL = "api/v1/getNotificationDetail";
    @NotNull
    String GET_NOVEL_CHAPTER_LIST = "api/v1/getNovelChapterList";
    @NotNull
    String GET_POPUP_BANNER_LIST = "api/v1/getPopupBannerList";
    /**
     * GET_QUESTIONS points at "registerForm", a path that shares no word with the constant's name.
     */
    @NotNull
    String GET_QUESTIONS = "api/v1/registerForm";
    @NotNull
    String GET_REPORT_REASON_LIST = "api/v1/getReportReasonList";
    @NotNull
    String GET_REWARD_DENOMINATION_LIST = "api/v1/getRewardDenominationList";
    @NotNull
    String GET_SUB_PAGE_INFO = "api/v1/getSubscriptionPageInfo";
    @NotNull
    String GET_TNC = "api/v1/getTermsConditions";
    @NotNull
    String GET_TOP_RANKED_NOVEL = "api/v1/getTopRankedNovel";
    @NotNull
    String HELP_CENTER = "api/v1/helpCenter";
    @NotNull
    String HOME = "api/v1/home";
    @NotNull
    String LOGIN = "api/v1/login";
    @NotNull
    String LOGIN_FACEBOOK = "api/v1/loginFacebook";
    @NotNull
    String LOGIN_GOOGLE = "api/v1/loginGoogle";
    @NotNull
    String LOGOUT = "api/v1/logout";
    @NotNull
    String MARK_NOTIFICATION_AS_READ = "api/v1/markNotificationAsRead";
    @NotNull
    String MASTER_DATA = "api/v1/masterData";
    @NotNull
    String MY_COLLECTION = "api/v1/myCollection";
    @NotNull
    String MY_DEALS = "api/v1/myDeals";
    @NotNull
    String MY_NOVEL = "api/v1/myNovel";
    @NotNull
    String NOTIFY_GOOGLE_SUBSCRIPTION = "api/v1/notifyGoogleSubscription";
    @NotNull
    String NOTIFY_GOOGLE_TOP_UP = "api/v1/notifyGoogleTopUp";
    @NotNull
    String NOVEL_COMMENT_LIST = "api/v1/listNovelComment";
    @NotNull
    String NOVEL_INSIGHT = "api/v1/novelInsight";
    @NotNull
    String RATE_NOVEL = "api/v1/rateNovel";
    @NotNull
    String REGISTRATION = "api/v1/registerUser";
    @NotNull
    String REMOVE_NOTIFICATION = "api/v1/removeNotification";
    @NotNull
    String REMOVE_NOVEL_FROM_COLLECTION = "api/v1/removeNovelFromCollection";
    @NotNull
    String REPLY_COMMENT = "api/v1/replyComment";
    @NotNull
    String REPORT_CHAPTER_COMMENT = "api/v1/reportChapterComment";
    @NotNull
    String REPORT_NOVEL = "api/v1/reportNovel";
    @NotNull
    String REPORT_NOVEL_CHAPTER = "api/v1/reportNovelChapter";
    @NotNull
    String REPORT_NOVEL_COMMENT = "api/v1/reportNovelComment";
    @NotNull
    String REPORT_USER = "api/v1/reportUser";
    @NotNull
    String REQUEST_RESET_PASSWORD = "api/v1/requestResetPassword";
    @NotNull
    String RESET_PASSWORD = "api/v1/resetPassword";
    @NotNull
    String RETRIEVE_BOOKMARK = "api/v1/retrieveBookmark";
    /**
     * REWARDS here and WALLET below go to "myReward" and "myWallet"; their names drop the "my"
     * prefix that the paths keep.
     */
    @NotNull
    String REWARDS = "api/v1/myReward";
    @NotNull
    String SEARCH_NOVEL = "api/v1/searchNovel";
    @NotNull
    String SEARCH_SUGGESTION = "api/v1/searchSuggestion";
    @NotNull
    String SEARCH_TAG = "api/v1/searchTag";
    @NotNull
    String SECTION_PAGINATION = "api/v1/sectionPagination";
    @NotNull
    String SORT_CHAPTER = "api/v1/sortChapter";
    @NotNull
    String SUBMIT_FEEDBACK = "api/v1/submitFeedback";
    @NotNull
    String SUPPORT_AUTHOR = "api/v1/supportAuthor";
    @NotNull
    String TRACK_BANNER_CLICK_COUNT = "api/v1/trackBannerClickCount";
    @NotNull
    String TRACK_NOVEL_READ_COUNT = "api/v1/trackNovelReadCount";
    /**
     * The name ends in COUNT but the path ends in "trackPopupBannerClick", unlike
     * TRACK_BANNER_CLICK_COUNT above, whose path does end in "Count".
     */
    @NotNull
    String TRACK_POPUP_BANNER_COUNT = "api/v1/trackPopupBannerClick";
    @NotNull
    String UNLOCK_CHAPTER = "api/v1/unlockChapter";
    @NotNull
    String UPDATE_BOOKMARK = "api/v1/updateBookmark";
    @NotNull
    String UPDATE_DEVICE_TOKEN = "api/v1/updateDeviceToken";
    @NotNull
    String UPDATE_PROFILE = "api/v1/updateProfile";
    @NotNull
    String USER_PROFILE = "api/v1/userProfile";
    @NotNull
    String VERIFY_SECURITY_QUESTION = "api/v1/verifySecurityQuestion";
    @NotNull
    String VIEW_BLOCKED_USER_LIST = "api/v1/viewBlockedUserList";
    @NotNull
    String VIEW_CHAPTER_CONTENT = "api/v1/viewChapterContent";
    @NotNull
    String VIEW_FOLLOWING_LIST = "api/v1/viewFollowingList";
    @NotNull
    String VIEW_NOVEL_DETAILS = "api/v1/viewNovelDetails";
    @NotNull
    String VIEW_TOP_SUPPORTERS = "api/v1/viewNovelTopSupporter";
    @NotNull
    String WALLET = "api/v1/myWallet";

    /**
     * INSTANCE has only package access, so this public field is how code in other packages reaches
     * the Endpoints object and its two getters. Reading it first initializes Endpoints, whose
     * static block has already stored the instance, so the value copied here is not null.
     */
    @NotNull
    Endpoints Companion = Endpoints.INSTANCE;

    /**
     * The one setting for every host the app names: the system property "api.server" (such as
     * http://127.0.0.1:8089/) takes the place of a URL's scheme and host, keeping its path.
     */
    @NotNull
    static String server(@NotNull String url) {
        // The property is read on every call, so a System.setProperty made while running changes
        // all later results without a restart. When the property is unset it is null and the URL
        // comes back unchanged.
        String server = System.getProperty("api.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+/?", server.replaceAll("/+$", "") + "/");
    }

    /**
     * A final class whose constructor is private, so INSTANCE is its only object. Its path fields
     * are also compile-time constants, so callers that read them receive copies of the text just
     * as with the interface constants.
     */
    final class Endpoints {
        /**
         * Must match the interface's ADD_CHAPTER text, as must every field below it with the same
         * name.
         */
        @NotNull
        public static final String ADD_CHAPTER = "api/v1/addChapter";
        @NotNull
        public static final String ADD_NOVEL = "api/v1/addNovel";
        @NotNull
        public static final String ADD_NOVEL_TO_COLLECTION = "api/v1/addNovelToCollection";
        @NotNull
        public static final String AUTHOR_INSIGHT = "api/v1/authorInsight";
        @NotNull
        public static final String AUTHOR_PROFILE = "api/v1/authorProfile";
        @NotNull
        public static final String AUTO_UNLOCK = "api/v1/toggleAutoUnlock";
        @NotNull
        public static final String BLOCK_USER = "api/v1/blockUser";
        @NotNull
        public static final String CHAPTER_COMMENT_LIST = "api/v1/listChapterComment";
        @NotNull
        public static final String CLAIM_DEAL = "api/v1/claimDeal";
        @NotNull
        public static final String COMMENT = "api/v1/makeComment";
        @NotNull
        public static final String DELETE_ACCOUNT = "api/v1/deleteAccount";
        @NotNull
        public static final String DELETE_CHAPTER = "api/v1/deleteChapter";
        @NotNull
        public static final String EDIT_CHAPTER = "api/v1/editChapter";
        @NotNull
        public static final String EDIT_CHAPTER_FORM = "api/v1/editChapterForm";
        @NotNull
        public static final String EDIT_NOVEL = "api/v1/editNovel";
        @NotNull
        public static final String EXTEND_LOGIN = "api/v1/extendLogin";
        @NotNull
        public static final String FOLLOW_USER = "api/v1/followUser";
        @NotNull
        public static final String GET_DELETE_ACCOUNT_REASON = "api/v1/getDeleteAccountReason";
        @NotNull
        public static final String GET_DENOMINATION_LIST = "api/v1/getDenominationList";
        @NotNull
        public static final String GET_EXCLUSIVE_NOVEL = "api/v1/getExclusiveNovel";
        @NotNull
        public static final String GET_FIRST_TIME_LOGIN_INFO = "api/v1/getFirstTimeLoginInfo";
        @NotNull
        public static final String GET_NOTIFICATIONS = "api/v1/getNotifications";
        @NotNull
        public static final String GET_NOTIFICATIONS_COUNT = "api/v1/getNotificationCount";
        @NotNull
        public static final String GET_NOTIFICATION_DETAIL = "api/v1/getNotificationDetail";
        @NotNull
        public static final String GET_NOVEL_CHAPTER_LIST = "api/v1/getNovelChapterList";
        @NotNull
        public static final String GET_POPUP_BANNER_LIST = "api/v1/getPopupBannerList";
        @NotNull
        public static final String GET_QUESTIONS = "api/v1/registerForm";
        @NotNull
        public static final String GET_REPORT_REASON_LIST = "api/v1/getReportReasonList";
        @NotNull
        public static final String GET_REWARD_DENOMINATION_LIST = "api/v1/getRewardDenominationList";
        @NotNull
        public static final String GET_SUB_PAGE_INFO = "api/v1/getSubscriptionPageInfo";
        @NotNull
        public static final String GET_TNC = "api/v1/getTermsConditions";
        @NotNull
        public static final String GET_TOP_RANKED_NOVEL = "api/v1/getTopRankedNovel";
        @NotNull
        public static final String HELP_CENTER = "api/v1/helpCenter";
        @NotNull
        public static final String HOME = "api/v1/home";
        @NotNull
        public static final String LOGIN = "api/v1/login";
        @NotNull
        public static final String LOGIN_FACEBOOK = "api/v1/loginFacebook";
        @NotNull
        public static final String LOGIN_GOOGLE = "api/v1/loginGoogle";
        @NotNull
        public static final String LOGOUT = "api/v1/logout";
        @NotNull
        public static final String MARK_NOTIFICATION_AS_READ = "api/v1/markNotificationAsRead";
        @NotNull
        public static final String MASTER_DATA = "api/v1/masterData";
        @NotNull
        public static final String MY_COLLECTION = "api/v1/myCollection";
        @NotNull
        public static final String MY_DEALS = "api/v1/myDeals";
        @NotNull
        public static final String MY_NOVEL = "api/v1/myNovel";
        @NotNull
        public static final String NOTIFY_GOOGLE_SUBSCRIPTION = "api/v1/notifyGoogleSubscription";
        @NotNull
        public static final String NOTIFY_GOOGLE_TOP_UP = "api/v1/notifyGoogleTopUp";
        @NotNull
        public static final String NOVEL_COMMENT_LIST = "api/v1/listNovelComment";
        @NotNull
        public static final String NOVEL_INSIGHT = "api/v1/novelInsight";
        @NotNull
        public static final String RATE_NOVEL = "api/v1/rateNovel";
        @NotNull
        public static final String REGISTRATION = "api/v1/registerUser";
        @NotNull
        public static final String REMOVE_NOTIFICATION = "api/v1/removeNotification";
        @NotNull
        public static final String REMOVE_NOVEL_FROM_COLLECTION = "api/v1/removeNovelFromCollection";
        @NotNull
        public static final String REPLY_COMMENT = "api/v1/replyComment";
        @NotNull
        public static final String REPORT_CHAPTER_COMMENT = "api/v1/reportChapterComment";
        @NotNull
        public static final String REPORT_NOVEL = "api/v1/reportNovel";
        @NotNull
        public static final String REPORT_NOVEL_CHAPTER = "api/v1/reportNovelChapter";
        @NotNull
        public static final String REPORT_NOVEL_COMMENT = "api/v1/reportNovelComment";
        @NotNull
        public static final String REPORT_USER = "api/v1/reportUser";
        @NotNull
        public static final String REQUEST_RESET_PASSWORD = "api/v1/requestResetPassword";
        @NotNull
        public static final String RESET_PASSWORD = "api/v1/resetPassword";
        @NotNull
        public static final String RETRIEVE_BOOKMARK = "api/v1/retrieveBookmark";
        @NotNull
        public static final String REWARDS = "api/v1/myReward";
        @NotNull
        public static final String SEARCH_NOVEL = "api/v1/searchNovel";
        @NotNull
        public static final String SEARCH_SUGGESTION = "api/v1/searchSuggestion";
        @NotNull
        public static final String SEARCH_TAG = "api/v1/searchTag";
        @NotNull
        public static final String SECTION_PAGINATION = "api/v1/sectionPagination";
        @NotNull
        public static final String SORT_CHAPTER = "api/v1/sortChapter";
        @NotNull
        public static final String SUBMIT_FEEDBACK = "api/v1/submitFeedback";
        @NotNull
        public static final String SUPPORT_AUTHOR = "api/v1/supportAuthor";
        @NotNull
        public static final String TRACK_BANNER_CLICK_COUNT = "api/v1/trackBannerClickCount";
        @NotNull
        public static final String TRACK_NOVEL_READ_COUNT = "api/v1/trackNovelReadCount";
        @NotNull
        public static final String TRACK_POPUP_BANNER_COUNT = "api/v1/trackPopupBannerClick";
        @NotNull
        public static final String UNLOCK_CHAPTER = "api/v1/unlockChapter";
        @NotNull
        public static final String UPDATE_BOOKMARK = "api/v1/updateBookmark";
        @NotNull
        public static final String UPDATE_DEVICE_TOKEN = "api/v1/updateDeviceToken";
        @NotNull
        public static final String UPDATE_PROFILE = "api/v1/updateProfile";
        @NotNull
        public static final String USER_PROFILE = "api/v1/userProfile";
        @NotNull
        public static final String VERIFY_SECURITY_QUESTION = "api/v1/verifySecurityQuestion";
        @NotNull
        public static final String VIEW_BLOCKED_USER_LIST = "api/v1/viewBlockedUserList";
        @NotNull
        public static final String VIEW_CHAPTER_CONTENT = "api/v1/viewChapterContent";
        @NotNull
        public static final String VIEW_FOLLOWING_LIST = "api/v1/viewFollowingList";
        @NotNull
        public static final String VIEW_NOVEL_DETAILS = "api/v1/viewNovelDetails";
        @NotNull
        public static final String VIEW_TOP_SUPPORTERS = "api/v1/viewNovelTopSupporter";
        @NotNull
        public static final String WALLET = "api/v1/myWallet";
        /**
         * Private and reachable only through getBASE_URL. It ends in "/" to pair with the path
         * constants, which start without one.
         */
        @NotNull
        private static final String BASE_URL = "https://api.reader-service.example/";
        @NotNull
        private static final String OLD_BASE_URL = "http://old.reader-service.example/api/";

        /**
         * Assigned exactly once, in the static block below, before any code can read it. It has
         * package access, so outside the package it is reached through ApiEndpoints.Companion.
         */
        static final Endpoints INSTANCE;

        /**
         * Private so that no other Endpoints objects exist; the static block is the only caller.
         */
        private Endpoints() {}

        static{
            // Runs once, when the class is first initialized. This happens on first access to
            // INSTANCE, or to ApiEndpoints.Companion, which reads INSTANCE. Reading one of the
            // constant fields does not trigger it, because those reads are compiled as copies.
            ApiEndpoints.Endpoints instance = new ApiEndpoints.Endpoints();
            INSTANCE = instance;
        }

        @NotNull
        public final String getBASE_URL() {
            return BASE_URL;
        }

        /**
         * Like getBASE_URL, this is an instance method with no state of its own, so it is called
         * on Companion or INSTANCE. Any host override has to be applied by the caller through
         * server().
         */
        @NotNull
        public final String getOLD_BASE_URL() {
            return OLD_BASE_URL;
        }
    }
}
