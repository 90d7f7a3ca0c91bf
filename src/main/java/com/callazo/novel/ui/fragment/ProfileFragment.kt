/*
 * Shows the signed-in user's profile or a guest layout, and picks between them at each onResume
 * from UserPrefs.isUserLogIn(). The signed-in path first fills views from values cached in
 * UserPrefs, then asks ProfileViewModel for the profile and passes a successful reply to bindUi.
 * bindUi fills the novels, collections and following lists and refreshes the cache. The guest path
 * hides those sections and loads only collections. init runs from onViewCreated and wires clicks
 * to lambdas or to onClick, which maps view ids to activities or a navigation action. Purchases
 * found on resume come back through purchaseResult, and about-text edits come back through
 * onUpdateProfile.
 */
package com.callazo.novel.ui.fragment

import app.binding.ProfileBinding
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.android.billingclient.api.BillingClient
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.callazo.novel.R
import com.callazo.novel.data.response.FollowingItem
import com.callazo.novel.data.response.NovelsItem
import com.callazo.novel.data.response.ProfileData
import com.callazo.novel.data.response.ProfileResponse
import app.dialog.ProgressDialogs
import app.dialog.AlertDialogs as MessageDialog
import com.callazo.novel.dialogwidgets.ProfileUpdateDialogs as ProfileUpdateDialog
import com.callazo.novel.ui.common.ShareDialog
import com.callazo.novel.ui.activity.AccountSettingsActivity
import com.callazo.novel.ui.activity.FollowersActivity
import com.callazo.novel.ui.activity.HomeActivity
import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity
import com.callazo.novel.ui.activity.RewardsActivity
import com.callazo.novel.ui.activity.SettingActivity
import com.callazo.novel.ui.composeActivity.SubscriptionComposeActivity
import com.callazo.novel.ui.activity.TopUpCoinsActivity
import com.callazo.novel.ui.composeActivity.WalletComposeActivity
import com.callazo.novel.ui.composeActivity.MyNovelsComposeActivity
import com.callazo.novel.ui.adapter.CollectionsAdapter
import com.callazo.novel.ui.adapter.FollowingAdapter
import com.callazo.novel.ui.adapter.MyNovelsAdapter
import com.callazo.novel.ui.viewmodel.ProfileViewModel
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.GooglePurchaseHelper as PurchaseHelper
import com.callazo.novel.widgets.ItemSpacingDecoration
import app.prefs.UserPrefs
import org.json.JSONObject
import org.koin.android.ext.android.inject
import com.callazo.novel.data.newrepository.NetworkState

/**
 * The profile tab switches between logged-in and guest layouts on UserPrefs.isUserLogIn() at every
 * resume. It also receives clicks, purchase results and about-text edits.
 */
class ProfileFragment : Fragment(), View.OnClickListener, PurchaseHelper.OnGooglePurchaseListener
    , ProfileUpdateDialog.ProfileUpdateDialogListener {

    // Screen name sent with the screen-view event in onResume and with the custom events for the
    // write button and top-ups.
    private val screenTag: String = "Profile Screen"
    // Injected by Koin. Its request methods return LiveData observed here, and its networkState
    // LiveData drives progressDialog.
    private val viewModel: ProfileViewModel by inject()
    // Built in onViewCreated before networkState is observed. It is shown on LOADING and dismissed
    // on every other state.
    private lateinit var progressDialog: Dialog
    // Reset to an empty list in loginUserScreenSettings, then replaced by bindUi only when the
    // reply has novels.
    private lateinit var myNovelsListData: List<NovelsItem>
    private lateinit var followingsListData: List<FollowingItem>
    // Reset to an empty list on every resume before either layout runs, then replaced by
    // setCollections when a non-empty list arrives.
    private lateinit var collectionsListData: List<NovelsItem>
    // Non-null only from onCreateView until onDestroyView. Callbacks that touch views depend on
    // falling inside that window.
    private var _binding: ProfileBinding? = null

    // Reading this outside the window throws NullPointerException, because the backing field is
    // null then.
    private val binding get() = _binding!!

    // Copies a successful ProfileResponse into the views and caches walletAmount and about in
    // UserPrefs. It requires a non-null profile and walletAmount. An empty or null list shows its
    // empty-state view and leaves the list's previous adapter in place.
    @SuppressLint("SetTextI18n")
    private fun bindUi(o: ProfileResponse) {
        val profileData: ProfileData = o.profile!!
        if (profileData.novels.isNullOrEmpty()) {
            binding.llEmptyMyNovels.visibility = View.VISIBLE
        } else {
            myNovelsListData = profileData.novels!!
            binding.hlvMyNovelsTitlesList.adapter = MyNovelsAdapter(requireContext(), myNovelsListData)
            binding.hlvMyNovelsTitlesList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            binding.llEmptyMyNovels.visibility = View.GONE
        }
        // Collections share the same path as the guest fetch, so both layouts get the same
        // empty-state and count handling.
        setCollections(profileData.collections)
        if (profileData.followings.isNullOrEmpty()) {
            binding.llEmptyFollowing.visibility = View.VISIBLE
        } else {
            followingsListData = profileData.followings!!
            binding.hlvFollowingList.adapter = FollowingAdapter(requireActivity(), followingsListData).also {
                binding.hlvFollowingList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            }
            binding.llEmptyFollowing.visibility = View.GONE
        }
        binding.tvName.text = profileData.displayName
        binding.tvName.gravity = Gravity.CENTER_HORIZONTAL
        binding.tvTotalNovels.text = profileData.numberOfNovels.toString()
        binding.tvTotalFollowers.text = profileData.numberOfFollowers.toString()
        binding.tvTotalFollowing.text = profileData.numberOfFollowings.toString()
        // Worked example: numberOfFollowings 3 gives "3" in tvTotalFollowing and "3 profiles"
        // here. numberOfNovels 2 gives "2 published novels" below.
        binding.tvFollowingCount.text = "${profileData.numberOfFollowings} profiles"
        binding.tvMyNovelsCount.text = "${profileData.numberOfNovels} published novels"
        binding.tvnCoins.text = profileData.walletAmount.toString()
        // Cached so the next loginUserScreenSettings can show the balance before the new fetch
        // returns.
        UserPrefs.walletAmount = profileData.walletAmount!!

        // Only a non-empty about replaces the cache and the text. Otherwise the text keeps what
        // loginUserScreenSettings set from UserPrefs.aboutMe.
        if (profileData.about != null && !profileData.about.isNullOrEmpty()) {
            UserPrefs.aboutMe = profileData.about!!
            binding.tvAboutText.text = profileData.about
        }
        // The expand icon is hidden while the view still holds the placeholder prompt. For real
        // text it is shown, and tapping it removes the line limit.
        binding.ivMoreDesc.visibility = if (binding.tvAboutText.text == "Tap here to add introduction about yourself.") View.GONE else View.VISIBLE
        // Any exception while starting the image load is printed, and the image view keeps what
        // onResume put there.
        try {
            Glide.with(requireContext()).load(profileData.profileImage).apply(
                    RequestOptions().centerCrop().placeholder(R.drawable.login_profile_icon)
                        .error(R.drawable.login_profile_icon)
                ).into(binding.ivProfileImg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Guest fetch of collections, keyed by the access token and the device's ANDROID_ID. SUCCESS
    // goes to setCollections. FAIL or ERROR shows the server message, or "No result found." when
    // there is none. Any other status shows a generic error dialog.
    @SuppressLint("HardwareIds")
    private fun getCollections() {
        // This is the logged-out path, yet UserPrefs.accessToken is still required. A null token
        // throws here.
        val deviceId: String =
            Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)
        viewModel.getCollections(UserPrefs.accessToken!!, deviceId).observe(this) { response ->
            when (response.status) {
                "SUCCESS" -> setCollections(response.novelsList)
                "FAIL", "ERROR" -> MessageDialog.errorDialog(
                    requireContext(),
                    if (response.errMsg.isNullOrEmpty()) "No result found." else response.errMsg!!,
                    if (response.errCode.isNullOrEmpty()) "" else response.errCode!!
                ).show()
                else -> MessageDialog.errorDialog(requireContext(), "Something went wrong","").show()
            }
        }
    }

    // Fetches the signed-in profile with the cached token and user id. It requires a non-null
    // UserPrefs.accessToken.
    private fun getProfileData() {
        viewModel.getProfileInfo(UserPrefs.accessToken!!, UserPrefs.userId)
            .observe(viewLifecycleOwner) {
                // Statuses other than SUCCESS, FAIL and ERROR, such as a loading state if the view
                // model emits one, are ignored here.
                when (it.status) {
                    "SUCCESS" -> bindUi(it)
                    "FAIL", "ERROR" -> {
                        MessageDialog.errorDialog(requireContext(), if (!it.errMsg.isNullOrEmpty()) it.errMsg else "FAIL", "").show()
                    }
                }
            }
    }

    // Shows the signed-in layout from cached UserPrefs values at once, then starts getProfileData
    // so bindUi can overwrite them. Because it runs on every resume, a non-subscribed user gets a
    // fresh banner ad request each time the tab returns.
    @SuppressLint("SetTextI18n")
    private fun loginUserScreenSettings() {
        binding.tvHello.visibility = View.GONE
        binding.llAbout.visibility = View.VISIBLE
        binding.tvnCoins.visibility = View.VISIBLE
        binding.tvAboutText.text = UserPrefs.aboutMe
        binding.tvnCoins.text = "" + UserPrefs.walletAmount
        // Unlike the check in bindUi, this compares case-insensitively with the placeholder
        // prompt.
        binding.ivMoreDesc.visibility = if (binding.tvAboutText.text.toString().equals("Tap here to add introduction about yourself.", ignoreCase = true)) View.GONE else View.VISIBLE
        // A display name stored as the literal text "null" is treated like an empty one, so both
        // show "Guest".
        binding.tvName.text = if (UserPrefs.displayName.isNotEmpty() && UserPrefs.displayName != "null") UserPrefs.displayName else "Guest"
        binding.tvName.gravity = Gravity.CENTER_HORIZONTAL
        binding.layoutMyNovels.visibility = View.VISIBLE
        binding.divider5.visibility = View.VISIBLE
        binding.layoutFollowing.visibility = View.VISIBLE
        binding.llWallet.visibility = View.VISIBLE
        // Subscribers see no banner, no subscribe button and none of their dividers. Others see
        // all four, and the ad is loaded only in this branch.
        if (UserPrefs.isSubscribed) {
            binding.bannerAdView.visibility = View.GONE
            binding.divider4.visibility = View.GONE
            binding.llSubscribeBtn.visibility = View.GONE
            binding.divider2.visibility = View.GONE
        } else {
            binding.bannerAdView.visibility = View.VISIBLE
            binding.divider4.visibility = View.VISIBLE
            binding.llSubscribeBtn.visibility = View.VISIBLE
            binding.divider2.visibility = View.VISIBLE
            val adRequest = AdRequest.Builder().build()
            binding.bannerAdView.loadAd(adRequest)
        }
        // Initialises both lists before the fetch, so they hold empty lists when the reply has no
        // novels or followings.
        myNovelsListData = ArrayList()
        followingsListData = ArrayList()
        getProfileData()
    }

    // Guest layout: it shows the hello text and a login prompt in place of the name, hides the
    // account sections, and then loads collections through getCollections.
    private fun logOutUserScreenSettings() {
        binding.tvHello.visibility = View.VISIBLE
        binding.tvHello.text = resources.getString(R.string.hello)
        binding.tvName.text = resources.getString(R.string.tap_to_login)
        binding.tvName.gravity = Gravity.CENTER_HORIZONTAL
        binding.layoutMyNovels.visibility = View.GONE
        binding.tvnCoins.visibility = View.GONE
        binding.divider5.visibility = View.GONE
        binding.layoutFollowing.visibility = View.GONE
        binding.llWallet.visibility = View.GONE
        binding.llSubscribeBtn.visibility = View.GONE
        binding.divider2.visibility = View.GONE
        binding.llAbout.visibility = View.GONE
        getCollections()
    }

    // Called from both bindUi and getCollections. Worked example: 4 items set "4 collections" and
    // a horizontal CollectionsAdapter. A null or empty list shows the empty message and leaves the
    // count text and any earlier adapter unchanged.
    @SuppressLint("SetTextI18n")
    private fun setCollections(it: List<NovelsItem>?) {
        // Any exception is printed, so a view failure here does not stop bindUi from filling the
        // rest of the profile.
        try {
            if (it.isNullOrEmpty()) {
                binding.tvMyCollectionsEmptyMsg.visibility = View.VISIBLE
            }
            else {
                collectionsListData = it
                binding.tvCollectionsCount.text = "${collectionsListData.size} collections"
                binding.hlvCollectionsTitlesList.adapter = CollectionsAdapter(requireContext(), collectionsListData)
                binding.hlvCollectionsTitlesList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                binding.tvMyCollectionsEmptyMsg.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Opens a ShareDialog with a fixed title and message and passes type to shareOn. The callers
    // pass 0 for the header and "other" buttons, and 1, 2 and 3 for the Facebook, WhatsApp and
    // email buttons.
    private fun share(type: Int) {
        val shareDialog = ShareDialog(
            requireContext(),
            "Saya dah jatuh cinta dengan app ini. Giliran anda pula!",
            "Join me on ReadNest: a mobile social reading app to get unlimited books and novels for FREE! http://get.readnest.example/?c=4jbgz1\n\nReadNest adalah aplikasi sosial untuk membaca secara mudah alih dan platform penerbitan kreatif yang mampu menghubungkan pengguna di seluruh dunia. Melalui ReadNest, anda bukan sahaja boleh membaca novel kegemaran tanpa had tetapi juga menerbitkan novel anda sekali gus berhubung dengan para pembaca. Maklumat lanjut di www.readnest.example.\n"
        )
        shareDialog.shareOn(type)
    }

    /**
     * Ui Initialization
     */
    fun init() {
        // The shared header's back and search buttons get the settings and invite icons here.
        // Their click handlers below open settings and sharing instead of going back or searching.
        binding.header.ivBackBtn.setImageResource(R.drawable.setting)
        binding.header.ivSearchBtn.setImageResource(R.drawable.invite_friends)
        binding.header.tvPageTitle.text = resources.getString(R.string.profile)
        binding.tvCollectionsListName.text = resources.getString(R.string.my_collections)
        binding.tvMyNovelsListName.text = resources.getString(R.string.my_novels)


        // A signed-in user goes straight to MyNovelsComposeActivity. A guest gets a dialog whose
        // positive button logs an event and opens login selection.
        binding.tvStartWritingBtn.setOnClickListener {
            if (UserPrefs.isUserLogIn()) {
                AnalyticsEvents.sendSelectEvent("btn_click", "Write")
                startActivity(
                    Intent(
                        requireContext(),
                        MyNovelsComposeActivity::class.java
                    )
                )
            } else {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(resources.getString(R.string.start_writing_title))
                    .setMessage(resources.getString(R.string.start_writing_msg))
                    .setNeutralButton(resources.getString(R.string.cancel), null)
                    .setPositiveButton(resources.getString(R.string.btn_login)) { _, _ ->
                        AnalyticsEvents.sendEvent(screenTag, "Write Button Click", "Write")
                        startActivity(
                            Intent(
                                requireContext(),
                                LoginSelectionComposeActivity::class.java
                            )
                        )
                    }
                builder.show()
            }
        }

        binding.header.ivBackBtn.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("btn_click", "Settings")
            startActivity(Intent(requireContext(), SettingActivity::class.java))
        }

        binding.header.ivSearchBtn.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("btn_click", "Recommend to Friends")
            share(0)
        }

        // These views are handled by onClick through their ids, not by lambdas.
        binding.tvHello.setOnClickListener(this)
        binding.tvName.setOnClickListener(this)
        binding.ivProfileImg.setOnClickListener(this)
        binding.layoutFollowing.setOnClickListener(this)

        binding.llSubscribeBtn.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("btn_click", "Go Premium")
            startActivity(Intent(requireContext(), SubscriptionComposeActivity::class.java))
        }
        binding.llFollowers.setOnClickListener(this)
        binding.llFollowing.setOnClickListener(this)
        binding.llMyNovelsListTitle.setOnClickListener(this)
        binding.llNovels.setOnClickListener(this)
        binding.tvCollectionsListName.setOnClickListener(this)
        binding.tvCollectionsCount.setOnClickListener(this)
        binding.ivMoreCollection.setOnClickListener(this)

        // Opens the about editor with key "about". This fragment is registered as its listener, so
        // the saved text arrives in onUpdateProfile.
        binding.llAbout.setOnClickListener {
            val profileUpdateDialog = ProfileUpdateDialog(requireContext())
            profileUpdateDialog.setProfileUpdateDialogListener(this)
            profileUpdateDialog.updateAbout("about")
        }

        // One-way expand: the line limit is removed and the icon is hidden until the next bind
        // sets it again.
        binding.ivMoreDesc.setOnClickListener {
            binding.tvAboutText.maxLines = Int.MAX_VALUE
            binding.ivMoreDesc.visibility = View.GONE
        }

        // Each share button sends the same analytics event and differs only in the type passed to
        // share.
        binding.ivFbShare.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("btn_click", "Share")
            share(1)
        }
        binding.ivWhatsAppShare.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("btn_click", "Share")
            share(2)
        }
        binding.ivEmailShare.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("btn_click", "Share")
            share(3)
        }
        binding.ivOther.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("btn_click", "Share")
            share(0)
        }

        //Wallet
        binding.tvMyRewards.setOnClickListener(this)
        binding.llMyWallet.setOnClickListener(this)
        // Goes to the coin top-up screen. Purchases made there are picked up by the purchase check
        // in the next onResume.
        binding.tvRechargeBtn.setOnClickListener {
            startActivity(Intent(requireContext(), TopUpCoinsActivity::class.java))
        }


        //Item spacing for the horizontal lists
        binding.hlvCollectionsTitlesList.addItemDecoration(
            ItemSpacingDecoration(
                requireContext(),
                0,
                15,
                0
            )
        )
        // Decorations are added once per created view because init runs from onViewCreated. The
        // following and novels lists get theirs only if the user is signed in at that moment,
        // while the collections list always gets one.
        if (UserPrefs.isUserLogIn()) {
            binding.hlvFollowingList.addItemDecoration(
                ItemSpacingDecoration(
                    requireContext(),
                    0,
                    15,
                    1
                )
            )
            binding.hlvMyNovelsTitlesList.addItemDecoration(
                ItemSpacingDecoration(
                    requireContext(),
                    0,
                    0,
                    1
                )
            )
        }
    }

    // Each branch either sets intent or navigates directly. A non-null intent is started at the
    // end, and an id not listed here does nothing. A null view throws, because the id is read
    // through a non-null assertion.
    override fun onClick(view: View?) {
        var intent: Intent? = null
        when (view!!.id) {
            // The header name, hello text and avatar open account settings when signed in, and
            // login selection otherwise.
            R.id.tvHello, R.id.tvName, R.id.ivProfileImg -> {
                intent =
                    if (UserPrefs.isUserLogIn()) {
                        AnalyticsEvents.sendSelectEvent("btn_click", "Account Settings")
                        Intent(
                            requireContext(),
                            AccountSettingsActivity::class.java
                        )
                    } else {
                        AnalyticsEvents.sendSelectEvent("btn_click", "Login Landing")
                        Intent(
                            requireContext(),
                            LoginSelectionComposeActivity::class.java
                        )
                    }
            }
            // Passes the signed-in user's own id and display name, so the followers screen shows
            // this account.
            R.id.llFollowers, R.id.llFollowing, R.id.layoutFollowing -> {
                AnalyticsEvents.sendSelectEvent("btn_click", "Following")
                val bundle = Bundle()
                bundle.putString("userId", UserPrefs.userId)
                bundle.putString("userName", UserPrefs.displayName)
                intent = Intent(requireContext(), FollowersActivity::class.java).putExtras(bundle)
            }
            // Navigates to the library destination in place and updates HomeActivity's bottom bar.
            // This cast needs the host activity to be HomeActivity, or it throws
            // ClassCastException.
            R.id.ivMoreCollection, R.id.tvCollectionsCount, R.id.tvCollectionsListName -> {
                AnalyticsEvents.sendSelectEvent("btn_click", "My Collections")
                val action = ProfileFragmentDirections.actionDestinationProfileToDestinationLibrary()
                Navigation.findNavController(view).navigate(action)
                (requireActivity() as HomeActivity).setBottomBarColor(R.id.destination_library)
            }
            R.id.llMyNovelsListTitle, R.id.llNovels -> {
                AnalyticsEvents.sendSelectEvent("btn_click", "My Novels")
                intent = Intent(requireContext(), MyNovelsComposeActivity::class.java)
            }
            R.id.llMyWallet -> {
                intent = Intent(requireContext(), WalletComposeActivity::class.java)
            }
            R.id.tvMyRewards -> {
                AnalyticsEvents.sendSelectEvent("btn_click", "My Rewards")
                intent = Intent(requireContext(), RewardsActivity::class.java)
            }
        }
        intent?.run {
            startActivity(this)
        }
    }

    // Initialises the Mobile Ads SDK before loginUserScreenSettings can call loadAd on the banner.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileAds.initialize(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // Order matters: the badge and avatar come from cache, then the purchase check, then
    // collectionsListData is reset, and only then is a layout chosen. It runs on every return to
    // the tab, so a login or logout done elsewhere shows up here.
    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n", "HardwareIds")
    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(screenTag)
        binding.ivVipBadge.visibility =
            if (UserPrefs.isSubscribed) View.VISIBLE else View.GONE

        try {
            // An empty or null cached picture URL shows the default icon without starting Glide.
            if (!UserPrefs.profilePic.isNullOrEmpty()) {
                Glide.with(requireContext()).load(UserPrefs.profilePic)
                    .apply(
                        RequestOptions().centerCrop().placeholder(R.drawable.login_profile_icon)
                            .error(R.drawable.login_profile_icon)
                    ).into(binding.ivProfileImg)
            } else {
                binding.ivProfileImg.setImageResource(R.drawable.login_profile_icon)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Each signed-in resume builds a new helper tied to lifecycleScope and checks in-app
        // purchases. Results come back to purchaseResult.
        if (isAdded && UserPrefs.isUserLogIn()) {
            val purchaseHelper = PurchaseHelper(requireContext(), lifecycleScope)
            purchaseHelper.setOnGooglePurchaseListener(this)
            purchaseHelper.checkPurchase(BillingClient.SkuType.INAPP)
        }

        // Initialised before either layout runs, so the lateinit list is never read uninitialised
        // on the guest path.
        collectionsListData = ArrayList()
        if (isAdded) {
            if (UserPrefs.isUserLogIn()) {
                loginUserScreenSettings()
            } else {
                logOutUserScreenSettings()
            }
        }
    }


    /**
     * Update about value from api and ui take this value
     */
    override fun onUpdateProfile(key: String, value: String) {
        // Sends the new text with the access token. On SUCCESS the cache changes only if the
        // server returns a non-empty about. The view then shows the cache, so an empty reply keeps
        // the previous text.
        viewModel.aboutMe(UserPrefs.accessToken!!, value).observe(this) {
            when (it.status) {
                "FAIL", "ERROR" -> {
                    MessageDialog.errorDialog(requireContext(), if (!it.errMsg.isNullOrEmpty()) it.errMsg else "FAIL", "").show()
                }
                "SUCCESS" -> {
                    it.profile?.let { profileData ->
                        if (!profileData.about.isNullOrEmpty()) {
                            UserPrefs.aboutMe = profileData.about!!
                        }
                    }
                    binding.tvAboutText.text = UserPrefs.aboutMe
                    // Re-evaluates the expand icon after the edit, using the same placeholder
                    // comparison as bindUi.
                    binding.ivMoreDesc.visibility = if (binding.tvAboutText.text == "Tap here to add introduction about yourself.") View.GONE else View.VISIBLE
                }
            }
        }
    }

    // The progress dialog must exist before networkState is observed, because a LOADING value
    // delivered on observe calls show on it. init runs last, so the listeners are set on the
    // inflated views.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressDialog = ProgressDialogs.progressDialog(requireContext(), "", "")

        viewModel.networkState.observe(viewLifecycleOwner, { networkState: NetworkState ->
            when (networkState) {
                NetworkState.LOADING -> progressDialog.show()
                NetworkState.NO_NETWORK -> {
                    progressDialog.dismiss()
                    Toast.makeText(requireContext(), "No Internet Connection", Toast.LENGTH_SHORT).show()
                }
                else -> progressDialog.dismiss()
            }
        })
        init()
    }

    // Ignores an empty purchase string and calls that come while the fragment is not attached.
    // Otherwise it asks the view model to credit the wallet with the raw purchase JSON.
    override fun purchaseResult(purchaseObj: String) {
        if (purchaseObj.isNotEmpty() && isAdded) {
            viewModel.topUpWallet(purchaseObj).observe(viewLifecycleOwner) { walletAmount ->
                val purchaseJson = JSONObject(purchaseObj)
                when (walletAmount.status) {
                    "FAIL", "ERROR" -> {
                        // A FAIL or ERROR whose message is "Invalid auth token" in any letter case
                        // logs the user out and shows a toast. It returns before the error dialog.
                        if (walletAmount.errMsg.equals(
                                "Invalid auth token",
                                ignoreCase = true
                            )
                        ) {
                            UserPrefs.logout()
                            Toast.makeText(requireContext(), "You may logged out please Login again to receive nCoins.", Toast.LENGTH_LONG).show()
                            return@observe
                        }
                        MessageDialog.errorDialog(requireContext(), walletAmount.errMsg!!, "").show()
                    }
                    "SUCCESS" -> {
                        // productId and orderId are read from the purchase JSON only on SUCCESS.
                        // getString throws JSONException if either key is missing.
                        AnalyticsEvents.sendEvent(
                            screenTag, "Top Up",
                            purchaseJson.getString("productId")
                        )
                        AnalyticsEvents.sendPurchaseEvent(
                            "nCoins",
                            walletAmount.rechargeValue.toString()
                        )
                        // Reports the credited rechargeValue as revenue with the currency code
                        // shown, tagged with the store order id.
                        val adjustEvent = AdjustEvent("ADJUST_EVENT_TOKEN")
                        adjustEvent.setRevenue(walletAmount.rechargeValue, "MYR")
                        adjustEvent.setOrderId(purchaseJson.getString("orderId"))
                        Adjust.trackEvent(adjustEvent)

                        // Worked example: topUp 100 and walletAmount 250 show "TopUp Amount : 100"
                        // and "Wallet Amount : 250" on two lines.
                        MessageDialog.successDialog(
                            requireContext(),
                            "TopUp Success!",
                            "TopUp Amount : ${walletAmount.topUp} \nWallet Amount : ${walletAmount.walletAmount}"
                        ).show()
                    }
                    else -> MessageDialog.errorDialog(requireContext(), "Something went wrong", "").show()
                }
            }
        }
    }
}
