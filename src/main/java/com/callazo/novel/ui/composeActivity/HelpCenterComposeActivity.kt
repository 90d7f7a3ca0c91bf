/*
 * Shows a help center screen of collapsible question sections loaded through HelpCenterViewModel,
 * plus a support link that leads to a feedback screen. onCreate sets up a two-route NavHost, with
 * "help_center" as the start and "help_center_feedback" reached only from the support link, then
 * asks the view model to load the data. The view model's networkState LiveData drives a progress
 * dialog and a no-network toast. Its helpCenterResponse flow is collected in HelpCenterContent,
 * filtered by status code, and copied into local state that the list renders. The navController
 * field is shared between the composition that assigns it and the click handler that navigates
 * with it.
 */
package com.callazo.novel.ui.composeActivity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.callazo.novel.data.model.HelpCenterDataResp
import com.callazo.novel.data.model.HelpCenterModel
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.newviewmodel.FeedbackViewModel
import com.callazo.novel.ui.newviewmodel.HelpCenterViewModel
import com.callazo.novel.ui.screen.HelpCenterFeedbackScreen
import com.callazo.novel.util.ToastUtils
import app.dialog.ProgressDialogs
import app.prefs.UserPrefs
import org.koin.android.ext.android.inject
import org.koin.androidx.compose.koinViewModel

class HelpCenterComposeActivity : BaseComposeActivity() {

    /**
     * Assigned during the first composition inside setContent; the support link's click handler
     * reads it, and that handler can only run after composition has set it.
     */
    lateinit var navController: NavHostController
    private val mViewModel: HelpCenterViewModel by inject()

    /**
     * Taken from the "request" Int extra in onCreate; it is 0 when the intent has no extras or no
     * such key.
     */
    private var articleType = 0

    /**
     * One progress dialog is built per call and reused for every state change: LOADING shows it,
     * NO_NETWORK hides it and shows a toast, and any other state just hides it.
     */
    override fun initObservables() {
        val dialog = ProgressDialogs.progressDialog(this, "", "")
        mViewModel.networkState.observe(this){ state ->
            when(state){
                NetworkState.LOADING -> {
                    dialog.show()
                }
                NetworkState.NO_NETWORK -> {
                    dialog.dismiss()
                    ToastUtils.showToast(com.callazo.novel.R.string.no_internet_connection)
                }
                else -> {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Detaches every observer this activity registered on networkState, including the one added in
     * initObservables.
     */
    override fun removeObservables() {
        mViewModel.networkState.removeObservers(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        articleType = intent.extras?.getInt("request")?:0

        setContent {
            NovelplusandroidTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colors.background
                ) {
                    // Remembered so recompositions keep the same controller, and stored in the
                    // field so the click handler inside the list can navigate to the feedback
                    // route.
                    navController = rememberNavController()
                    NavHost(navController = navController, startDestination = "help_center") {
                        composable("help_center") {
                            HelpCenterScreen()
                        }

                        composable("help_center_feedback") {
                            // The feedback screen gets its FeedbackViewModel through the
                            // sharedViewModel extension defined at the end of this class.
                            val sharedViewModel = it.sharedViewModel<FeedbackViewModel>(navController)
                            HelpCenterFeedbackScreen(navController,sharedViewModel)
                        }
                    }
                }
            }
        }
        // Starts the load; the result reaches the list through helpCenterResponse, and loading or
        // network errors reach the dialog through networkState.
        mViewModel.getHelpCenter()
    }

    @Composable
    fun HelpCenterScreen(){
        Scaffold(
            topBar = {
                TopBar(stringResource(com.callazo.novel.R.string.help_center_screen_title))
            },
            content = { paddingValues ->
                HelpCenterContent(paddingValues)
            }
        )
    }

    @Composable
    private fun HelpCenterContent(paddingValues: PaddingValues){
        // Lifecycle-aware collection, so the flow is only collected while the activity is at least
        // started.
        val helpCenterResponse = mViewModel.helpCenterResponse.collectAsStateWithLifecycle()
        // Holds the last accepted response and stays null until a successful one arrives, so a
        // later failed response leaves the previous list on screen.
        var mutableHelpResponse by remember{ mutableStateOf<HelpCenterModel?>(null) }

        val density = LocalDensity.current

        // Reruns whenever the collected response changes, and a null value is skipped. Only a
        // statusCode of "1000" is copied into mutableHelpResponse; any other code shows the
        // response's message as a toast instead.
        LaunchedEffect(key1 = helpCenterResponse.value) {
            helpCenterResponse.value?.apply {
                if (statusCode == "1000") {
                    mutableHelpResponse = this
                } else {
                    ToastUtils.showToast(message)
                }
            }
        }

        // background comes before the padding modifiers, so the grey also fills the scaffold
        // padding and the 16dp side margins.
        LazyColumn(
            modifier = Modifier
                .background(colorResource(id = com.callazo.novel.R.color.grey_f0f0f3))
                .padding(paddingValues)
                .padding(horizontal = 16.dp)
                .fillMaxSize()
        ) {
            item {

                CommonText(text = stringResource(id = com.callazo.novel.R.string.help_center_screen_save_up),
                    color = colorResource(id = com.callazo.novel.R.color.black_343434),
                    style = MaterialTheme.typography.h1.copy(fontSize = 24.sp),
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp, horizontal = 18.dp))
            }

            // The data is cast to a nullable HelpCenterDataResp. With no accepted response, or
            // with null data, this becomes an empty list, leaving only the header and support
            // items visible.
            val helpData = (mutableHelpResponse?.data as HelpCenterDataResp?)?.helpCenter ?: arrayListOf()

            // Each section row toggles its own showDropdown flag on click. Because it uses
            // remember, not rememberSaveable, the flag resets when the row leaves composition, for
            // example when it is scrolled off screen.
            itemsIndexed(helpData){ index, section ->
                var showDropdown by remember{ mutableStateOf(false) }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { showDropdown = !showDropdown }
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CommonText(text = section.section,
                        color = colorResource(id = com.callazo.novel.R.color.black_3a3a3c),
                        style = MaterialTheme.typography.body1,
                        textAlign = TextAlign.Start,
                        modifier = Modifier
                            .wrapContentWidth()
                            .padding(vertical = 8.dp))

                    Spacer(modifier = Modifier.weight(1f))

                    Image(
                        painter = painterResource(id = com.callazo.novel.R.drawable.ic_arrow_down_24),
                        contentDescription = "Arrow down"
                    )
                }
                // Opening slides the body in from 40dp below, expands it from the top and fades it
                // in from 0.3 alpha; closing slides it down 40dp, shrinks it and fades it out.
                // density converts the 40dp into pixels for the offset lambdas.
                AnimatedVisibility(
                    visible = showDropdown,
                    enter = slideInVertically(
                        initialOffsetY = { with(density) { 40.dp.roundToPx() } }
                    ) + expandVertically(
                        expandFrom = Alignment.Top
                    ) + fadeIn(
                        initialAlpha = 0.3f
                    ) ,
                    exit = slideOutVertically(
                        targetOffsetY = { with(density) { 40.dp.roundToPx() } }
                    ) + shrinkVertically() + fadeOut()
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(bottom = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // heading and line are read as parallel lists: entry i of line is the body
                        // for heading i. line therefore needs at least as many entries as heading.
                        section.data.heading.forEachIndexed { subIndex, sub ->

                            CommonText(text = sub,
                                style = MaterialTheme.typography.body1.copy(
                                    fontSize = 15.sp
                                ),
                                textAlign = TextAlign.Start,
                                modifier = Modifier
                                    .padding(vertical = 8.dp))

                            // Replaces each two-character backslash-n sequence in the data with a
                            // real line break, so the body wraps where the text marks it.
                            CommonText(text = section.data.line[subIndex].replace("\\n","\n"),
                                style = MaterialTheme.typography.body1.copy(
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Normal
                                ),
                                textAlign = TextAlign.Start
                            )

                        }

                    }

                }

                HorizontalDividerWithSpacer(spacerHeight = 0.dp)

            }

            item {
                // The support sentence is a formatted string with the support email string
                // inserted as its argument.
                CommonText(
                    text = stringResource(
                        com.callazo.novel.R.string.help_center_support_text,
                        stringResource(id = com.callazo.novel.R.string.help_center_support_email)
                    ),
                    color = colorResource(id = com.callazo.novel.R.color.black_3a3a3c),
                    style = MaterialTheme.typography.body1.copy(
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    modifier = Modifier
                        .clickable {
                            // Logged-in users go to the feedback route inside this NavHost. Others
                            // are sent to LoginComposeActivity, and this activity stays on the
                            // back stack beneath it.
                            if(UserPrefs.isUserLogIn()){
                                navController.navigate("help_center_feedback")
                            }else{
                                val intent = Intent(
                                    this@HelpCenterComposeActivity,
                                    LoginComposeActivity::class.java
                                )
                                startActivity(intent)
                            }
                        }
                        .fillMaxWidth()
                        .padding(8.dp),
                    textAlign = TextAlign.Center
                )
            }

        }

    }

    /**
     * Returns a Koin view model of type T. When this entry's destination has no parent graph
     * route, it falls back to a plain koinViewModel(). Otherwise it looks up the parent graph's
     * back stack entry, remembered per entry, and resolves T against the current
     * LocalViewModelStoreOwner. It throws IllegalStateException when no owner is provided.
     */
    @Composable
    inline fun <reified T : ViewModel> NavBackStackEntry.sharedViewModel(navController: NavController): T {
        val navGraphRoute = destination.parent?.route ?: return koinViewModel()
        val parentEntry = remember(this) {
            navController.getBackStackEntry(navGraphRoute)
        }
        val owner = LocalViewModelStoreOwner.current ?: throw IllegalStateException(
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        )
        return koinViewModel(viewModelStoreOwner = owner)
    }

}
