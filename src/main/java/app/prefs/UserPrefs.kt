/*
 * Keeps the user's profile, session tokens, reader settings and purchase bookkeeping in one
 * private SharedPreferences file. Each property reads the file on every get and writes it on every
 * set. init must run first: preferences is lateinit, and three getters dereference the stored
 * context. Most keys sit beside their defaults as pairs, so a getter and its setter use one key
 * name. logout wipes all but four keys, while removeSessionAndPurchase finds the product-session
 * entry to delete by the productId inside the saved purchase JSON.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.callazo.novel.R
import org.json.JSONObject

object UserPrefs {
  /**
   * Each pair holds the stored key name in first and, in second, the default a getter returns when
   * the key is absent; setters use only first.
   */
  private val KEY_EXTEND_INFO = Pair("extend_info", false)
  private val KEY_REMEMBER_ME = Pair("remember_me", false)
  private val KEY_REMEMBERED_EMAIL = Pair("remembered_email", "")
  private val KEY_ACCESS_TOKEN = Pair("token", "")
  private val KEY_OLD_ACCESS_TOKEN = Pair("old_token", "")
  private val KEY_USER_NAME = Pair("username", "")
  private val KEY_USER_SUBSCRIBE = Pair("subscribe", false)
  private val KEY_DISPLAY_NAME = Pair("displayName", "Enter the display name")
  private val KEY_LAST_NAME = Pair("lastName", "Enter the last name")
  /**
   * The default here is null, so profilePic returns null until a URL has been stored.
   */
  private val KEY_PROFILE_PIC = Pair("profilePic", null)
  private val KEY_FRIEND_REFERRAL_CODE = Pair("friend_referral_code", "")
  private val KEY_LOGIN_WITH = Pair("login_with", "NOT")
  private val KEY_USER_NAME_LINKED_G = Pair("user_name_linked_g", "N")
  private val KEY_USER_NAME_LINKED_F = Pair("user_name_linked_f", "N")
  private val KEY_USER_ID = Pair("user_id", "N")
  private val KEY_ABOUT_ME = Pair("about_me", "Tap here to add introduction about yourself.")
  private val KEY_NOTIFICATION_ALERT = Pair("notification_alert", false)
  private val KEY_VERIFY_EMAIL = Pair("verify_email", false)
  private val KEY_WALLET_AMOUNT = Pair("wallet_amount", 0)
  private val KEY_LANGUAGE = Pair("lang", "en")
  private val KEY_AUTO_UNLOCK = Pair("auto_unlock", false)
  private val KEY_TUTORIAL_SCREEN = Pair("tutorial_screen", 0)
  private val KEY_WRITER_PROFILE = Pair("writer_profile", 0)
  private val KEY_PURCHASE = Pair("purchase", "")
  private val KEY_PURCHASE_WITH_SESSION = Pair("purchaseSession", emptyMap<String, String>())
  private val PROPERTY_REG_ID = Pair("registration_id", "")
  private val VISION = Pair("vision", "D")
  private val FONT_SIZE = Pair("font_size", "XS")
  private val FONT_STYLE = Pair("font_style", "R")
  private val READING_MODE = Pair("reading_mode", "paging")

  /**
   * These keys carry no paired default: birthday, gender and mobile take theirs from string
   * resources at read time, and email falls back to an empty string.
   */
  private const val KEY_BIRTHDAY = "birthday"
  private const val KEY_EMAIL = "email"
  private const val KEY_GENDER = "gender"
  private const val KEY_MOBILE = "mobile"

  private const val NAME = "NovelPrefs"

  private const val MODE = Context.MODE_PRIVATE

  /**
   * Touching any property before init throws UninitializedPropertyAccessException, because every
   * accessor goes through this field.
   */
  private lateinit var preferences: SharedPreferences
  /**
   * Held so the birthday, gender and mobile getters can resolve their resource defaults; while it
   * is null those getters throw on the !!.
   */
  private var context: Context? = null

  /**
   * Each call opens a fresh editor, runs the block on it and calls apply(). apply() updates the
   * in-memory values at once and writes to disk later, so a get right after a set already sees the
   * new value. Setting three properties makes three separate apply calls.
   */
  private inline fun edit(preferences: SharedPreferences, block: SharedPreferences.Editor.() -> Unit) {
    val editor = preferences.edit()
    block(editor)
    editor.apply()
  }

  /**
   * Later calls overwrite both the stored context and the preferences handle.
   */
  fun init(context: Context) {
    this.context = context
    preferences = context.getSharedPreferences(NAME, MODE)
  }


  @JvmStatic
  var displayName: String
    get() = preferences.getString(KEY_DISPLAY_NAME.first, KEY_DISPLAY_NAME.second)!!
    set(value) = edit(preferences) { putString(KEY_DISPLAY_NAME.first, value) }

  @JvmStatic
  var isSubscribed: Boolean
    get() = preferences.getBoolean(KEY_USER_SUBSCRIBE.first, KEY_USER_SUBSCRIBE.second)
    set(subscribed) = edit(preferences) { putBoolean(KEY_USER_SUBSCRIBE.first, subscribed) }

  @JvmStatic
  fun isUserLogIn(): Boolean {
    // A token that is null, empty or the text "null" in any case counts as logged out; for example
    // "NULL" gives false and "abc" gives true.
    return !(accessToken.isNullOrEmpty() || accessToken.equals(
      "null",
      ignoreCase = true
    ))
  }

  /**
   * Passing null to putString removes the key, so the next read returns the empty-string default.
   */
  @JvmStatic
  var accessToken: String?
    get() = preferences.getString(KEY_ACCESS_TOKEN.first, KEY_ACCESS_TOKEN.second)
    set(token) = edit(preferences) { putString(KEY_ACCESS_TOKEN.first, token) }


  @JvmStatic
  var oldAccessToken: String?
    get() = preferences.getString(KEY_OLD_ACCESS_TOKEN.first, KEY_OLD_ACCESS_TOKEN.second)
    set(oldtoken) = edit(preferences) { putString(KEY_OLD_ACCESS_TOKEN.first, oldtoken) }


  @JvmStatic
  var profilePic: String?
    get() = preferences.getString(KEY_PROFILE_PIC.first, KEY_PROFILE_PIC.second)
    set(url) = edit(preferences) { putString(KEY_PROFILE_PIC.first, url) }

  @JvmStatic
  var languageCode: String
    get() = preferences.getString(KEY_LANGUAGE.first, KEY_LANGUAGE.second)!!
    set(value) = edit(preferences) { putString(KEY_LANGUAGE.first, value) }

  // Clears everything except the device registration id and the remembered login settings.
  @JvmStatic
  fun logout() {
    // The loop iterates a snapshot taken from all; removals are queued on the editor, so the map
    // being iterated never changes. After logout, settings such as languageCode read their
    // defaults again, for example "en".
    val preferenceMap = preferences.all
    val editor: SharedPreferences.Editor = preferences.edit()
    for (preference in preferenceMap.entries) {
      val key = preference.key

      // Only the registration id, the extend-info flag, remember-me and the remembered email
      // survive. Product-session entries, the purchase JSON and reader settings are all removed.
      if (key != PROPERTY_REG_ID.first
        && key != KEY_EXTEND_INFO.first
        && key != KEY_REMEMBER_ME.first
        && key != KEY_REMEMBERED_EMAIL.first
      ) {
        editor.remove(key)
      }
    }
    editor.apply()
  }

  @JvmStatic
  fun removeSessionAndPurchase() {
    val editor: SharedPreferences.Editor = preferences.edit()
    // With no saved purchase this is "", and JSONObject("") throws. The catch then skips every
    // removal, because the removals and apply sit inside the try.
    val purchase = preferences.getString(KEY_PURCHASE.first, "")
    try {
      // The productId value is used as a key, the same kind of key setProductSession writes under.
      // A missing productId also throws, and neither entry is removed.
      val data: String = JSONObject(purchase).get("productId").toString()
      editor.remove(data)
      editor.remove(KEY_PURCHASE.first)
      editor.apply()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  @JvmStatic
  fun hasPendingPurchase(): Boolean {
    // A pending purchase uses the same test as the login check: empty or the text "null" means
    // none.
    return !(purchaseData.isEmpty() || purchaseData.equals("null", ignoreCase = true))
  }

  /**
   * The two functions below return the extendLoginInfo and rememberMe properties unchanged.
   */
  @JvmStatic
  fun hasExtendedLoginInfo(): Boolean {
    return extendLoginInfo
  }

  @JvmStatic
  fun rememberMe(): Boolean {
    return rememberMe
  }

  @JvmStatic
  var birthday: String
    get() = preferences.getString(KEY_BIRTHDAY, context!!.resources.getString(R.string.enter_dob))!!
    set(value) = edit(preferences) { putString(KEY_BIRTHDAY, value) }

  @JvmStatic
  var gender: String
    get() = preferences.getString(KEY_GENDER, context!!.resources.getString(R.string.select_gender))!!
    set(value) = edit(preferences) { putString(KEY_GENDER, value) }

  @JvmStatic
  var mobile: String
    get() = preferences.getString(KEY_MOBILE, context!!.resources.getString(R.string.enter_phone_number))!!
    set(value) = edit(preferences) { putString(KEY_MOBILE, value) }

  @JvmStatic
  var email: String
    get() = preferences.getString(KEY_EMAIL, "") ?: ""
    set(value) = edit(preferences) { putString(KEY_EMAIL, value) }

  @JvmStatic
  var lastName: String
    get() = preferences.getString(KEY_LAST_NAME.first, KEY_LAST_NAME.second)!!
    set(value) = edit(preferences) { putString(KEY_LAST_NAME.first, value) }

  @JvmStatic
  var friendReferralCode: String
    get() = preferences.getString(
      KEY_FRIEND_REFERRAL_CODE.first,
      KEY_FRIEND_REFERRAL_CODE.second
    )!!
    set(value) = edit(preferences) {
      putString(
        KEY_FRIEND_REFERRAL_CODE.first,
        value
      )
    }

  /**
   * Reads "NOT" until a login method has been stored.
   */
  @JvmStatic
  var loginWith: String
    get() = preferences.getString(KEY_LOGIN_WITH.first, KEY_LOGIN_WITH.second)!!
    set(value) = edit(preferences) {
      putString(
        KEY_LOGIN_WITH.first,
        value
      )
    }

  @JvmStatic
  var userNameLinkedG: String
    get() = preferences.getString(
      KEY_USER_NAME_LINKED_G.first,
      KEY_USER_NAME_LINKED_G.second
    )!!
    set(value) = edit(preferences) {
      putString(
        KEY_USER_NAME_LINKED_G.first,
        value
      )
    }

  @JvmStatic
  var userNameLinkedF: String
    get() = preferences.getString(
      KEY_USER_NAME_LINKED_F.first,
      KEY_USER_NAME_LINKED_F.second
    )!!
    set(value) = edit(preferences) {
      putString(
        KEY_USER_NAME_LINKED_F.first,
        value
      )
    }

  @JvmStatic
  var vision: String
    get() = preferences.getString(VISION.first, VISION.second)!!
    set(value) = edit(preferences) {
      putString(VISION.first, value)
    }

  /**
   * The default is "N", not an empty string, so a check for a missing id must compare against "N".
   */
  @JvmStatic
  var userId: String
    get() = preferences.getString(
      KEY_USER_ID.first,
      KEY_USER_ID.second
    )!!
    set(value) = edit(preferences) {
      putString(
        KEY_USER_ID.first,
        value
      )
    }

  @JvmStatic
  var aboutMe: String
    get() = preferences.getString(
      KEY_ABOUT_ME.first,
      KEY_ABOUT_ME.second
    )!!
    set(value) = edit(preferences) {
      putString(
        KEY_ABOUT_ME.first,
        value
      )
    }

  @JvmStatic
  var isNotificationAlert: Boolean
    get() = preferences.getBoolean(
      KEY_NOTIFICATION_ALERT.first,
      KEY_NOTIFICATION_ALERT.second
    )
    set(NotifyAlert) = edit(preferences) {
      putBoolean(
        KEY_NOTIFICATION_ALERT.first,
        NotifyAlert
      )
    }

  @JvmStatic
  var isVerifyEmail: Boolean
    get() = preferences.getBoolean(
      KEY_VERIFY_EMAIL.first,
      KEY_VERIFY_EMAIL.second
    )
    set(email) = edit(preferences) {
      putBoolean(
        KEY_VERIFY_EMAIL.first,
        email
      )
    }

  @JvmStatic
  var userName: String
    get() = preferences.getString(KEY_USER_NAME.first, KEY_USER_NAME.second)!!
    set(value) = edit(preferences) {
      putString(
        KEY_USER_NAME.first,
        value
      )
    }

  /**
   * getInt throws ClassCastException if this key was ever written with another type.
   */
  @JvmStatic
  var walletAmount: Int
    get() = preferences.getInt(
      KEY_WALLET_AMOUNT.first,
      KEY_WALLET_AMOUNT.second
    )
    set(wallet_amount) = edit(preferences) {
      putInt(
        KEY_WALLET_AMOUNT.first,
        wallet_amount
      )
    }

  @JvmStatic
  var isAutoUnlock: Boolean
    get() = preferences.getBoolean(
      KEY_AUTO_UNLOCK.first,
      KEY_AUTO_UNLOCK.second
    )
    set(payload) = edit(preferences) {
      putBoolean(
        KEY_AUTO_UNLOCK.first,
        payload
      )
    }

  /**
   * The key comes from the caller and shares one namespace with the fixed keys above. Returns null
   * when the key is absent.
   */
  fun getProductSession(key: String): String? {
    return preferences.getString(
      key,
      null
    )
  }

  /**
   * Starts at 0 and changes only when a caller stores another number.
   */
  @JvmStatic
  var showTutorialScreen: Int
    get() = preferences.getInt(
      KEY_TUTORIAL_SCREEN.first,
      KEY_TUTORIAL_SCREEN.second
    )
    set(payload) = edit(preferences) {
      putInt(
        KEY_TUTORIAL_SCREEN.first,
        payload
      )
    }


  /**
   * The defaults for this setting and the next two are "XS", "R" and "paging".
   */
  @JvmStatic
  var fontSize: String
    get() = preferences.getString(
      FONT_SIZE.first,
      FONT_SIZE.second
    )!!
    set(value) = edit(preferences) {
      putString(
        FONT_SIZE.first,
        value
      )
    }
  @JvmStatic
  var fontStyle: String
    get() = preferences.getString(
      FONT_STYLE.first,
      FONT_STYLE.second
    )!!
    set(value) = edit(preferences) {
      putString(
        FONT_STYLE.first,
        value
      )
    }

  @JvmStatic
  var readingMode: String
    get() = preferences.getString(
      READING_MODE.first,
      READING_MODE.second
    )!!
    set(value) = edit(preferences) {
      putString(
        READING_MODE.first,
        value
      )
    }


  @JvmStatic
  var showWriterProfile: Int
    get() = preferences.getInt(
      KEY_WRITER_PROFILE.first,
      KEY_WRITER_PROFILE.second
    )
    set(payload) = edit(preferences) {
      putInt(
        KEY_WRITER_PROFILE.first,
        payload
      )
    }

  /**
   * Holds JSON text; removeSessionAndPurchase parses it for productId, and hasPendingPurchase only
   * checks it for empty or "null".
   */
  @JvmStatic
  var purchaseData: String
    get() = preferences.getString(
      KEY_PURCHASE.first,
      KEY_PURCHASE.second
    )!!
    set(value) = edit(preferences) {
      putString(
        KEY_PURCHASE.first,
        value
      )
    }

  /**
   * Entries written here are not on logout's keep list, so logout deletes them along with
   * everything else.
   */
  fun setProductSession(key: String, value: String) {
    edit(preferences) {
      putString(
        key,
        value
      )
    }
  }

  /**
   * One of the four keys logout keeps, so it outlives a sign-out.
   */
  @JvmStatic
  var fcmRegistrationId: String
    get() = preferences.getString(
      PROPERTY_REG_ID.first,
      PROPERTY_REG_ID.second
    )!!
    set(value) = edit(preferences) {
      putString(
        PROPERTY_REG_ID.first,
        value
      )
    }

  @JvmStatic
  var rememberMe: Boolean
    get() = preferences.getBoolean(
      KEY_REMEMBER_ME.first,
      KEY_REMEMBER_ME.second
    )
    set(remember) = edit(preferences) { putBoolean(KEY_REMEMBER_ME.first, remember) }

  @JvmStatic
  var rememberedEmail: String?
    get() = preferences.getString(KEY_REMEMBERED_EMAIL.first, KEY_REMEMBERED_EMAIL.second)
    set(email) = edit(preferences) { putString(KEY_REMEMBERED_EMAIL.first, email) }

  /**
   * Kept across logout, like rememberMe and rememberedEmail.
   */
  @JvmStatic
  var extendLoginInfo: Boolean
    get() = preferences.getBoolean(KEY_EXTEND_INFO.first, KEY_EXTEND_INFO.second)
    set(extend) = edit(preferences) { putBoolean(KEY_EXTEND_INFO.first, extend) }

  // Legacy screens: the carrier subscription result ("SUCCESS", "FAIL", "ERROR" once handled),
  // the carrier's subscription status code, and "SubComment" while new replies wait to be shown
  // on the comment list ("N" = none).
  @JvmStatic
  var subscriptionMessage: String
    get() = preferences.getString("subscription_message", "")!!
    set(value) = edit(preferences) { putString("subscription_message", value) }

  /**
   * This key and the two around it are written as literals instead of pairs. Logout clears them,
   * so afterwards they read "", 0 and "N".
   */
  @JvmStatic
  var subscriptionStatus: Int
    get() = preferences.getInt("subscription_status", 0)
    set(value) = edit(preferences) { putInt("subscription_status", value) }

  @JvmStatic
  var commentReply: String
    get() = preferences.getString("comment_reply", "N")!!
    set(value) = edit(preferences) { putString("comment_reply", value) }
}
