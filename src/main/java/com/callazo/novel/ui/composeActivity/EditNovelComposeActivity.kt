/*
 * Lets the user edit an existing novel's fields, cover image and publish state, and shows its
 * chapters. onCreate reads the NovelInfo from the "novel_data" extra, seeds the tag list and the
 * genre, language and status names, requests the chapter list and then sets the Compose content.
 * The mutableState fields are the shared state: composables and helper objects that receive the
 * activity read and flip them. Every change goes through editViewModel.editNovel with a full
 * NovelEditRequest built from novelInfo. type.intValue is set just before sending, because the
 * effects in EditNovelContent choose how to apply editNovelResponse by reading type when the
 * response arrives.
 */
package com.callazo.novel.ui.composeActivity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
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
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.callazo.novel.R
import com.callazo.novel.data.model.MasterConfigObj
import com.callazo.novel.data.model.NewChapterRequest
import com.callazo.novel.data.model.NovelEditRequest
import com.callazo.novel.data.model.NovelInfo
import com.callazo.novel.data.model.BaseModel
import com.callazo.novel.data.model.NovelDetails
import com.callazo.novel.util.ToastUtils
import com.google.gson.Gson
import com.callazo.novel.data.model.TagInfo
import com.callazo.novel.data.model.ChapterInfo
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.HorizontalDividerWithSpacer
import com.callazo.novel.ui.common.ImageSaveHelper
import com.callazo.novel.ui.common.LargeAreaInputField
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.newviewmodel.NovelEditViewModel
import com.callazo.novel.ui.newviewmodel.NovelViewModel
import app.dialog.ProgressDialogs
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.internal.toImmutableList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.compose.koinViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class EditNovelComposeActivity : BaseComposeActivity() {
    private val tag = EditNovelComposeActivity::class.java.simpleName

    /**
     * Both view models are resolved lazily through Koin. mViewModel supplies the chapter list and
     * holds the picked bitmap; editViewModel sends edit requests and exposes editNovelResponse.
     */
    val mViewModel: NovelViewModel by viewModel()
    val editViewModel: NovelEditViewModel by viewModel()

    /**
     * Stays null when the intent has no extras, and then every request sends "" as titleId and
     * null fields. Successful responses set fields on the held object in place, which does not
     * reassign this state.
     */
    var novelInfo = mutableStateOf<NovelInfo?>(null)

    /**
     * Opens FieldDialog for the field chosen by type.
     */
    var showDialog = mutableStateOf(false)
    /**
     * Opens DeleteDialog; the bottom sheet's delete button sets it.
     */
    var deleteDialog = mutableStateOf(false)
    /**
     * Shows the camera/photos sheet in CameraBottom.
     */
    var showCameraSheet = mutableStateOf(false)
    /**
     * Working copy of the novel's tags. Each request converts it to strings, so tags always go out
     * unchanged alongside any edit.
     */
    var allTags = mutableStateListOf<TagInfo>()
    /**
     * Code of the last edit request sent. saveEdit uses 0 to 6, publishChapter 7 or 8, deleteNovel
     * 9. The response effect in EditNovelContent branches on the value it holds when the response
     * arrives.
     */
    var type = mutableIntStateOf(0)
    /**
     * Text buffer of FieldDialog. saveEdit sends it as the title for type 0 and as the description
     * for type 1.
     */
    var inputField = mutableStateOf("")
    /**
     * Created in initObservables; both networkState observers show and dismiss this one dialog.
     */
    lateinit var progressDialog: Dialog
    var uploadedImage = mutableStateOf<Bitmap?>(null)
    /**
     * Multipart image part filled by ImageSaveHelper's callback. It is attached by saveEdit type
     * 2, by publishChapter and by deleteNovel.
     */
    var fileImage = mutableStateOf<MultipartBody.Part?>(null)
    /**
     * Content-management sheet opened from the top bar. Picking an image or opening the camera
     * also closes it.
     */
    var showBottomSheet = mutableStateOf(false)
    /**
     * While true, BottomBar slides in the camera content and both sheets are closed.
     */
    var openCamera = mutableStateOf(false)

    /**
     * Open flags for the genre, language and status dropdown menus.
     */
    var genreExpanded = mutableStateOf(false)
    var languageExpanded = mutableStateOf(false)
    var statusExpanded = mutableStateOf(false)
    /**
     * Name/id pairs. The names are for display. saveEdit sends the ids for types 4 (genre), 5
     * (language) and 6 (status), and they stay "" until something sets them.
     */
    val selectedGenre = mutableStateOf("")
    val selectedGenreId = mutableStateOf("")
    val selectedLang = mutableStateOf("")
    val selectedLangId = mutableStateOf("")
    val selectedStatus = mutableStateOf("")
    val selectedStatusId = mutableStateOf("")

    /**
     * State is filled before setContent so the first composition already sees the novel, its tags
     * and the looked-up names.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, true)
        if (intent.extras != null) {
            // From Android 13 (TIRAMISU) the class-typed getParcelableExtra is used; older
            // releases fall back to the deprecated untyped overload.
            val content = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra("novel_data", NovelInfo::class.java) else @Suppress("DEPRECATION") intent.getParcelableExtra<NovelInfo>("novel_data")
            // A missing or unparcelable extra becomes an empty NovelInfo rather than null.
            novelInfo.value = content ?: NovelInfo()
        }
        allTags.clear()
        // A null tag list becomes an empty one, so allTags holds exactly the novel's tags or
        // nothing.
        allTags.addAll(novelInfo.value?.tag ?: arrayListOf())

        // Each lookup gets "" when the id is missing, and a null name from MasterConfigObj becomes
        // "". For example, a novel with no genreId shows an empty genre name.
        selectedGenre.value = MasterConfigObj.getGenre(novelInfo.value?.genreId ?: "").genreName ?: ""
        selectedLang.value = MasterConfigObj.getSelectedLang(novelInfo.value?.language ?: "").langName ?: ""
        selectedStatus.value = MasterConfigObj.getStatus(novelInfo.value?.status ?: "").name ?: ""

        // The id is stored on the view model before the chapter request. The result comes back
        // through novelChaptersResponse, which EditNovelContent collects.
        mViewModel.novelId = novelInfo.value?.encodedId ?: ""
        mViewModel.getChapterList(NewChapterRequest(novelInfo.value?.encodedId ?: ""))

        setContent {
            NovelplusandroidTheme {
                // EditScaffoldContent is built from this activity and invoked at once inside the
                // theme.
                EditScaffoldContent(this)()
            }
        }
    }

    /**
     * Both view models share one dialog, so the latest report wins. If editViewModel reports
     * LOADING and mViewModel then reports anything else, the dialog is dismissed while the edit is
     * still loading.
     */
    override fun initObservables() {
        progressDialog = ProgressDialogs.progressDialog(this, "", "")
        editViewModel.networkState.observe(this) {
            if (it == NetworkState.LOADING)
                progressDialog.show()
            else
                progressDialog.dismiss()
        }
        mViewModel.networkState.observe(this) {
            if (it == NetworkState.LOADING)
                progressDialog.show()
            else
                progressDialog.dismiss()
        }
    }

    /**
     * Detaches both observers registered in initObservables.
     */
    override fun removeObservables() {
        editViewModel.networkState.removeObservers(this)
        mViewModel.networkState.removeObservers(this)
    }

    /**
     * The isRegistered guard matters because onStart runs again after each return from the
     * background, and EventBus throws when an object is registered twice.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregistering here, paired with the guarded register in onStart, keeps the activity
     * subscribed across onStop.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The bottomBar slot hosts the two modal sheets, which render only while their flags are true.
     * BottomBar is placed after the column so the camera content draws on top of the screen.
     */
    @Composable
    fun EditNovelScreen(navController: NavHostController) {
        Scaffold(
            topBar = {},
            bottomBar = {
                EditBottomScaffold(navController)
                CameraBottom()
            },
            content = { paddingValues ->
                Column {
                    // The more icon is turned 90 degrees, and clicking it opens the
                    // content-management sheet.
                    TopBar(
                        title = stringResource(id = R.string.edit_novel),
                        leftIcon = painterResource(id = R.drawable.ic_close_white),
                        rightIconModifier = Modifier
                            .size(50.dp)
                            .rotate(90f)
                            .padding(6.dp),
                        rightIcon = painterResource(id = R.drawable.ic_more_white),
                        onRightClick = {
                            showBottomSheet.value = true
                        }
                    )
                    // The scaffold padding is handed down unchanged.
                    EditNovelContent(paddingValues, navController)
                }
                BottomBar(navController)
            }
        )
    }

    /**
     * Content-management sheet. Its actions are new chapter, a publish/draft toggle, delete (which
     * only opens DeleteDialog), and cancel. Swiping or tapping outside resets showBottomSheet
     * through onDismissRequest.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun EditBottomScaffold(navController: NavHostController) {
        val scope = rememberCoroutineScope()
        if (showBottomSheet.value) {
            ModalBottomSheet(
                onDismissRequest = {
                    showBottomSheet.value = false
                },
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(16.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(horizontal = 16.dp, vertical = 10.dp)
                    ) {
                        CommonText(
                            text = stringResource(id = R.string.content_management),
                            color = colorResource(R.color.grey_77),
                            style = MaterialTheme.typography.bodyLarge.copy(fontSize = 12.sp, fontWeight = FontWeight.W600),
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // Uses the same NewChapterAction as the green button in AddChapterBottom,
                        // built from the nav controller and this activity.
                        Button(
                            onClick = { NewChapterAction(navController, this@EditNovelComposeActivity)() },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.default_color))
                        ) {
                            Text(text = stringResource(id = R.string.new_chapter))
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        Button(
                            onClick = { publishChapter() },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.default_color))
                        ) {
                            // The label shows the action publishChapter would take. A novel with
                            // publishStatus "P" shows the draft label; any other status, null
                            // included, shows publish.
                            Text(text = if (novelInfo.value?.publishStatus == "P") stringResource(id = R.string.draft) else stringResource(id = R.string.publish))
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        Button(
                            onClick = { deleteDialog.value = true },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.default_color))
                        ) {
                            CommonText(text = stringResource(id = R.string.delete_novel))
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        // Setting the flag removes the sheet from composition; the coroutine only
                        // wraps that assignment.
                        Button(
                            onClick = {
                                scope.launch {
                                    showBottomSheet.value = false
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.default_color))
                        ) {
                            CommonText(text = stringResource(id = R.string.cancel))
                        }
                    }
                }
            }
        }
    }

    /**
     * Owns the screen's local title, description and cover state and keeps them in step with edit
     * responses. It also loads the chapter list and lays out the body above the pinned new-chapter
     * button.
     */
    @Composable
    fun EditNovelContent(paddingValues: PaddingValues, navController: NavHostController) {
        // Both flows are collected with lifecycle awareness, so collection pauses while the
        // activity is below STARTED.
        val novelChapterStateFlow = mViewModel.novelChaptersResponse.collectAsStateWithLifecycle()
        val editNovelState = editViewModel.editNovelResponse.collectAsStateWithLifecycle()
        val editNovelStatus by editNovelState

        // remember has no key, so these states are seeded from novelInfo only at first
        // composition. Later they change only through the response handlers.
        val titleState = remember { mutableStateOf(novelInfo.value?.title) }
        val descriptionState = remember { mutableStateOf(novelInfo.value?.description) }
        val coverPageState = remember {
            mutableStateOf(
                novelInfo.value?.coverPage
            )
        }
        var title by titleState
        var description by descriptionState
        var coverPage by coverPageState
        val chapters = remember { mutableStateListOf<ChapterInfo>() }
        // Keyed on the response value, so each new response replaces the list wholesale. A null
        // response or a missing chapterList leaves it empty.
        LaunchedEffect(novelChapterStateFlow.value) {
            novelChapterStateFlow.value.let { chaptersResponse ->
                chapters.clear()
                chapters.addAll(chaptersResponse?.data?.chapterList ?: emptyList())
            }
        }
        // Only a response whose message equals exactly "Novel updated successfully" is acted on,
        // and any other message is ignored. The branch depends on type.intValue when the response
        // arrives, so the caller must set type before sending the request.
        // Commits the saved edit by the type the request was sent with (0-6 fields, 7/8 draft or
        // publish, 9 delete), posting "update_draft" so the write tab reloads.
        LaunchedEffect(editNovelStatus) {
            SaveResultHandler(editNovelState, this@EditNovelComposeActivity, titleState, descriptionState, coverPageState)(this)
        }
        // Runs alongside SaveResultHandler for each new response value. A response equal to the
        // previous one does not re-run either effect.
        LaunchedEffect(editNovelStatus) {
            editNovelStatus?.let {
                if (it.message == "Novel updated successfully") {
                    // Handled codes are 0, 1, 2, 3, 4, 6, 7, 9, 10, 13, 14 and 15. Any other
                    // value, such as 5 or 8, leaves state as it is.
                    when (type.intValue) {
                        0 -> {
                            // The returned title goes to the local state the body shows and into
                            // novelInfo, which later requests send. A null title becomes "" on
                            // screen but stays null in novelInfo.
                            title = it.novel?.title ?: ""
                            novelInfo.value?.title = it.novel?.title
                        }

                        1 -> {
                            description = it.novel?.description ?: ""
                            novelInfo.value?.description = it.novel?.description
                        }

                        2 -> {
                            // Same pattern for the cover: the body shows the local value, and
                            // novelInfo carries it into later requests.
                            coverPage = it.novel?.coverPage ?: ""
                            novelInfo.value?.coverPage = it.novel?.coverPage
                        }

                        3 -> {
                            // The returned genreId is mapped back to a display name, with ""
                            // passed to getGenre when the id is absent.
                            selectedGenre.value =
                                MasterConfigObj.getGenre(it.novel?.genreId ?: "")?.genreName ?: ""
                        }

                        4 -> {
                            // Only the id state changes here; the displayed genre name stays as it
                            // was.
                            selectedGenreId.value = it.novel?.genreId ?: ""
                        }

                        6 -> {
                            // Branches 6 and 7 update the language name and the language id;
                            // branches 9 and 10 do the same for status, each mapping a missing
                            // value to "".
                            selectedLang.value =
                                MasterConfigObj.getSelectedLang(it.novel?.language ?: "")?.langName
                                    ?: ""
                        }

                        7 -> {
                            selectedLangId.value = it.novel?.language ?: ""
                        }

                        9 -> {
                            selectedStatus.value =
                                MasterConfigObj.getStatus(it.novel?.status ?: "")?.name ?: ""
                        }

                        10 -> {
                            selectedStatusId.value = it.novel?.status ?: ""
                        }

                        13 -> {
                            // Branches 13 and 14 copy the returned publishStatus and finish
                            // without calling setResult. The caller therefore receives the default
                            // RESULT_CANCELED with no data.
                            novelInfo.value?.publishStatus = it.novel?.publishStatus
                            finish()
                        }

                        14 -> {
                            novelInfo.value?.publishStatus = it.novel?.publishStatus
                            finish()
                        }

                        // Hands the caller action "D" with the novel's encodedId under RESULT_OK,
                        // and then closes the screen.
                        15 -> {
                            val intents = Intent()
                            intents.putExtra("action", "D")
                            intents.putExtra("novel", novelInfo.value?.encodedId)
                            setResult(Activity.RESULT_OK, intents)
                            finish()
                        }
                    }
                }
            }
        }

        // The dialogs are AlertDialogs in their own windows, so placing them in the Box only ties
        // their presence to the flags.
        Box(modifier = Modifier.fillMaxSize()) {
            if (showDialog.value) {
                FieldDialog()
            }
            if (deleteDialog.value) {
                DeleteDialog()
            }
            Column {
                // weight(1f) gives the list all the height left over, which keeps AddChapterBottom
                // pinned at the bottom. The whole body is a single item, so it is never split
                // lazily.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .background(color = colorResource(id = R.color.grey_f0f0f3))
                        .padding(start = 16.dp, end = 16.dp)
                ) {
                    item {
                        EditNovelScreenBody(
                            chapters = chapters,
                            title = title,
                            description = description,
                            coverPage = coverPage,
                            navController = navController
                        )
                    }
                }

                AddChapterBottom(
                    navController = navController,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }

    /**
     * Divider plus a full-width rounded button that runs the same new-chapter action as the sheet.
     */
    @Composable
    fun AddChapterBottom(navController: NavHostController, modifier: Modifier) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top
        ) {
            HorizontalDividerWithSpacer(
                modifier = Modifier
                    .fillMaxWidth()
            )
            Button(
                onClick = {
                    NewChapterAction(navController, this@EditNovelComposeActivity)()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(colorResource(R.color.green_custom1))
            ) {
                Text(
                    text = stringResource(id = R.string.new_chapter),
                    modifier = Modifier.padding(vertical = 8.dp)
                )
            }
        }
    }

    /**
     * Both launchers are registered during composition, before the visibility check, so they stay
     * registered while the sheet is hidden. A denied camera permission does nothing.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun CameraBottom() {
        val scope = rememberCoroutineScope()
        val cameraPermissionLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                openCamera.value = true
            }
        }

        // A null uri, as when the picker is cancelled, is ignored. Otherwise the sheet closes and
        // the image is decoded on the main thread through MediaStore. It then goes into the view
        // model and is read back before conversion and upload.
        val getContent = rememberLauncherForActivityResult(contract = ActivityResultContracts.GetContent() ) { uri: Uri? ->
            uri?.let {
                showBottomSheet.value = false
                val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                mViewModel.updateBitmap(bitmap)
                // ImageSaveHelper reports the preview bitmap and the multipart file through two
                // callbacks that write uploadedImage and fileImage.
                mViewModel.bitmap.value?.let { bitmap -> ImageSaveHelper().convertBitmap(
                    this,bitmap,"coverPage",
                    { image -> uploadedImage.value = image },
                    { file -> fileImage.value = file }
                )
                         // updateCoverPage reads fileImage.value at the moment of the call. The
                         // upload therefore carries the new file only if convertBitmap has already
                         // invoked the file callback; otherwise it sends the earlier value,
                         // possibly null.
                         updateCoverPage()
                }
            }
        }

        if(showCameraSheet.value) {
            ModalBottomSheet(
                onDismissRequest = {
                    showCameraSheet.value = false
                },
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(16.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(horizontal = 16.dp, vertical = 10.dp)
                    ) {
                        CommonText(
                            text = stringResource(id = R.string.choose_photo_source),
                            color = colorResource(R.color.grey_77),
                            style = MaterialTheme.typography.bodyLarge.copy(fontSize = 12.sp, fontWeight = FontWeight.W600),
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // Checks the permission first and asks for it only when it is missing.
                        // Both paths end in openCamera = true, directly or from the launcher
                        // callback.
                        Button(
                            onClick = {
                                val permissionCheck =
                                    ContextCompat.checkSelfPermission(
                                        applicationContext,
                                        Manifest.permission.CAMERA
                                    )
                                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                    // Permission not granted, request the permission
                                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                                } else {
                                    // Permission already granted, open the camera
                                    openCamera.value = true
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.default_color))
                        ) {
                            CommonText(text = stringResource(id = R.string.camera))
                        }

                        Spacer(modifier = Modifier.height(8.dp))
                        Button(
                            onClick = {
                                scope.launch {
                                    // The picker is filtered to any image MIME type.
                                    getContent.launch("image/*")
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.default_color))
                        ) {
                            CommonText(text = stringResource(id = R.string.photos))
                        }

                        Spacer(modifier = Modifier.height(16.dp))
                        Button(
                            onClick = {
                                scope.launch {
                                    showCameraSheet.value = false
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.default_color))
                        ) {
                            CommonText(text = stringResource(id = R.string.cancel))
                        }
                    }
                }
            }
        }

    }

    /**
     * The camera controller is remembered for as long as this composable stays composed. It is
     * built on the application context with only image capture enabled, and handed to
     * BottomBarCameraContent.
     */
    @Composable
    fun BottomBar(navController: NavHostController) {
        val density = LocalDensity.current

        val cameraController = remember {
            LifecycleCameraController(applicationContext).apply {
                setEnabledUseCases(CameraController.IMAGE_CAPTURE)
            }
        }

        // Once the camera opens, both bottom sheets are closed
        LaunchedEffect(openCamera.value) {
            if (openCamera.value) {
                showCameraSheet.value = false
                showBottomSheet.value = false
            }
        }

        // The negative offset makes the camera content slide in from 40dp above its place and
        // slide back up the same distance on exit. density converts that 40dp to pixels.
        AnimatedVisibility(
            visible = openCamera.value,
            enter = slideInVertically(initialOffsetY = { with(density) { -40.dp.roundToPx() } }),
            exit = slideOutVertically(targetOffsetY = { with(density) { -40.dp.roundToPx() } })
        ) {
            BottomBarCameraContent(cameraController, this@EditNovelComposeActivity)
        }
    }



    /**
     * The menu is offset by two sixths of the screen width. On a 360dp-wide screen that is 360 / 6
     * = 60dp, times 2 = 120dp to the right. Its height stays between 10 and 350dp. The same sizing
     * applies to the language and status menus.
     */
    @Composable
    fun GenreDropDownMenu() {
        val genres = MasterConfigObj.getAllGenre()
        val screenWidthDp = LocalConfiguration.current.screenWidthDp
        val textFieldSize = screenWidthDp.dp / 6

        if (genreExpanded.value) {
            DropdownMenu(
                expanded = true,
                onDismissRequest = { genreExpanded.value = false },
                modifier = Modifier
                    .heightIn(min = 10.dp, max = 350.dp),
                offset = DpOffset(textFieldSize * 2, 0.dp)
            ) {
                with(GenreDropDownContent(genres, this@EditNovelComposeActivity)) { invoke() }
            }
        }
    }

    /**
     * Lists MasterConfigObj's supported languages while languageExpanded is true. Dismissing only
     * clears the flag.
     */
    @Composable
    fun LanguageDropDownMenu() {
        val lang = MasterConfigObj.getSupportedLang()
        val screenWidthDp = LocalConfiguration.current.screenWidthDp
        val textFieldSize = screenWidthDp.dp / 6

        if (languageExpanded.value) {
            DropdownMenu(
                expanded = true,
                onDismissRequest = { languageExpanded.value = false },
                modifier = Modifier
                    .heightIn(min = 10.dp, max = 350.dp)
                    .wrapContentWidth(),
                offset = DpOffset(textFieldSize * 2, 0.dp)
            ) {
                LanguageDropDownContent(lang, this@EditNovelComposeActivity)(this)
            }
        }
    }

    /**
     * Lists every status from MasterConfigObj while statusExpanded is true. Dismissing only clears
     * the flag.
     */
    @Composable
    fun StatusDropDownMenu() {
        val allStatus = MasterConfigObj.getAllStatus()
        val screenWidthDp = LocalConfiguration.current.screenWidthDp
        val textFieldSize = screenWidthDp.dp / 6

        if (statusExpanded.value) {
            DropdownMenu(
                expanded = true,
                onDismissRequest = { statusExpanded.value = false },
                modifier = Modifier
                    .heightIn(min = 10.dp, max = 350.dp)
                    .wrapContentWidth(),
                offset = DpOffset(textFieldSize * 2, 0.dp)
            ) {
                StatusDropDownContent(allStatus, this@EditNovelComposeActivity)(this)
            }
        }
    }

    /**
     * Confirming calls deleteNovel, which sends publishStatus "D". Cancel, back and tapping
     * outside only clear deleteDialog.
     */
    @Composable
    fun DeleteDialog() {
        AlertDialog(
            onDismissRequest = { deleteDialog.value = false },
            confirmButton = {
                Button(onClick = {
                    deleteNovel()
                }, colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)) {
                    Text(stringResource(R.string.commit), style = MaterialTheme.typography.titleLarge.copy(fontSize = 18.sp, fontWeight = FontWeight.W600))
                }
            },
            dismissButton = {
                Button(onClick = {
                    deleteDialog.value = false
                }, colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)) {
                    Text(stringResource(R.string.cancel), style = MaterialTheme.typography.titleLarge.copy(fontSize = 18.sp, fontWeight = FontWeight.W600))
                }
            },
            title = {
                Text(stringResource(R.string.delete), style = MaterialTheme.typography.titleLarge.copy(fontSize = 16.sp, fontWeight = FontWeight.W600))
            },
            text = {
                Text("Drafts will be deleted after 7 days. Before that, they can be easily modified.", style = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp))
            },
            containerColor = Color.White,
            properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
        )
    }

    /**
     * Edits the title when type is 0 and the description for any other type. The buffer is seeded
     * from novelInfo whenever this body composes, with null becoming "".
     */
    @Composable
    fun FieldDialog() {
        val title = novelInfo.value?.title
        val description = novelInfo.value?.description
        if (type.intValue == 0) {
            inputField.value = title ?: ""
        } else {
            inputField.value = description ?: ""
        }
        val stringResourceId = if (type.intValue == 0) {
            stringResource(id = R.string.title)
        } else {
            stringResource(id = R.string.description)
        }
        // The edit_field format string receives the localized field name, for example the title
        // string when type is 0.
        val inputFieldLabel = stringResource(id = R.string.edit_field, stringResourceId)
        // The error string matching the field is given to SaveEditAction together with this
        // dialog's scope. That action object serves directly as the confirm button's click
        // handler.
        val inputError = stringResource(if (type.intValue == 0) R.string.please_fill_in_title else R.string.please_fill_in_description)
        // The title editor is single-line and wraps its height. The description editor is
        // multi-line at a fixed 250dp.
        AlertDialog(
            onDismissRequest = { showDialog.value = false },
            confirmButton = {
                Button(onClick = SaveEditAction(this, inputError), colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)) {
                    Text(stringResource(R.string.commit), style = MaterialTheme.typography.titleLarge.copy(fontSize = 18.sp, fontWeight = FontWeight.W600))
                }
            },
            dismissButton = {
                Button(onClick = {
                    showDialog.value = false
                }, colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)) {
                    Text(stringResource(R.string.cancel), style = MaterialTheme.typography.titleLarge.copy(fontSize = 18.sp, fontWeight = FontWeight.W600))
                }
            },
            title = {
                Text(inputFieldLabel, style = MaterialTheme.typography.titleLarge.copy(fontSize = 16.sp, fontWeight = FontWeight.W600))
            },
            text = {
                LargeAreaInputField(
                    modifier = if (type.intValue == 0) Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp)
                        .background(color = Color.White, shape = RectangleShape)
                    else Modifier
                        .fillMaxWidth()
                        .height(250.dp)
                        .padding(horizontal = 16.dp)
                        .background(color = Color.White, shape = RectangleShape),
                    singleLine = type.intValue == 0,
                    value = inputField.value,
                    hint = "",
                    onValueChange = { newText ->
                        inputField.value = newText
                    },
                    textStyle = MaterialTheme.typography.bodyLarge.copy(color = colorResource(R.color.black_3a3a3c), fontSize = 16.sp),
                    hintTextStyle = MaterialTheme.typography.bodyLarge.copy(fontSize = 16.sp)
                )
            },
            containerColor = Color.White,
            properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
        )
    }


    /**
     * Keeps the order of the tags; an empty list gives an empty list.
     */
    fun convertTagsToListString(tagInfos: List<TagInfo>): List<String> {
        return tagInfos.map { tagInfo -> tagInfo.tag }
    }

    /**
     * Type 2 is the only saveEdit branch that attaches fileImage, so the cover goes up with
     * otherwise unchanged fields.
     */
    fun updateCoverPage() {
        type.intValue = 2
        saveEdit()
    }

    /**
     * Sends every current field unchanged, with publishStatus "D" and the current fileImage. Type
     * 9 is set first so the response handlers read it.
     */
    fun deleteNovel() {
        type.intValue = 9
        editViewModel.editNovel(
            NovelEditRequest(
                titleId = (novelInfo.value?.encodedId ?: ""),
                title = novelInfo.value?.title,
                description = novelInfo.value?.description,
                genreId = novelInfo.value?.genreId,
                language = novelInfo.value?.language,
                publishStatus = "D",
                status = novelInfo.value?.status,
                tags = convertTagsToListString(allTags.toImmutableList())
            ), fileImage.value
        )
    }

    /**
     * Toggles publication. "P" is sent as "DF" under type 7; any other status, null included, is
     * sent as "P" under type 8. For example, a draft "DF" goes out as "P" with type 8.
     */
    fun publishChapter() {
        val publishStatus = novelInfo.value?.publishStatus
        type.intValue = if (publishStatus == "P") 7 else 8
        editViewModel.editNovel(
            NovelEditRequest(
                titleId = (novelInfo.value?.encodedId ?: ""),
                title = novelInfo.value?.title,
                description = novelInfo.value?.description,
                genreId = novelInfo.value?.genreId,
                language = novelInfo.value?.language,
                publishStatus = if (novelInfo.value?.publishStatus == "P") "DF" else "P", //There are two publishing action, P (published), DF (draft)
                status = novelInfo.value?.status,
                tags = convertTagsToListString(allTags.toImmutableList())
            ), fileImage.value
        )
    }

    /**
     * Each branch resends all of novelInfo and replaces at most one field: 0 the title and 1 the
     * description (both from inputField), 2 attaches the image, and 4, 5 and 6 take the genre,
     * language and status ids. Branch 3 replaces nothing. Any other type sends nothing.
     */
    fun saveEdit() {
        when (type.intValue) {
            0 -> editViewModel.editNovel(
                NovelEditRequest(
                    titleId = (novelInfo.value?.encodedId ?: ""),
                    title = inputField.value,
                    description = novelInfo.value?.description,
                    genreId = novelInfo.value?.genreId,
                    language = novelInfo.value?.language,
                    publishStatus = novelInfo.value?.publishStatus,
                    status = novelInfo.value?.status,
                    tags = convertTagsToListString(allTags.toImmutableList())
                ), null
            )

            1 -> editViewModel.editNovel(
                NovelEditRequest(
                    titleId = (novelInfo.value?.encodedId ?: ""),
                    title = novelInfo.value?.title,
                    description = inputField.value,
                    genreId = novelInfo.value?.genreId,
                    language = novelInfo.value?.language,
                    publishStatus = novelInfo.value?.publishStatus,
                    status = novelInfo.value?.status,
                    tags = convertTagsToListString(allTags.toImmutableList())
                ), null
            )

            2 -> editViewModel.editNovel(
                NovelEditRequest(
                    titleId = (novelInfo.value?.encodedId ?: ""),
                    title = novelInfo.value?.title,
                    description = novelInfo.value?.description,
                    genreId = novelInfo.value?.genreId,
                    language = novelInfo.value?.language,
                    publishStatus = novelInfo.value?.publishStatus,
                    status = novelInfo.value?.status,
                    tags = convertTagsToListString(allTags.toImmutableList())
                ), fileImage.value
            )

            3 -> editViewModel.editNovel(
                NovelEditRequest(
                    titleId = (novelInfo.value?.encodedId ?: ""),
                    title = novelInfo.value?.title,
                    description = novelInfo.value?.description,
                    genreId = novelInfo.value?.genreId,
                    language = novelInfo.value?.language,
                    publishStatus = novelInfo.value?.publishStatus,
                    status = novelInfo.value?.status,
                    tags = convertTagsToListString(allTags.toImmutableList())
                ), null
            )

            // An unset selectedGenreId sends "" as genreId, and the same holds for the language
            // and status ids in branches 5 and 6.
            4 -> editViewModel.editNovel(
                NovelEditRequest(
                    titleId = (novelInfo.value?.encodedId ?: ""),
                    title = novelInfo.value?.title,
                    description = novelInfo.value?.description,
                    genreId = selectedGenreId.value,
                    language = novelInfo.value?.language,
                    publishStatus = novelInfo.value?.publishStatus,
                    status = novelInfo.value?.status,
                    tags = convertTagsToListString(allTags.toImmutableList())
                ), null
            )

            5 -> editViewModel.editNovel(
                NovelEditRequest(
                    titleId = (novelInfo.value?.encodedId ?: ""),
                    title = novelInfo.value?.title,
                    description = novelInfo.value?.description,
                    genreId = novelInfo.value?.genreId,
                    language = selectedLangId.value,
                    publishStatus = novelInfo.value?.publishStatus,
                    status = novelInfo.value?.status,
                    tags = convertTagsToListString(allTags.toImmutableList())
                ), null
            )

            6 -> editViewModel.editNovel(
                NovelEditRequest(
                    titleId = (novelInfo.value?.encodedId ?: ""),
                    title = novelInfo.value?.title,
                    description = novelInfo.value?.description,
                    genreId = novelInfo.value?.genreId,
                    language = novelInfo.value?.language,
                    publishStatus = novelInfo.value?.publishStatus,
                    status = selectedStatusId.value,
                    tags = convertTagsToListString(allTags.toImmutableList())
                ), null
            )

            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {

    }

    /**
     * Reads the parent graph's route from this back stack entry. Without a parent route it returns
     * koinViewModel() at once. getBackStackEntry throws IllegalArgumentException when that route
     * is not on the back stack. Both returns call koinViewModel() with default arguments, so the
     * view model resolves against the current LocalViewModelStoreOwner.
     */
    @Composable
    inline fun <reified T : ViewModel> NavBackStackEntry.sharedViewModel(
        navController: NavController,
    ): T {
        val navGraphRoute = destination.parent?.route ?: return koinViewModel()
        val parentEntry = remember(this) {
            navController.getBackStackEntry(navGraphRoute)
        }
        return koinViewModel()
    }

}

/** The edit response carries the updated novel as its data. */
private val BaseModel<*>.novel: NovelDetails?
    get() = data?.let { Gson().run { fromJson(toJson(it), NovelDetails::class.java) } }
