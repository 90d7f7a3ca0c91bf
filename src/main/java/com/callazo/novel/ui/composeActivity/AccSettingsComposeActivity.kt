/*
 * Shows an account settings screen and sends the user's profile edits through ProfileViewModel.
 * The profile loaded by getProfile fills userProfileState, and the rows read from that state.
 * Tapping a row opens one of four editors: the text dialog, the gender menu, the calendar, or the
 * picture bottom sheet. Every edit first records which field it touches in currentSelection and
 * the sent values in currentRequest, and only then calls the view model. updateBasedOnSelection
 * uses that pair to copy the saved value into the shown profile. Most fields are Compose state,
 * written from callbacks and read by the composables.
 */
package com.callazo.novel.ui.composeActivity

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.maxkeppeker.sheets.core.models.base.UseCaseState
import com.maxkeppeler.sheets.calendar.CalendarDialog
import com.maxkeppeler.sheets.calendar.models.CalendarConfig
import com.maxkeppeler.sheets.calendar.models.CalendarSelection
import com.maxkeppeler.sheets.calendar.models.CalendarStyle
import com.callazo.novel.R
import com.callazo.novel.data.model.LoginUserInfo
import com.callazo.novel.data.model.MasterConfigObj
import com.callazo.novel.data.model.UpdateProfileRequest
import com.callazo.novel.data.newrepository.NetworkState
import com.callazo.novel.ui.activity.ui.theme.NovelplusandroidTheme
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.ImageSaveHelper
import com.callazo.novel.ui.common.LoadImage
import com.callazo.novel.ui.common.TopBar
import com.callazo.novel.ui.newviewmodel.ProfileViewModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.ComposeAccSettingsDialogs
import app.dialog.ProgressDialogs

class AccSettingsComposeActivity : BaseComposeActivity() {
    val mViewModel: ProfileViewModel by viewModel()
    /**
     * Stays null until a profile response with status "1000" arrives; until then every row shows
     * an empty string through orEmpty.
     */
    var userProfileState = mutableStateOf<LoginUserInfo?>(null)
    /**
     * Assigned only in initObservables, so the network observer can only show or dismiss it after
     * that method has run.
     */
    lateinit var progressDialog: Dialog
    val dialogs = ComposeAccSettingsDialogs(this)
    var expanded = mutableStateOf(false)
    var itemHeight = mutableStateOf(0.dp)
    var pressOffset = mutableStateOf(DpOffset.Zero)
    var rowHeight = mutableStateOf(0.dp)
    var selectedOption = mutableStateOf("")
    var selectedOptionKey = mutableStateOf("")
    /**
     * Epoch milliseconds of the picked birthday; it starts at the current time and is formatted as
     * yyyy-MM-dd before it is sent.
     */
    private var selectedDate = mutableLongStateOf(System.currentTimeMillis())
    /**
     * Holds the values of the last edit. updateBasedOnSelection reads only the field that matches
     * currentSelection.
     */
    private var currentRequest = UpdateProfileRequest()
    /**
     * Row number of the last edit, using the numbers passed to fieldNInput, plus PROFILE_PIC for
     * the picture. The initial -2 matches no row and would fall to the picture branch of
     * updateBasedOnSelection.
     */
    private var currentSelection = -2
    var calendarState = UseCaseState()
    private var showBottomSheet = mutableStateOf(false)
    var uploadedImage = mutableStateOf<Bitmap?>(null)
    /**
     * Plain flag, not Compose state. It is set after a picture update and cleared by
     * profilePictureField the next time it draws the bitmap.
     */
    private var isUploaded = false
    var openCamera = mutableStateOf(false)
    /**
     * Multipart form part built from the chosen picture; updateProfilePicture uploads whatever
     * this holds.
     */
    var fileImage = mutableStateOf<MultipartBody.Part?>(null)

    /**
     * Saves the submitted request and row number before updateProfile runs, so the result can
     * later be written back into the right field.
     */
    private val onDialogClickAction = object : ComposeAccSettingsDialogs.OnAccSettingsClickListener {
        override fun onSubmit(userInfo: UpdateProfileRequest, selection: Int) {
            currentRequest = userInfo
            currentSelection = selection
            mViewModel.updateProfile(userInfo)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Collects the update result for the whole activity, not just while a single row is on
            // screen.
            val updateResponse = mViewModel.updateProfileResponse.collectAsStateWithLifecycle()
            // Keyed on the response value, so the effect restarts for each new result. It runs
            // ProfileUpdateCoroutine, built from the state and the activity, inside the effect's
            // coroutine scope.
            LaunchedEffect(updateResponse.value) {
                ProfileUpdateCoroutine(updateResponse, this@AccSettingsComposeActivity)(this)
            }
            NovelplusandroidTheme {
                AccountSettingsScreen()
            }
        }
        // Called after setContent. The result comes back through getProfileResponse, which
        // AccountSettingsContent collects.
        mViewModel.getProfile()
        dialogs.setOnAccSettingsClickListener(onDialogClickAction)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Composable
    fun AccountSettingsContent(paddingValues: PaddingValues) {
        val profileResponse = mViewModel.getProfileResponse.collectAsStateWithLifecycle().value
        LaunchedEffect(profileResponse) {
            // A null response or any status other than "1000" leaves the shown profile as it is.
            if (profileResponse != null && profileResponse.statusCode == "1000") {
                val data = profileResponse.data
                // Runs once for each new successful profile response, so the shown profile is set
                // to the server's user only when a response arrives.
                userProfileState.value = data?.user
            }
        }
        LazyColumn(
            modifier = Modifier
                .padding(top = 54.dp)
                .fillMaxHeight()
                .background(colorResource(R.color.grey_f0f0f3))
                .padding(horizontal = 16.dp),
            contentPadding = PaddingValues(0.dp)
        ) {
            // The numbers passed to fieldNInput identify the fields: 0 email, 1 mobile, 3 display
            // name, 4 gender, BIRTHDAY (5) birthday and 6 about. The same numbers pick the editor
            // on tap and the branch in updateBasedOnSelection, so all three places must change
            // together.
            item {
                val userInfo = userProfileState.value
                profilePictureField()
                fieldNInput("Display Name", userInfo?.displayName.orEmpty(), 3)
                fieldNInput("Gender", userInfo?.gender.orEmpty(), 4)
                // Composed directly under the gender row but shows nothing until expanded is true.
                GenderDropDown()
                fieldNInput("Birthday", userInfo?.birthday.orEmpty(), BIRTHDAY)
                // Shows nothing until the birthday row calls calendarState.show.
                CustomCalendarView()
                fieldNInput("About", userInfo?.about.orEmpty(), 6)
            }
            item {
                val userInfo = userProfileState.value
                fieldNInput("Email", userInfo?.email.orEmpty(), 0)
                fieldNInput("Mobile No", userInfo?.mobileNo.orEmpty(), 1)
            }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun AccountSettingsScreen() {
        val density = LocalDensity.current
        // Remembered, so one camera controller survives recompositions. It is built on the
        // application context with only image capture enabled.
        val controller = remember {
            LifecycleCameraController(applicationContext).apply {
                setEnabledUseCases(CameraController.IMAGE_CAPTURE)
            }
        }
        // Hides the picture bottom sheet as soon as the camera preview opens, so the two are never
        // shown together.
        LaunchedEffect(openCamera.value) {
            if (openCamera.value) {
                showBottomSheet.value = false
            }
        }
        Scaffold(
            topBar = { TopBar(stringResource(R.string.account_settings)) }
        ) { paddingValues ->
            TopBar(stringResource(R.string.account_settings))
            AccountSettingsContent(paddingValues)
            dialogs.AccSettingsDialog()
            AnimatedVisibility(
                visible = openCamera.value,
                enter = slideInVertically { with(density) { -40.dp.roundToPx() } },
                exit = slideOutVertically { with(density) { -40.dp.roundToPx() } }
            ) {
                // The preview with its capture and close controls.
                CameraContent(controller, this@AccSettingsComposeActivity)
            }
        }
    }

    /**
     * Shows the picture source sheet and owns the two launchers it uses. Both launchers must be
     * registered during composition, which is why they live here.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun bottomScaffold() {
        val bottomSheetState = rememberModalBottomSheetState()
        val coroutineScope = rememberCoroutineScope()
        val getCameraImage =
            rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                if (granted) {
                    openCamera.value = true
                }
            }
        val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent())
        {
            // GetContent returns a null uri when the user backs out without picking, so nothing
            // happens in that case.
            if (it != null) {
                showBottomSheet.value = false
                val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, it)
                mViewModel.updateBitmap(bitmap)
                // The first callback of convertBitmap sets the bitmap shown in the picture row,
                // and the second sets fileImage. updateProfilePicture then uploads that fileImage.
                mViewModel.bitmap.value?.let { bitmap ->
                    ImageSaveHelper().convertBitmap(this@AccSettingsComposeActivity,
                        bitmap,
                        "profileImage",
                        { uploadImage -> uploadedImage.value = uploadImage },
                        { multipartImage -> fileImage.value = multipartImage })
                    updateProfilePicture()
                }
            }
        }

        // The sheet is only in the composition while the flag is true; dismissing it clears the
        // flag, which removes it.
        if (showBottomSheet.value) {
            ModalBottomSheet(
                onDismissRequest = {
                    showBottomSheet.value = false
                }
            ) {
                BottomSheetContent(
                    galleryLauncher,
                    coroutineScope,
                    bottomSheetState,
                    this@AccSettingsComposeActivity,
                    getCameraImage
                )
            }
        }
    }

    @Composable
    fun CustomCalendarView() {
        CalendarDialog(
            state = calendarState,
            selection = CalendarSelection.Date { date ->
                val calendar = Calendar.getInstance()
                // The calendar reports a 1-based month while Calendar counts from 0. For example,
                // 15 March 2000 becomes set(2000, 2, 15). The time of day stays at the current
                // time, but only the date is formatted later.
                calendar.apply {
                    set(date.year, date.monthValue - 1, date.dayOfMonth)
                }

                selectedDate.longValue = calendar.timeInMillis
                // Sends the birthday as soon as a date is picked; there is no separate confirm
                // step.
                updateBirthday()
            },
            config = CalendarConfig(
                style = CalendarStyle.MONTH,
                monthSelection = true,
                yearSelection = true
            )
        )
    }

    /**
     * Writes the date into currentRequest for the later write-back. The request it sends sets only
     * the birthday, for example "2000-03-15".
     */
    private fun updateBirthday() {
        currentSelection = BIRTHDAY
        currentRequest.birthday = convertLongToDateString()
        mViewModel.updateProfile(
            UpdateProfileRequest(
                birthday = convertLongToDateString()
            )
        )
    }

    /**
     * Same pattern as updateBirthday: row 4 is recorded and the request sets only the gender,
     * using selectedOptionKey rather than the shown label.
     */
    fun updateGender() {
        currentSelection = 4
        currentRequest.gender = selectedOptionKey.value
        mViewModel.updateProfile(
            UpdateProfileRequest(
                gender = selectedOptionKey.value
            )
        )
    }

    private fun convertLongToDateString(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // SimpleDateFormat.format accepts a Number and treats it as epoch milliseconds, so the
        // Long in the state can be passed directly.
        return dateFormat.format(selectedDate.value)
    }

    /**
     * Opens the shared text dialog for the given row number, prefilled with the row's current
     * text.
     */
    fun showInputDialog(selection: Int, text: String) {
        dialogs.showDialog.value = true
        dialogs.selectedType.intValue = selection
        dialogs.inputValue.value = text
    }

    // Copies the value that was just saved on the server into the shown profile.
    fun updateBasedOnSelection() {
        // Gender and birthday are not edited in the text dialog, so only the text-dialog branches
        // clear inputValue. PROFILE_PIC, the initial -2 and any other number take the else branch,
        // which sets isUploaded so the picture row draws the uploaded bitmap. At the end the value
        // is set to null before the copy is assigned, so the state always sees a change even if
        // the copy equals the old object.
        when (currentSelection) {
            0 -> {
                userProfileState.value?.email = currentRequest.email
                dialogs.inputValue.value = ""
            }
            1 -> {
                userProfileState.value?.mobileNo = currentRequest.mobileNo
                dialogs.inputValue.value = ""
            }
            3 -> {
                userProfileState.value?.displayName = currentRequest.displayName
                dialogs.inputValue.value = ""
            }
            4 -> {
                userProfileState.value?.gender = currentRequest.gender
            }
            BIRTHDAY -> {
                userProfileState.value?.birthday = currentRequest.birthday
            }
            6 -> {
                userProfileState.value?.about = currentRequest.about
                dialogs.inputValue.value = ""
            }
            else -> {
                userProfileState.value?.profileImg = uploadedImage.value.toString()
                isUploaded = true
            }
        }
        // The fields change inside the held object, which Compose does not see; a new object in the
        // state makes the rows show the saved value.
        userProfileState.value = userProfileState.value?.copy().also { userProfileState.value = null }
    }

    @Composable
    fun GenderDropDown() {
        val configuration = LocalConfiguration.current
        // Divides the screen width into sixths and offsets the menu by two of them. On a 360dp
        // screen that is 60dp each, so the menu sits 120dp from the left.
        val gendersWidth = configuration.screenWidthDp.dp / 6
        if (expanded.value) {
            DropdownMenu(
                expanded = true,
                onDismissRequest = {
                    expanded.value = false
                },
                modifier = Modifier
                    .heightIn(10.dp, 350.dp),
                offset = DpOffset(
                    gendersWidth * 2,
                    0.dp,
                )
            ) {
                // A null gender list from the configuration leaves the open menu empty.
                MasterConfigObj.getConfigGenders()?.forEachIndexed { _, data ->
                    DropdownMenuItem(
                        text = { GenderItemText(data) },
                        onClick = GenderOptionSelect(this@AccSettingsComposeActivity, data),
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }
    }

    @Composable
    fun sectionTitleText(text: String) {
        val color = colorResource(id = R.color.default_color)
        val textStyle = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
        val modifier = Modifier.fillMaxWidth()
        CommonText(
            text = text,
            color = color,
            textStyle = textStyle,
            textAlign = TextAlign.Start,
            modifier = modifier
                .padding(horizontal = 4.dp)
                .padding(top = 16.dp, bottom = 4.dp)
        )
    }

    @Composable
    fun fieldNInput(text: String, inputText: String, selection: Int = 0) {
        val localDensity = LocalDensity.current
        val value = remember { mutableStateOf("") }
        // Overwritten on every recomposition, so the row always shows the latest inputText. The
        // remembered holder lets the tap handler read the current text.
        value.value = inputText
        val modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .onGloballyPositioned { coordinates ->
                if (selection == 4) {
                    // Only the gender row records its measured height, converted from pixels to
                    // dp.
                    itemHeight.value = with(localDensity) { coordinates.size.height.toDp() }
                }
            }
            .pointerInput(true) {
                detectTapGestures(onTap = { offset ->
                    when (selection) {
                        4 -> {
                            // The tap position is stored in dp before the gender menu opens.
                            pressOffset.value = DpOffset(offset.x.toDp(), offset.y.toDp())
                            expanded.value = true
                        }
                        BIRTHDAY -> calendarState.show()
                        else -> showInputDialog(selection, value.value)
                    }
                })
            }
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CommonText(
                text = text,
                textAlign = TextAlign.Start,
                modifier = Modifier.padding(vertical = 2.dp)
            )
            Spacer(Modifier.weight(1f))
            CommonText(
                text = value.value,
                color = colorResource(R.color.grey_77),
                textStyle = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.End,
                modifier = Modifier
                    .padding(vertical = 2.dp)
                    .wrapContentWidth()
            )
        }
    }

    @Composable
    fun profilePictureField() {
        val profileImg = userProfileState.value?.profileImg
        val modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .clickable {
                // Any tap on the picture row opens the source sheet that bottomScaffold draws.
                showBottomSheet.value = true
            }
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CommonText(
                text = stringResource(R.string.profile_pic),
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .padding(vertical = 2.dp)
                    .weight(1f)
            )
            val uploaded = uploadedImage.value
            // The uploaded bitmap wins only for the draw right after an upload. Resetting the flag
            // during composition means a later recomposition goes back to loading the profileImg
            // url.
            if (isUploaded && uploaded != null) {
                LoadImage(
                    url = null,
                    bitmap = uploaded,
                    modifier = Modifier.width(80.dp)
                        .height(80.dp)
                        .clip(CircleShape),
                    placeholderType = 1
                )
                isUploaded = false
            } else {
                LoadImage(
                    url = profileImg,
                    modifier = Modifier.width(80.dp)
                        .height(80.dp)
                        .clip(CircleShape),
                    placeholderType = 1
                )
            }
        }
        // Composed inside this row's composable, so the sheet and launchers exist whenever the
        // picture row is on screen.
        bottomScaffold()
    }

    override fun initObservables() {
        // Created before the observer is attached, so every network state can show or dismiss it.
        progressDialog = ProgressDialogs.progressDialog(this, "", "")
        mViewModel.networkState.observe(this) {
            // A progress dialog covers LOADING. NO_NETWORK hides it and shows a short toast, and
            // every other state just hides it.
            when (it) {
                NetworkState.LOADING -> {
                    progressDialog.show()
                }
                NetworkState.NO_NETWORK -> {
                    progressDialog.dismiss()
                    Toast.makeText(this,
                        getString(R.string.no_internet_connection),
                        Toast.LENGTH_SHORT).show()
                }
                else -> {
                    progressDialog.dismiss()
                }
            }
        }
    }

    override fun removeObservables() {
        // Removes every observer registered with this activity as the owner, including the one
        // from initObservables.
        mViewModel.networkState.removeObservers(this)
    }

    companion object {
        /**
         * Sits between gender (4) and about (6) in the row numbering used by fieldNInput.
         */
        private const val BIRTHDAY = 5
        /**
         * Not one of the row numbers, so updateBasedOnSelection handles it in its else branch.
         */
        private const val PROFILE_PIC = 99
    }

    internal fun updateProfilePicture() {
        // The selection is set even if fileImage is still null. In that case no upload is sent.
        currentSelection = PROFILE_PIC
        fileImage.value?.let { mViewModel.updateProfileImage(it) }
    }

    @Throws(IOException::class)
    private fun convertPhoto(context: Context, isCamera: Boolean, uri: Uri?) {
        // For content uris this is the display name, not a full path, so the camera branch treats
        // it as a file name inside the app's pictures folder.
        val path = getPathFromUri(context, uri)
        val file = if (isCamera) {
            File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), path)
        } else {
            // Gallery picks are copied into the cache, because a content uri may not point to a
            // readable file path.
            uriToFile(context, uri)
        }
        file?.let { photoFile ->
            val requestBody = photoFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            MultipartBody.Part.createFormData("profileImage", photoFile.name, requestBody)
        }
    }

    @Throws(IOException::class)
    private fun createImageUri(context: Context): Uri {
        // The timestamp pattern is 15 characters. createTempFile adds a unique part between this
        // prefix and the .png suffix.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val file = File.createTempFile("PNG_${timeStamp}_", ".png", storageDir)
        // The authority string must match the FileProvider declared in the app manifest, or
        // getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            Objects.requireNonNull(applicationContext),
            "com.callazo.novel.provider",
            file
        )
        return uri!!
    }

    private fun getPathFromUri(context: Context, uri: Uri?): String? {
        val projection = arrayOf("_display_name")
        var path: String? = null
        // Only content and file schemes give a name. A null uri, another scheme, or an empty
        // cursor returns null.
        if (uri != null && "content" == uri.scheme) {
            val cursor = context.contentResolver.query(uri, projection, null, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws if the provider leaves out the display name
                    // column.
                    path = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"))
                }
                cursor.close()
            }
        } else if (uri != null && "file" == uri.scheme) {
            path = uri.path
        }
        return path
    }

    private fun hasCameraPermission(context: Context): Boolean {
        // Checks the runtime CAMERA permission; it returns false for both denied and never-asked.
        return ContextCompat.checkSelfPermission(
            context,
            "android.permission.CAMERA"
        ) == PackageManager.PERMISSION_GRANTED
    }

    // Copies the content behind the uri into a file in the cache directory.
    @Throws(IOException::class)
    private fun uriToFile(context: Context, uri: Uri?): File? {
        // A null uri, or a provider that returns no stream, ends with null.
        val inputStream: InputStream? = if (uri != null) {
            context.contentResolver.openInputStream(uri)
        } else {
            null
        }
        inputStream?.use { input ->
            val file = File(context.cacheDir, "temp_file")
            // Both streams are closed by use, even if the copy throws an IOException, which this
            // method passes on to the caller.
            FileOutputStream(file).use { output ->
                input.copyTo(output)
            }
            return file
        }
        return null
    }
}
