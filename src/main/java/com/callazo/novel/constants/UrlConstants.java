/*
 * Collects the request header names and values, the media types for request bodies, and the
 * relative endpoint paths that network code joins onto a base URL, as pushNotificationTraceUrl
 * does with PUSH_NOTIFICATION_TRACE. As interface fields every entry is implicitly public, static
 * and final, set once when the interface is initialised and read by name wherever it is
 * referenced.
 */
package com.callazo.novel.constants;

import androidx.annotation.Keep;

import okhttp3.MediaType;

/**
 * Keep tells the Android code shrinker to retain this interface and its members instead of
 * removing or renaming them during minification.
 */
@Keep
public interface UrlConstants {

    /**
     * Header names and the Content-Type value are separate constants, so a caller supplies the
     * name and the value independently when it adds a header to a request.
     */
    String HEADER_AUTH_TOKEN_NAME = "auth-token";
    String HEADER_CONTENT_TYPE_NAME = "Content-Type";
    String HEADER_CONTENT_TYPE_VALUE = "application/json";
    /**
     * MediaType.parse returns null for a string it cannot parse, so these fields rely on the
     * literals staying well formed; JSON differs from HEADER_CONTENT_TYPE_VALUE by also declaring
     * the UTF-8 charset.
     */
    MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/png");
    MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Each string is sent as written, so renaming a constant leaves requests unchanged, while
     * editing its value changes the path the request goes to.
     */
    String ALL_LINKED_ACCOUNT = "getlinkedaccs";
    String CART_CHECKOUT = "confirmprintedbookorder";
    String GET_CART_PAYMENT_INFO = "getipay88printedbookinfo";
    String LINK_ACCOUNT = "linkacc";
    String UNLINK_ACCOUNT = "unlinkacc";
    String GET_SHIPPING_ADDRESS = "getshippingaddress";
    String REWARD_TRANSFER = "transfer";
    String MY_ORDERS_HISTORY = "getprintedbookorderhistory";
    String SET_SHIPPING_ADDRESS = "setshippingaddress";

    /**
     * This path and GET_CHAPTER_WRITER start with a slash while the other writer/title paths do
     * not, so plain string concatenation onto a base URL carries that extra leading slash into the
     * result.
     */
    String DELETE_CHAPTER = "/writer/title/chapter/delete";
    /**
     * Read by NotificationUrls.pushNotificationTraceUrl, which appends it unchanged to
     * ApiEndpoints.Companion.getBASE_URL().
     */
    String PUSH_NOTIFICATION_TRACE = "notification/trace";
    String RELATED_BOOKS = "novel/relatedbooks";
    String GET_CHAPTER_WRITER = "/writer/title/chapter/get";
    String CHAPTERS_LIST_WRITER = "writer/title/chapter/list";
    String MY_NOVELS_LIST = "writer/title/list";
    String DELETE_TITLE = "writer/title/delete";
    String CREATE_TITLE = "writer/title/save";
    String SAVE_COVER_IMG = "writer/title/image/save";
    String GET_TITLE_WRITER = "writer/title/get";
    String SAVE_CHAPTER = "writer/title/chapter/save";
    String SAVE_CHANGED_POSITION_TO_DRAG = "writer/title/chapter/position";
    String DASHBOARD_LISTING = "dashboard";
    String HELP_URL = "common/help";
    String USER_SUPPORT = "sendfeedback";
    String SEARCH_URL = "search";
    String INJECT_USER = "iu";
    String BLOCK_USER = "block";
    String UNBLOCK_USER = "unblock";
    String IS_BOOKMARK = "isbookmark";
    String IS_COLLECTION = "iscollections";
    String BOOKMARK_SAVE = "bookmark";
    String COLLECTION_SAVE = "collection";
    String BOOKMARK_GET = "retrievebookmarks";
    String COLLECTION_GET = "retrievecollections";
    String BOOKMARK_DELETE = "removebookmark";
    String COLLECTION_DELETE = "removecollection";
    String DASHBOARD_BANNER_URL = "dashboard/adhoc";
    String DASHBOARD_TITLES_LIST_URL = "dashboard/novellist";
    String INDONESIA_AND_FREE_LIST_URL = "novel/getnovels";

    /**
     * Account paths sit under the users/ segment, except SIGN_UP_URL, which is a single top-level
     * segment.
     */
    String FACEBOOK_LOGIN_URL = "users/facebook";
    String SIGN_UP_URL = "registration";
    String SIGN_IN_URL = "users/signin";
    String UPDATE_PROFILE_URL = "users/changeprofile";
    String CHANGE_PASS_URL = "users/changepassword";
    String FORGET_PASS_QUEST_URL = "users/question";
    String FORGET_PASS_CHECK_ANS_URL = "users/checkanswer";
    String CATEGORY_LIST_URL = "genre/list/avoidempty";
    String Novel_DETAILS = "details";
    String TITLE_DETAILS = "less_details";
    String CHAPTERS_LIST = "chapters";
    String COMMENTS_LIST_TITLE = "comments";
    String COMMENTS_LIST_CHAPTER = "chapter_comments";
    String CHART = "chart";
    String PRIVACY_POLICY_URL = "common/privacypolicy";

    String NO_OF_VIEW_URL = "activity";

    String COMMENT_CREATE = "comment/create";
    String COMMENT_ON_CHAPTER = "insert_chapcomments";
    String RATING_TITLE = "rating";
    String REGISTER_DEVICE_TOKEN_URL = "devicetoken";
    String REPORT_TITLE = "reporttitle";
    String REPORT_CHAPTER_COMMENT = "reportchaptercomment";
    String REPORT_TITLE_COMMENT = "reporttitlecomment";
    String REPORT_PROFILE = "reportprofile";

    String REPORT_CHAPTER = "reportchapter";
    String GET_USER_PROFILE = "getuserprofile";
    String ABOUT_ME_UPDATE = "changeprofile";
    String PROFILE_IMAGE_UPLOAD = "profile/image/upload";
    String FOLLOW_USER = "follow";
    String UN_FOLLOW_USER = "unfollow";

    String VERIFY_EMAIL = "verify_email";
    String VERIFY_EMAIL_CHECK = "is_email_verified";

    String UNLOCK_CHAPTERS = "unlockchapters";
    String UPDATE_FCM_TOKEN = "updatetoken";
    String SCHEDULE_PUBLISH = "schedulepublish";
// ***************** Unique view trace **********************************************************************************************
    String UNIQUE_VIEW_TRACE = "readtrack";
    // ********************************** User follow and followers ***********************************************************************************
    String GET_FOLLOWING = "getallfollowings";
    String GET_FOLLOWERS = "getallfollowers";
// ***************** Rewards ***************************************************
    String MY_WALLET = "mywallet";
    String TOP_UP_COINS = "topup";
    String RANK_REWARDS = "gettoptipping";
    String MY_REWARDS = "myrewards";
    String GET_RECHARGE_VALUES = "getdeno";
    String SUPPORT_AUTHOR_VALUES = "supportauthor";
    String GET_NPGT_DETAILS = "getnpgtdetails";
    String REGISTER_NPGT = "registernpgt";
    String REWARDS_T_N_C = "tnc";
    /**
     * This value is camel case, unlike the all-lowercase paths around it, so it has to be copied
     * exactly rather than normalised to lowercase.
     */
    String SUBSCRIPTION_STATUS = "isUserSubscribed";
    /**
     * Lives under common/ like HELP_URL, FAQ and PRIVACY_POLICY_URL, although it is declared among
     * the reward entries.
     */
    String WRITER_TERMS_COND = "common/wptnc";
    String SUBSCRIBE_GOOGLE = "subscribegoogle";
    String MEET_UP_REGISTER = "registermeetup";
    String GET_NOVELS_RANK = "getnovelranking";
    String NOVELPLUS_T_N_C = "tos";
    String MEET_UP_DETAIL = "getmeetupdetails";
    String GET_PRINTED_BOOKS = "getprintedbooks";
    String FAQ = "common/faq";
    String HELP_CENTER = "helpcenter";

    /**
     * The banner above names only rewards, but the statistics, author thought and chapter content
     * paths declared here follow it as well.
     */
    String STATISTICS_CHAPTER = "statgetmonthlyunlocks";
    String GET_AUTHOR_THOUGHT = "getauthorthought";
    String SAVE_AUTHOR_THOUGHT = "saveauthorthought";
    String GET_CHAPTER_CONTENT = "getchaptercontent";


}
