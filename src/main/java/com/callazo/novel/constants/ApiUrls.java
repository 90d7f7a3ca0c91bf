/*
 * Builds endpoint URLs as plain strings. Most getters join the current base URL with one path
 * through url(); two of them also append a language query, and the link-account getter uses a
 * separate older base. Each call reads the base again, so nothing here is cached. The last two
 * methods turn flags into the text stored for them.
 */
package com.callazo.novel.constants;

/**
 * URLs of the legacy JSON API: the base URL plus the path from UrlConstants. The telco, voucher,
 * user-check and about-us paths have no constant there and are named here. getLinkAccountUrl is
 * the legacy form API (v2/, the method goes in the "m" field).
 */
public class ApiUrls {

    /**
     * Plain concatenation with no separator added, so each path must fit the base as written, for
     * example the base followed directly by "users/check".
     */
    private static String url(String path) {
        return ApiEndpoints.Companion.getBASE_URL() + path;
    }

    public static String getLinkAccountUrl() { return ApiEndpoints.Companion.getOLD_BASE_URL() + "v2/"; }

    /**
     * The sign-in, sign-up and Facebook login URLs go through url() and so share the current base
     * with the other endpoints.
     */
    public static String signInUrl() { return url(UrlConstants.SIGN_IN_URL); }

    public static String signUpUrl() { return url(UrlConstants.SIGN_UP_URL); }

    public static String facebookLoginUrl() { return url(UrlConstants.FACEBOOK_LOGIN_URL); }

    public static String changePasswordUrl() { return url(UrlConstants.CHANGE_PASS_URL); }

    public static String forgetPassQuestUrl() { return url(UrlConstants.FORGET_PASS_QUEST_URL); }

    public static String forgetPassCheckAnsUrl() { return url(UrlConstants.FORGET_PASS_CHECK_ANS_URL); }

    public static String userCheckUrl() { return url("users/check"); }

    public static String profileUpdateUrl() { return url(UrlConstants.UPDATE_PROFILE_URL); }

    public static String profileImageUpload() { return url(UrlConstants.PROFILE_IMAGE_UPLOAD); }

    public static String registerDeviceTokenUrl() { return url(UrlConstants.REGISTER_DEVICE_TOKEN_URL); }

    public static String aboutUsUrl() { return url("common/aboutus"); }

    public static String helpUrl() { return url(UrlConstants.HELP_URL); }

    public static String getFaqUrl() { return url(UrlConstants.FAQ); }

    public static String privacyPolicy() { return url(UrlConstants.PRIVACY_POLICY_URL); }

    public static String writerTermsCond() { return url(UrlConstants.WRITER_TERMS_COND); }

    public static String feedbackUrl() { return url(UrlConstants.USER_SUPPORT); }

    public static String searchUrl() { return url(UrlConstants.SEARCH_URL); }

    /**
     * The language value is appended as given, with no URL encoding: "en" yields the category URL
     * followed by "?language=en".
     */
    public static String categoryListUrl(String language) { return url(UrlConstants.CATEGORY_LIST_URL) + "?language=" + language; }

    /**
     * Same query form as categoryListUrl, on the banner path.
     */
    public static String dashboardBannerUrl(String language) { return url(UrlConstants.DASHBOARD_BANNER_URL) + "?language=" + language; }

    public static String dashboardBookListUrl() { return url(UrlConstants.DASHBOARD_TITLES_LIST_URL); }

    public static String dashboardIndonesiaAndFreeBookListUrl() { return url(UrlConstants.INDONESIA_AND_FREE_LIST_URL); }

    public static String relatedBooksUrl() { return url(UrlConstants.RELATED_BOOKS); }

    public static String noOfViewsUrl() { return url(UrlConstants.NO_OF_VIEW_URL); }

    public static String ratingTitle() { return url(UrlConstants.RATING_TITLE); }

    public static String commentCreate() { return url(UrlConstants.COMMENT_CREATE); }

    public static String myNovelsList() { return url(UrlConstants.MY_NOVELS_LIST); }

    public static String getTitleWriter() { return url(UrlConstants.GET_TITLE_WRITER); }

    public static String createNewTitle() { return url(UrlConstants.CREATE_TITLE); }

    public static String deleteTitle() { return url(UrlConstants.DELETE_TITLE); }

    public static String saveCoverImg() { return url(UrlConstants.SAVE_COVER_IMG); }

    public static String chaptersList() { return url(UrlConstants.CHAPTERS_LIST_WRITER); }

    public static String writerGetChapter() { return url(UrlConstants.GET_CHAPTER_WRITER); }

    public static String saveChapter() { return url(UrlConstants.SAVE_CHAPTER); }

    public static String saveDragToChangedPosition() { return url(UrlConstants.SAVE_CHANGED_POSITION_TO_DRAG); }

    /**
     * Paths written inline here, like the telco ones below, do not come from UrlConstants, so
     * changes to them are made in this file.
     */
    public static String voucherVerfiyUrl() { return url("voucher/verify"); }

    /**
     * The telco group covers number lookup, sending, resending and verifying an OTP, subscribing
     * and starting a subscription; these getters only build URLs, and the order of calls is left
     * to the callers.
     */
    public static String uMobileMsisdnUrl() { return url("telco/umobile/msisdn"); }

    public static String celcomMsisdnUrl() { return url("telco/celcom/msisdn"); }

    public static String celcomSendOtpUrl() { return url("telco/otp/send"); }

    public static String celcomReSendOtpUrl() { return url("telco/otp/resend"); }

    public static String celcomVerifyOtpUrl() { return url("telco/otp/verify"); }

    public static String telcoSubscribeUrl() { return url("telco/subscribe"); }

    public static String initSubscriptionUrl() { return url("telco/subscription/init"); }

    /** Values stored in the NovelStore is_premium and is_share text columns. */
    public static String isPrime(boolean isPremium) { return String.valueOf(isPremium); }

    /**
     * String.valueOf gives "true" or "false", the same text isPrime produces, so both columns hold
     * only those two words.
     */
    public static String isShare(boolean isShare) { return String.valueOf(isShare); }
}
