/*
 * A screen for creating a novel, with a form for title, description, genre, language, tags and a
 * cover image. Its state lives in Compose mutable-state fields, and helper composables and click
 * handlers read and write those fields through the activity reference passed to them. A cover is
 * chosen in a bottom sheet, either from the gallery or from an in-screen camera preview that opens
 * once camera permission is granted. A gallery image is turned into both a Bitmap and a multipart
 * part. Two network-state streams drive one shared progress dialog, and effects in onCreate react
 * to camera toggling and to the create-novel response.
 */
package com.callazo.novel.ui.composeActivity

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageCapture
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.camera.view.LifecycleCameraController
import com.callazo.novel.R
import com.callazo.novel.data.model.MasterConfigObj
import com.callazo.novel.data.model.TagInfo
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.activity.ui.theme.ThemeTypography.robotoFontFamily as poppins
import com.callazo.novel.ui.common.CommonIcon
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.ImageSaveHelper
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.viewmodel.NovelCreateViewModel
import com.callazo.novel.util.ToastUtils
import app.dialog.ProgressDialogs
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import org.koin.android.ext.android.inject

/**
 * Screen state is held in fields rather than in local remember calls, so that helpers such as
 * CreateNovelItems and the click classes can read and change it through the activity instance.
 */
class CreateNovelComposeActivity : BaseComposeActivity() {

    /**
     * Injected lazily through Koin. It holds the picked bitmap, both network-state streams and the
     * create-novel response flow that this activity observes.
     */
    internal val mViewModel: NovelCreateViewModel by inject()
    private var tag = CreateNovelComposeActivity::class.java.simpleName
    /**
     * While true, CoverBottomScaffold composes the ModalBottomSheet. Dismissing the sheet and
     * picking a gallery image both set it back to false.
     */
    internal var showBottomSheet = mutableStateOf(false)
    /**
     * Each dropdown is composed only while its flag is true, and its onDismissRequest clears the
     * flag.
     */
    internal var genreExpanded = mutableStateOf(false)
    internal var languageExpanded = mutableStateOf(false)
    /**
     * Display text and id are kept in separate states for both genre and language, and nothing in
     * this class ties them together, so whatever sets one of a pair has to set the other as well.
     */
    internal val selectedGenre = mutableStateOf("")
    internal val selectedGenreId = mutableStateOf("")
    internal val selectedLang = mutableStateOf("")
    internal val selectedLangId = mutableStateOf("")
    /**
     * One conversion sets both: the bitmap shown as the cover and the multipart part sent with the
     * novel.
     */
    var uploadedImage = mutableStateOf<Bitmap?>(null)
    var fileImage = mutableStateOf<MultipartBody.Part?>(null)
    /**
     * Plain text state for the form inputs, starting empty.
     */
    var titleInput = mutableStateOf("")
    var descriptionInput = mutableStateOf("")
    /**
     * Drives the AnimatedVisibility camera overlay in CreateNovelScreen. It is set true only by
     * the permission-granted callback, and every change re-runs the LaunchedEffect keyed on it in
     * onCreate.
     */
    internal var openCamera = mutableStateOf(false)
    /**
     * Assigned only in initObservables. Any access before that call throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var progressDialog: Dialog

    /**
     * The launchers are registered on every composition, before the showBottomSheet check. Because
     * of that they stay registered while the sheet is hidden, and a result that arrives after the
     * sheet closes still reaches its callback.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun CoverBottomScaffold() {
        val coroutineScope = rememberCoroutineScope()
        // A denied permission is ignored, so openCamera stays false and no preview appears.
        val cameraPermissionLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                openCamera.value = true
            }
        }
        // GetContent returns a null uri when the user backs out, and the let block then skips all
        // work, leaving the sheet open.
        val galleryLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri ->
            uri?.let {
                showBottomSheet.value = false
                // Decodes the picked content URI into a full Bitmap through the activity's content
                // resolver.
                val bitmapData = MediaStore.Images.Media.getBitmap(contentResolver, it)
                // The bitmap goes through the view model, and the value read back from it is what
                // gets converted. If the view model leaves bitmap null, no conversion happens and
                // the cover stays unchanged.
                mViewModel.updateBitmap(bitmapData)
                mViewModel.bitmap.value?.let { data ->
                    ImageSaveHelper().convertBitmap(
                        this, data, "coverPage",
                        CreateNovelUploadedImageSetter(this@CreateNovelComposeActivity),
                        CreateNovelFileImageSetter(this@CreateNovelComposeActivity)
                    )
                }
            }
        }

        // The sheet exists only while the flag is true. A swipe-down or an outside tap calls
        // onDismissRequest, which clears the flag and removes the sheet.
        if (showBottomSheet.value) {
            ModalBottomSheet(
                onDismissRequest = {
                    showBottomSheet.value = false
                },
            ) {
                Column(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                ) {
                    CommonText(
                        text = stringResource(id = R.string.choose_photo_source),
                        color = colorResource(id = R.color.grey_77),
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // Camera Button
                    Button(
                        onClick = CameraPermissionClick(this@CreateNovelComposeActivity, cameraPermissionLauncher),
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorResource(id = R.color.default_color)
                        )
                    ) {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp)
                        ) {
                            CommonIcon(
                                painterResource(R.drawable.buffer_camera),
                                modifier = Modifier.align(Alignment.CenterVertically)
                            )
                            CommonText(
                                text = stringResource(id = R.string.camera),
                                color = colorResource(id = R.color.grey_33),
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 14.sp,
                                    fontFamily = poppins,
                                    fontWeight = FontWeight.Normal
                                ),
                                modifier = Modifier.padding(start = 8.dp)
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    Button(
                        onClick = {
                            coroutineScope.launch {
                                galleryLauncher.launch("image/*")
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorResource(id = R.color.default_color)
                        )
                    ) {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp)
                        ) {
                            CommonIcon(
                                painterResource(id = R.drawable.buffer_image),
                                modifier = Modifier.align(Alignment.CenterVertically)
                            )
                            CommonText(
                                text = stringResource(id = R.string.gallery),
                                color = colorResource(id = R.color.grey_33),
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 14.sp,
                                    fontFamily = poppins,
                                    fontWeight = FontWeight.Normal
                                ),
                                modifier = Modifier.padding(start = 8.dp)
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    // The click lambda builds a CloseBottomSheetClick with the current scope and
                    // invokes it at once.
                    Button(
                        onClick = {
                            CloseBottomSheetClick(coroutineScope, this@CreateNovelComposeActivity)()
                        },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorResource(id = R.color.default_color)
                        )
                    ) {
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp)
                        ) {
                            CommonIcon(
                                painterResource(R.drawable.ic_close_black),
                                modifier = Modifier.align(Alignment.CenterVertically)
                            )
                            CommonText(
                                text = stringResource(id = R.string.cancel),
                                color = colorResource(id = R.color.grey_33),
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 14.sp,
                                    fontFamily = poppins,
                                    fontWeight = FontWeight.Normal
                                ),
                                modifier = Modifier.padding(start = 8.dp)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The whole form is a single LazyColumn item. Background is applied before padding, so the
     * grey fills the area under the Scaffold insets while the content stays inset.
     */
    @Composable
    private fun CreateNovelContent(
        navController: NavHostController,
        allTags: List<TagInfo>,
        paddingValues: PaddingValues
    ) {
        LazyColumn(
            modifier = Modifier
                .background(colorResource(id = R.color.grey_f0f0f3))
                .padding(paddingValues)
                .fillMaxSize()
        ) {
            item {
                // The entire form is one item, so it scrolls as one block rather than being
                // recycled row by row.
                CreateNovelItems(this@CreateNovelComposeActivity, navController, allTags)
            }
        }
    }

    /**
     * A Box stacks the Scaffold underneath the camera overlay, so the preview slides over the form
     * instead of replacing it.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun CreateNovelScreen(
        navController: NavHostController,
        allTags: List<TagInfo>
    ) {
        // The camera controller is remembered across recompositions, so the same controller with
        // flash ON is kept while the screen stays composed.
        val cameraHelper =
            remember {
                LifecycleCameraController(applicationContext).apply {
                    setImageCaptureFlashMode(ImageCapture.FLASH_MODE_ON)
                }
            }
        val density = LocalDensity.current
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // The bottom bar slot hosts CoverBottomScaffold. It emits nothing while
            // showBottomSheet is false, so the bar takes no space then. The top bar's forward
            // action receives allTags through TopBarAction.
            Scaffold(
                topBar = {
                    TopBar(
                        title = getString(R.string.create_new_novel),
                        navigationIcon = painterResource(R.drawable.ic_close_white),
                        modifier = Modifier
                            .size(50.dp)
                            .padding(6.dp),
                        actionIcon = painterResource(id = R.drawable.ic_arrow_right_grey_24),
                        onActionClick = TopBarAction(this@CreateNovelComposeActivity, allTags)
                    )
                },
                bottomBar = {
                    CoverBottomScaffold()
                }
            ) { paddingValues ->
                CreateNovelContent(navController, allTags, paddingValues)
            }
            // Offset lambdas are remembered per density
            AnimatedVisibility(
                visible = openCamera.value,
                enter = slideInHorizontally(
                    initialOffsetX = remember(density) {
                        { fullWidth: Int -> fullWidth - with(density) { 34.dp.roundToPx() } }
                    }
                ),
                exit = slideOutHorizontally(
                    targetOffsetX = remember(density) {
                        { fullWidth: Int -> with(density) { (fullWidth.toDp() * 4).roundToPx() } }
                    }
                )
            ) {
                // Shown while openCamera is true. On the way in, the preview starts at fullWidth
                // minus 34dp: with 1080 px width at density 3, that is 1080 − 102 = 978 px, just
                // inside the right edge. On the way out, it moves to fullWidth converted to dp,
                // times 4, then back to px, which is 4320 px, well past the right edge.
                CameraPreview(cameraHelper, this@CreateNovelComposeActivity)
            }
        }
    }

    /**
     * The menu is shifted right by two sixths of the screen width. On a 360dp-wide screen,
     * itemWidth is 60dp and the offset is 120dp. The height is capped at 350dp, so long genre
     * lists scroll inside the menu.
     */
    @SuppressLint("ConfigurationScreenWidthHeight")
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun GenreDropDownMenu() {
        // The genre list is read from MasterConfigObj on every recomposition.
        val genreList = MasterConfigObj.getAllGenre()
        val configuration = LocalConfiguration.current
        val itemWidth = (configuration.screenWidthDp.dp / 6)
        // Dropdown menu for genres
        if (genreExpanded.value) {
            // expanded is fixed to true because the surrounding if already decides whether the
            // menu exists.
            DropdownMenu(
                expanded = true,
                onDismissRequest = { genreExpanded.value = false },
                modifier = Modifier
                    .heightIn(min = 10.dp, max = 350.dp),
                offset = DpOffset(itemWidth.times(2), 0.dp)
            ) {
                GenreMenuContent(genreList, this@CreateNovelComposeActivity)
            }
        }
    }

    /**
     * Same layout as the genre menu, with wrapContentWidth added so the menu's width follows its
     * language entries.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @SuppressLint("ConfigurationScreenWidthHeight")
    @Composable
    fun LanguageDropDownMenu() {
        val langList = MasterConfigObj.getSupportedLang()
        val configuration = LocalConfiguration.current
        val itemWidth = (configuration.screenWidthDp.dp / 6)

        // Dropdown menu for language
        if (languageExpanded.value) {
            DropdownMenu(
                expanded = true,
                onDismissRequest = { languageExpanded.value = false },
                modifier = Modifier
                    .heightIn(min = 10.dp, max = 350.dp)
                    .wrapContentWidth(),
                offset = DpOffset(itemWidth.times(2), 0.dp)
            ) {
                LanguageMenuContent(langList, this@CreateNovelComposeActivity)
            }
        }
    }

    /**
     * Returns a new list of each TagInfo's tag string, in source order and with any duplicates
     * kept. An empty source gives an empty list. For example, tags "a", "b", "a" map to [a, b, a].
     */
    internal fun convertTagsToListString(source: List<TagInfo>): List<String> =
        mutableListOf<String>().apply {
            source.forEach {
                add(it.tag)
            }
        }

    /**
     * Both LiveData streams share one dialog, so whichever stream emits last decides whether it
     * shows. For example, if networkState reports LOADING and then networkState2 reports any state
     * other than LOADING or NO_NETWORK, the dialog is dismissed. NO_NETWORK also shows the
     * no-connection toast.
     */
    override fun initObservables() {
        // The dialog is created here, before either observer is registered, so the observer
        // lambdas always find progressDialog assigned.
        progressDialog = ProgressDialogs.progressDialog(this, "", "")
        mViewModel.networkState.observe(this, Observer<NetworkState> {
            if (it == NetworkState.LOADING) {
                progressDialog.show()
            } else if (it == NetworkState.NO_NETWORK) {
                progressDialog.dismiss()
                ToastUtils.showToast(R.string.no_internet_connection)
            } else {
                progressDialog.dismiss()
            }
        })
        // The observer is bound to this activity's lifecycle, so LiveData stops delivering to it
        // once the activity is destroyed.
        mViewModel.networkState2.observe(this, Observer<NetworkState> {
            if (it == NetworkState.LOADING) {
                progressDialog.show()
            } else if (it == NetworkState.NO_NETWORK) {
                progressDialog.dismiss()
                ToastUtils.showToast(R.string.no_internet_connection)
            } else {
                progressDialog.dismiss()
            }
        })
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Collects the create-novel response only while the lifecycle is at least STARTED, and
            // recomposes when it changes.
            val createNovelState = mViewModel.createNovelResponse.collectAsStateWithLifecycle()
            // The effect is keyed on openCamera's value, so it runs on the first composition and
            // again after every change to that value.
            LaunchedEffect(openCamera.value) {
                CloseBottomSheetEffect(this@CreateNovelComposeActivity)
            }
            // Runs once per distinct response value, and the state object itself is handed to the
            // effect helper. A repeated equal value does not restart it.
            LaunchedEffect(createNovelState.value) {
                UpdateDraftResultEffect(createNovelState, this@CreateNovelComposeActivity)
            }
            NovelplusandroidTheme {
                // The screen content is wrapped in the app theme, so MaterialTheme lookups inside
                // it resolve to that theme.
                ScaffoldContent(this@CreateNovelComposeActivity)
            }
        }
    }

    /**
     * Only networkState observers are removed here. The networkState2 observer depends on its
     * lifecycle binding from observe() to be cleared.
     */
    override fun removeObservables() {
        mViewModel.networkState.removeObservers(this)
    }
}
