/*
 * Compresses a bitmap as JPEG until it is no larger than 1 MiB or the quality floor is reached,
 * then writes it to a timestamp-named file in the app's external Pictures directory. convertBitmap
 * runs the whole path: the compression loop, createImageFile, the write, then updateBitmapAction
 * with the bitmap decoded from the written bytes, and finally saveFileAction with a multipart part
 * from convertFileToRequestBody. Errors are logged, not thrown, so a callback simply does not fire
 * when its step fails. hasCameraPermission is a separate check.
 */
package com.callazo.novel.ui.common

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Log
import androidx.core.content.ContextCompat
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class ImageSaveHelper {

    fun convertBitmap(
        context: Context,
        bitmap: Bitmap,
        paramName: String,
        updateBitmapAction: (bitmap: Bitmap?) -> Unit,
        saveFileAction: (images: MultipartBody.Part) -> Unit
    ) {
        // The name is exact to the second, so two calls in the same second produce the same file
        // name.
        val dateNow = LocalDateTime.now().format(
            DateTimeFormatter.ofPattern("yyyy_MM_dd_HH_mm_ss")
        )
        val imgFile = "np_img_$dateNow.png"
        val byteOutputStream = ByteArrayOutputStream()
        var byteImage: ByteArray? = null
        var compressQuality = 100

        // Quality starts at 100 and drops by 10 per pass. The loop stops once the output is at
        // most 1,048,576 bytes or quality falls to 10, so the lowest quality tried is 20, over at
        // most 9 passes, and the result may still exceed 1 MiB.
        do {
            // The buffer is reset so each pass measures only that attempt's output.
            byteOutputStream.reset()
            bitmap?.compress(Bitmap.CompressFormat.JPEG, compressQuality, byteOutputStream)
            byteImage = byteOutputStream.toByteArray()
            compressQuality -= 10
        } while (byteImage != null && byteImage.size > 1024 * 1024 && compressQuality > 10)
        byteOutputStream.close()

        // This can be null; the write below then throws inside the try, the error is logged, and
        // no callback fires.
        val file = createImageFile(context, imgFile)

        var outputStream: FileOutputStream? = null
        try {
            if (byteImage != null) {
                outputStream = FileOutputStream(file, true)
                outputStream.write(byteImage)
                // The caller gets the bitmap decoded from the compressed bytes, so it matches what
                // was saved.
                updateBitmapAction(byteArrayToBitmap(byteImage))
                Log.i("ImageSave", "Image saved successfully.")
            } else {
                Log.w("ImageSave", "Failed to compress image to a suitable size for saving.")
            }
        } catch (e: Exception) {
            Log.e("ImageSaveError", "Error saving image : " + e.message)
        } finally {
            // The stream is closed in finally, so it is released even when the write fails.
            outputStream?.close()
        }
        // The multipart part is built only if the file actually exists on disk after the write.
        if (file?.exists() == true) {
            Log.i("ImageSave", "Image created successfully: ${file.absolutePath}")
            convertFileToRequestBody(paramName, file, saveFileAction)
        } else {
            Log.w("ImageSave", "Image saving failed.")
        }
    }

    /**
     * This builds a path but creates nothing on disk. It returns null when external storage is not
     * mounted or getExternalFilesDir gives null.
     */
    fun createImageFile(context: Context, filename: String): File? {
        val state = Environment.getExternalStorageState()
        var file: File? = null

        if (Environment.MEDIA_MOUNTED == state) {
            // App-specific Pictures directory on external storage
            val externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            file = File(externalFilesDir, filename)
            Log.d("ImageSave", "Generated file path: ${file?.absolutePath}")
            // The path built above is thrown away when the Pictures directory is unavailable.
            if (externalFilesDir == null) {
                file = null
            }
        } else {
            Log.w("ImageSave", "External storage not available for saving image")
        }
        return file
    }

    private fun convertFileToRequestBody(
        paramName: String,
        file: File?,
        saveFileAction: (images: MultipartBody.Part) -> Unit
    ) {
        // Create RequestBody
        var requestBody: RequestBody? = null
        var image: MultipartBody.Part?
        if (file != null){
            requestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            image = MultipartBody.Part.createFormData(
                paramName,
                file.name,
                requestBody
            )
            saveFileAction(image)
        }
    }
    /**
     * BitmapFactory gives null for bytes it cannot decode, and any exception is logged and also
     * yields null.
     */
    private fun byteArrayToBitmap(byteArray: ByteArray): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
        } catch (e: Exception) {
            Log.w("ImageConvert", "Error converting byte array to bitmap: " + e.message)
        }
        return bitmap
    }
    /**
     * This only checks the current grant; it does not ask the user for permission.
     */
    fun hasCameraPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context,
            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }
}
