/*
 * Sends Firebase Analytics events through one shared instance,
 * NovelApplication.mFirebaseAnalytics, from static helpers on a companion object. Every helper
 * follows the same path: it copies its arguments into a new Bundle under standard
 * FirebaseAnalytics.Param keys, sometimes adding fixed values, and then passes that Bundle to
 * logEvent under one FirebaseAnalytics.Event name. The shared instance must be set before any
 * helper runs, because each call dereferences it with !! and throws NullPointerException when it
 * is null. Only sendScreenView reads AppSession, through setUserId, to tag the event with the
 * current user.
 */
package com.callazo.novel.util

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.callazo.novel.ui.activity.NovelApplication

class AnalyticsEvents {

    /**
     * Compile-time String constants on the companion; no method in this class reads them, so their
     * meaning comes only from how callers pass them in.
     */
    companion object {

        const val INTERSTITIAL = "interstitial"

        const val BANNER = "banner"

        const val AD_MOB = "ad_mob"

        const val TITLE_RATING = "title_rating"

        const val TITLE_SHARE = "title_share"

        const val TITLE_SEARCH = "title_search"

        const val BUTTON_CLICK = "btn_click"

        const val TITLE_VISITED = "title_visit"

        const val TAB_CLICK = "tab_click"

        const val BANNER_CLICK = "banner_click"

        const val DEEP_LINK = "deep_link"

        const val PROFILE_SHARE = "profile_share"

        const val FOOTER_BANNER = "footer_banner"

        /**
         * Unlike the other constants this value holds a space and capitals, and it is sent exactly
         * as written wherever it is passed.
         */
        const val CHANGE_LANGUAGE = "Change Language"

        const val CONSUME_PRODUCT = "consume_product"

        const val LIST_ITEM_CLICK = "list_item_click"

        @JvmStatic
        fun sendEvent(
            category: String,
            action: String,
            label: String
        ) {
            //Firebase Event
            val bundle = Bundle().also {
                // The three generic arguments are stored under METHOD, CONTENT_TYPE and CONTENT,
                // so sendEvent(BUTTON_CLICK, "x", "y") is logged with method btn_click,
                // content_type x and content y.
                it.putString(FirebaseAnalytics.Param.METHOD, category)
                it.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    action
                )
                it.putString(FirebaseAnalytics.Param.CONTENT, label)
            }

            // These generic events go out as SELECT_CONTENT, so in reports they are told apart
            // from other select_content events only by their parameters.
            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.SELECT_CONTENT,
                bundle
            )
        }

        //App Open Event
        @JvmStatic
        fun sendAppOpenEvent() {
            //Firebase Event
            val bundle = Bundle().also {
                // The screen name is fixed to Splash whichever screen is showing when this is
                // called.
                it.putString(
                    FirebaseAnalytics.Param.SCREEN_NAME,
                    "Splash"
                )
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.APP_OPEN,
                bundle
            )
        }

        //Add to cart Event
        @JvmStatic
        fun sendAddToCartEvent(
            name: String,
            quantity: Int
        ) {
            //Firebase Event
            val bundle = Bundle().also {
                it.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
                // Quantity is stored with putInt, the only numeric parameter in this class; every
                // other value, VALUE included, is stored as a String.
                it.putInt(FirebaseAnalytics.Param.QUANTITY, quantity)
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.ADD_TO_CART,
                bundle
            )
        }

        //Ad Event
        @JvmStatic
        fun sendAdEvent(
            adFormat: String,
            platform: String,
            source: String
        ) {
            //Firebase Event
            val bundle = Bundle().also {
                // The three arguments map one to one onto the ad parameters, and the event name is
                // AD_IMPRESSION for any format passed.
                it.putString(FirebaseAnalytics.Param.AD_FORMAT, adFormat)
                it.putString(
                    FirebaseAnalytics.Param.AD_PLATFORM,
                    platform
                )
                it.putString(FirebaseAnalytics.Param.AD_SOURCE, source)
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.AD_IMPRESSION,
                bundle
            )
        }

        //Begin checkout Event
        @JvmStatic
        fun sendCheckoutEvent(
            refNo: String,
            value: String
        ) {
            //Firebase Event
            val bundle = Bundle().also {
                // The reference number is stored under INDEX, and the value goes under VALUE as
                // the String given, without being parsed to a number.
                it.putString(
                    FirebaseAnalytics.Param.INDEX,
                    refNo
                )
                it.putString(
                    FirebaseAnalytics.Param.VALUE,
                    value
                )

                // SHIPPING is fixed to books here and in sendShippingInfoEvent, so it never varies
                // with the arguments.
                it.putString(
                    FirebaseAnalytics.Param.SHIPPING,
                    "books"
                )
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.BEGIN_CHECKOUT,
                bundle
            )
        }

        //Item view Event
        @JvmStatic
        fun sendItemViewEvent(
            category: String,
            name: String
        ) {
            //Firebase Event
            val bundle = Bundle().also {
                // This helper, sendSelectEvent and sendViewItemListEvent fill the same category
                // and name parameters; only the event name, VIEW_ITEM here, tells the three apart.
                it.putString(
                    FirebaseAnalytics.Param.ITEM_CATEGORY,
                    category
                )
                it.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.VIEW_ITEM,
                bundle
            )
        }

        //Login Event
        @JvmStatic
        fun sendLoginEvent(method: String) {
            //Firebase Event
            val bundle = Bundle().also {
                // The login method is logged exactly as given; an empty string is sent unchanged.
                it.putString(FirebaseAnalytics.Param.METHOD, method)
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.LOGIN,
                bundle
            )
        }

        //Purchase Event
        @JvmStatic
        fun sendPurchaseEvent(
            name: String,
            value: String
        ) {
            //Firebase Event
            val bundle = Bundle().also {
                it.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
                it.putString(
                    FirebaseAnalytics.Param.VALUE,
                    value
                )
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.PURCHASE,
                bundle
            )
        }

        //Screen View Event
        @JvmStatic
        fun sendScreenView(
            screenName: String
        ) {
            //Firebase Event
            val bundle = Bundle().also {
                // SCREEN_NAME carries the caller's name, and setUserId then adds a UserId entry,
                // which no other helper here includes.
                it.putString(
                    FirebaseAnalytics.Param.SCREEN_NAME,
                    screenName
                )
                setUserId(it)
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                bundle
            )
        }

        //Search Event
        @JvmStatic
        fun sendSearchEvent(
            category: String,
            searchTerm: String
        ) {
            //Firebase Event
            val bundle = Bundle().also {
                it.putString(
                    FirebaseAnalytics.Param.ITEM_CATEGORY,
                    category
                )
                // Category and search term are both sent as given; no trimming or empty check is
                // done before logging.
                it.putString(
                    FirebaseAnalytics.Param.SEARCH_TERM,
                    searchTerm
                )
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.SEARCH,
                bundle
            )
        }

        //Item Select Event
        @JvmStatic
        fun sendSelectEvent(
            category: String,
            name: String
        ) {
            //Firebase Event
            val bundle = Bundle().also {
                it.putString(
                    FirebaseAnalytics.Param.ITEM_CATEGORY,
                    category
                )
                it.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.SELECT_ITEM,
                bundle
            )
        }

        //Share Event
        @JvmStatic
        fun sendShareEvent(
            method: String,
            type: String,
            content: String
        ) {
            //Firebase Event
            val bundle = Bundle().also {
                // This uses the same three parameter keys as sendEvent, but the event is logged as
                // SHARE instead of SELECT_CONTENT.
                it.putString(FirebaseAnalytics.Param.METHOD, method)
                it.putString(
                    FirebaseAnalytics.Param.CONTENT_TYPE,
                    type
                )
                it.putString(FirebaseAnalytics.Param.CONTENT, content)
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.SHARE,
                bundle
            )
        }

        //Shipping info Event
        @JvmStatic
        fun sendShippingInfoEvent(location: String) {
            //Firebase Event
            val bundle = Bundle().also {
                it.putString(
                    FirebaseAnalytics.Param.SHIPPING,
                    "books"
                )
                // The location argument is stored under LOCATION_ID next to the fixed books
                // shipping value.
                it.putString(
                    FirebaseAnalytics.Param.LOCATION_ID,
                    location
                )
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.ADD_SHIPPING_INFO,
                bundle
            )
        }

        //Sign Up Event
        @JvmStatic
        fun sendSignUpEvent(method: String) {
            //Firebase Event
            val bundle = Bundle().also {
                // This builds the same single METHOD parameter as sendLoginEvent; only the SIGN_UP
                // event name differs.
                it.putString(FirebaseAnalytics.Param.METHOD, method)
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.SIGN_UP,
                bundle
            )
        }

        //Purchase Event
        @JvmStatic
        fun sendSubscribeEvent(
            category: String,
            medium: String
        ) {
            //Firebase Event
            val bundle = Bundle().also {
                // The category argument goes under METHOD, not ITEM_CATEGORY as in the item
                // helpers, and medium goes under MEDIUM.
                it.putString(
                    FirebaseAnalytics.Param.METHOD,
                    category
                )
                it.putString(FirebaseAnalytics.Param.MEDIUM, medium)
            }

            // This uses the PURCHASE event name, like sendPurchaseEvent, so reports tell the two
            // apart only by their parameters: METHOD and MEDIUM here, ITEM_NAME and VALUE there.
            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.PURCHASE,
                bundle
            )
        }

        //Unlock achievement Event
        @JvmStatic
        fun sendUnlockEvent(
            category: String,
            name: String,
            value: String
        ) {
            //Firebase Event
            val bundle = Bundle().also {
                it.putString(
                    FirebaseAnalytics.Param.ITEM_CATEGORY,
                    category
                )
                it.putString(
                    FirebaseAnalytics.Param.ITEM_NAME,
                    name
                )
                // The currency name is fixed to nCoins; only category, name and value come from
                // the caller.
                it.putString(
                    FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME,
                    "nCoins"
                )
                it.putString(
                    FirebaseAnalytics.Param.VALUE,
                    value
                )
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT,
                bundle
            )
        }

        //View item list Event
        @JvmStatic
        fun sendViewItemListEvent(
            category: String,
            name: String
        ) {
            //Firebase Event
            val bundle = Bundle().also {
                it.putString(
                    FirebaseAnalytics.Param.ITEM_CATEGORY,
                    category
                )
                it.putString(FirebaseAnalytics.Param.ITEM_NAME, name)
            }

            NovelApplication.mFirebaseAnalytics!!.logEvent(
                FirebaseAnalytics.Event.VIEW_ITEM_LIST,
                bundle
            )
        }

        /**
         * Adds a UserId entry read from AppSession.userId at call time. Both 0, the field's
         * starting value, and -1 map to Guest, and any other id is written in decimal, so 42
         * becomes "42". The key is a custom string, not a FirebaseAnalytics.Param constant.
         */
        private fun setUserId(bundle: Bundle) {
            //To set user id
            val userId = AppSession.userId

            if (userId == 0L || userId == -1L)
                bundle.putString("UserId", "Guest")
            else
                bundle.putString(
                    "UserId",
                    userId.toString()
                )
        }
    }
}
