/*
 * Shows one of three user lists for the user id passed in the arguments: followers (type 0),
 * following (type 1) or blocked (type 2), all in the same RecyclerView. The type picks which
 * adapter and backing list get bound. getAccounts asks the view model for data, and the LiveData
 * observers append each response through setUpList or setupBlockedList before refreshing the
 * adapter. The page, loadMore and apiLoaded maps are keyed by type and drive paging when the list
 * is scrolled to the bottom. The EventBus string events "update_follow_list" and
 * "update_block_list" clear the lists and fetch again, and a successful follow posts
 * "update_follow_list" itself.
 */
package com.callazo.novel.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentCollectionsBinding
import app.dialog.ProgressDialogs
import app.prefs.UserPrefs
import com.callazo.novel.data.model.BlockedDataResp
import com.callazo.novel.data.model.BlockedUserInfo
import com.callazo.novel.data.model.FollowDataResp
import com.callazo.novel.data.model.FollowerUserInfo
import com.callazo.novel.data.model.FollowingUserInfo
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.adapter.UserListAdapter
import com.callazo.novel.ui.composeActivity.AuthorProfileComposeActivity
import com.callazo.novel.ui.newviewmodel.AccountViewModel2
import com.callazo.novel.util.ToastUtils
import com.callazo.novel.widgets.DividerItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import lifecycle.CustomLifecycleOwner

class FollowersFragment : Fragment(), UserListAdapter.UserActionListener {

    private val screenTag = "FollowersFragment"
    private val viewModel: AccountViewModel2 by inject()
    private var _binding: FragmentCollectionsBinding? = null
    /**
     * Throws if read before onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!
    /**
     * Key into the page, loadMore and apiLoaded maps: 0 followers, 1 following, 2 blocked.
     */
    private var type = 0
    private var followerListAdapter: UserListAdapter? = null
    private var followingListAdapter: UserListAdapter? = null
    private var blockedListAdapter: UserListAdapter? = null
    private var userId = ""
    private var ownProfile = false

    private var followerDataList = ArrayList<FollowerUserInfo>()
    private var followingDataList = ArrayList<FollowingUserInfo>()
    private var blockedList = ArrayList<BlockedUserInfo>()

    /**
     * True only after a page has arrived with a non-null list; it is cleared before each
     * scroll-triggered request, so repeated onScrolled calls at the bottom send one request, not
     * many.
     */
    private var loadMore = mutableMapOf<Int, Boolean>(0 to false, 1 to false, 2 to false)
    /**
     * Set when a request is actually sent, so a recreated view for the same type keeps its lists
     * instead of refetching.
     */
    private var apiLoaded = mutableMapOf<Int, Boolean>(0 to false, 1 to false, 2 to false)
    /**
     * Page number per type; two load-mores on the followers tab leave page[0] at 2.
     */
    private var page = mutableMapOf(0 to 0, 1 to 0, 2 to 0)
    private lateinit var progressDialog: Dialog
    /**
     * Row index remembered from the follow click so followUserResponse can mark that row.
     */
    private var position = 0
    private val customLifecycleOwner = CustomLifecycleOwner()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "userId" argument is required; the !! throws if it is missing.
        userId = requireArguments().getString("userId")!!
        type = requireArguments().getInt("type")
        ownProfile = requireArguments().getBoolean("own_profile", false)
        progressDialog = ProgressDialogs.progressDialog(requireContext(), "", "")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCollectionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Delivered on the main thread because it mutates the adapter-backed lists and triggers
     * LiveData updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {

        when {
            // Both follower and following pages reset together because one viewFollow response
            // carries both lists, as setUpList reads.
            event == "update_follow_list" -> {
                page[0] = 0
                page[1] = 0

                followerDataList.clear()
                followingDataList.clear()

                viewModel.viewFollow(userId = userId, page = 0)
            }

            // The blocked list is refetched without a page argument.
            event == "update_block_list" -> {
                page[2] = 0
                blockedList.clear()
                viewModel.viewBlocked()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        customLifecycleOwner.startObserving()
        initAdapter()
        initObservables()

        binding.rvLibrary.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false once the last row is visible; e.g. page[1] 0
                // becomes 1 and the next viewFollow asks for page 1.
                if (!recyclerView.canScrollVertically(1) && loadMore[type] == true) {
                    loadMore[type] = false
                    Log.e(screenTag, "LOAD MORE CALLED")
                    page[type] = page[type]!! + 1
                    getAccounts()
                }
            }
        })
        // Once a request has been issued for this tab, a recreated view keeps its data and sends
        // no new request.
        if (apiLoaded[type] == true)
            return
        resetData()
        getAccounts()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground while unregistering happens only in
        // onDestroy; EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    private fun followBtnAction(position: Int, encodedId: String, follow: Boolean) {
        this.position = position
        viewModel.followBtnAction(isFollow = follow, userId = encodedId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        customLifecycleOwner.stopObserving()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    private fun getAccounts() {
        // With no login or an empty userId nothing is sent and apiLoaded stays false, so the next
        // onViewCreated tries again.
        if (UserPrefs.isUserLogIn() && userId.isNotEmpty()) {
            apiLoaded[type] = true
            when (type) {
                // Followers and following share the paged viewFollow call; page[2] never reaches a
                // request because viewBlocked takes no page.
                0, 1 -> {
                    val number = page[type]
                    if (number != null) {
                        val intValue = number
                        viewModel.viewFollow(userId = userId, page = intValue)
                    }
                }

                else -> {
                    viewModel.viewBlocked()
                }
            }
        }
    }

    private fun initAdapter() {
        binding.rvLibrary.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                1, 16, 3
            )
        )

        when (type) {
            0 -> {
                // Adapters outlive the view, so a recreated view rebinds the existing adapter and
                // rows; the list field is replaced only here, so adapter and field share one list
                // instance that later addAll calls fill.
                if (null == followerListAdapter) {
                    followerDataList = ArrayList()
                    // Only the followers adapter gets ownProfile; following and blocked always
                    // pass false.
                    followerListAdapter = UserListAdapter(
                        requireContext(),
                        followerDataList,
                        0,
                        ownProfile
                    )
                    followerListAdapter?.setOnBtnClickListener(this)
                }
                binding.rvLibrary.adapter = followerListAdapter
            }

            1 -> {
                if (null == followingListAdapter) {
                    followingDataList = ArrayList()
                    followingListAdapter = UserListAdapter(
                        requireContext(),
                        followingDataList,
                        1,
                        false
                    )
                    followingListAdapter?.setOnBtnClickListener(this)
                }
                binding.rvLibrary.adapter = followingListAdapter
            }

            2 -> {
                if (null == blockedListAdapter) {
                    blockedList = ArrayList()
                    blockedListAdapter =
                        UserListAdapter(requireContext(), blockedList, 2, false)
                    blockedListAdapter?.setOnBtnClickListener(this)
                }
                binding.rvLibrary.adapter = blockedListAdapter
            }
        }
    }

    private fun initObservables() {

        viewModel.followResponse.observe(customLifecycleOwner, Observer {
            // "1000" is the success code; anything else shows the server message.
            if (it.statusCode == "1000") {
                setUpList(it.data)
            } else {
                ToastUtils.showToast(it.message)
            }
        })

        viewModel.blockedUserResponse.observe(customLifecycleOwner, Observer {
            if (it.statusCode == "1000") {
                setupBlockedList(it.data)
            } else {
                ToastUtils.showToast(it.message)
            }
        })
        viewModel.networkState.observe(customLifecycleOwner, Observer {
            // Any state other than LOADING dismisses the dialog.
            if (it == NetworkState.LOADING) progressDialog.show() else progressDialog.dismiss()
        })

        // Marks the follower row at the stored position as followed, then posts
        // "update_follow_list", which this fragment also receives, so the lists are cleared and
        // reloaded from page 0.
        viewModel.followUserResponse.observe(customLifecycleOwner, Observer {
            ToastUtils.showToast(it.message ?: "")
            if (it.statusCode == "1000") {
                followerDataList[position].isFollowing = true
                followerListAdapter?.onDataSetChanged(followerDataList)
                EventBus.getDefault().post("update_follow_list")
            }
        })
    }

    /**
     * Only the current type's page and list are reset; the other types keep theirs.
     */
    private fun resetData() {
        page[type] = 0
        when (type) {
            0 -> followerDataList.clear()
            1 -> followingDataList.clear()
            2 -> blockedList.clear()
        }
    }

    private fun setUpList(resp: FollowDataResp?) {
        when (type) {
            0 -> {
                val list = resp?.followerUserList
                // A null list stops paging, while a non-null list, even an empty one, leaves
                // loadMore true, so scrolling to the bottom again requests the next page.
                if (null == list) {
                    loadMore[type] = false
                } else {
                    followerDataList.addAll(list)
                    loadMore[type] = true
                }
                // The followers adapter is refreshed in both branches; the following adapter below
                // is refreshed only when a list arrived.
                followerListAdapter?.onDataSetChanged(followerDataList)
            }

            1 -> {
                val list = resp?.followingUserList
                if (null == list) {
                    loadMore[type] = false
                } else {
                    followingDataList.addAll(list)
                    followingListAdapter?.onDataSetChanged(followingDataList)
                    loadMore[type] = true
                }
            }
        }
    }

    private fun setupBlockedList(resp: BlockedDataResp?) {
        // The blocked list is not paged, so loadMore stays false and scrolling never requests
        // more.
        loadMore[type] = false
        val list = resp?.blockedList
        if (null == list)
            return

        blockedList.addAll(list)
        blockedListAdapter?.onDataSetChanged(blockedList)
    }

    // button click ka listener
    override fun onBtnClickListener(request: String, index: Int, following: Boolean) {
        if (isAdded) {
            // The index is looked up in followerDataList, and the follow call is made only when
            // that row's encodedId is non-null and non-empty.
            val encodedId = followerDataList[index].encodedId
            if (encodedId?.isNotEmpty() == true)
                followBtnAction(index, followerDataList[index].encodedId!!, following)
        }
    }

    // user side mein item click ka listener
    override fun onUserSelect(id: String?) {
        // Opens the author profile with the selected id; "blocked" is true only when opened from
        // the blocked tab.
        val bundle = Bundle()
        bundle.putString("id", id)
        bundle.putBoolean("blocked", type == 2)
        context?.startActivity(
            Intent(getContext(), AuthorProfileComposeActivity::class.java)
                .putExtras(bundle)
        )
    }
}
