/*
 * Fetches the app configuration, takes a QR image URL from it, loads that image into a card with
 * Coil and lets the user save the loaded bitmap to the device gallery. The binding field also
 * serves as a token: each asynchronous step captures the binding it started with and touches views
 * only while the current binding is still that same object, so results arriving after
 * onDestroyView are dropped. qrBitmap is set by a successful image load and gates saving, while
 * the saving flag stops overlapping save jobs. Dismissing the dialog asks the host activity's ad
 * manager to show an interstitial.
 */
package app.belvezo

import android.Manifest
import android.app.Dialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.binding.ImageCardBinding
import app.resources.StringIds as StringResources
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import top.zenridor.app.QuizApplication
import top.zenridor.app.ui.MainActivity

class ServiceQrDialog : DialogFragment() {
    /**
     * Null before onCreateDialog and after onDestroyView; callbacks compare against it by
     * identity.
     */
    private var binding: ImageCardBinding? = null
    /**
     * Stays null until the Coil load succeeds, and the save path refuses to run while it is null.
     */
    private var qrBitmap: Bitmap? = null

    /**
     * Registered as a field initializer so it exists before the fragment starts, and its result
     * goes to onPermissionResult.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted -> onPermissionResult(isGranted) }

    /**
     * True while a save coroutine is running and reset in its finally block.
     */
    private var saving = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val cardBinding = ImageCardBinding.inflate(layoutInflater)
        binding = cardBinding
        cardBinding.closeButton.setOnClickListener { onCancelClick(it) }
        cardBinding.primaryButton.setOnClickListener { onSaveClick(it) }

        loadServiceConfig(cardBinding)

        return MaterialAlertDialogBuilder(requireContext()).setView(cardBinding.root).create()
    }

    private fun loadServiceConfig(cardBinding: ImageCardBinding) {
        cardBinding.qrStatusText.setText(StringResources.SERVICE_QR_LOADING)
        // Saving needs qrBitmap, so the button stays disabled until QrLoadCallback.onSuccess
        // enables it.
        cardBinding.primaryButton.isEnabled = false
        lifecycleScope.launch {
            try {
                // A host that is not MainActivity, or a detached fragment, throws here and ends up
                // in the generic catch below, showing the load-failed text.
                val activity = requireActivity() as MainActivity
                val config = activity.quizApplication.quizApi.config()
                // The config is persisted before the binding check, so it is kept even if the
                // dialog is already gone.
                activity.quizApplication.persistAppConfig(config)
                val qrUrl = config.kefuQrcodeUrl?.trim().orEmpty()
                // The views may have been replaced or destroyed while the request was running.
                if (binding !== cardBinding) return@launch
                val uri = Uri.parse(qrUrl)
                if (qrUrl.isBlank() || uri.scheme?.lowercase(Locale.ROOT) !in listOf("http", "https")) {
                    cardBinding.qrStatusText.setText(if (qrUrl.isBlank()) StringResources.SERVICE_QR_UNAVAILABLE else StringResources.SERVICE_QR_LOAD_FAILED)
                    return@launch
                }

                val imageLoader = coil.Coil.imageLoader(cardBinding.qrImage.context)
                // allowHardware(false) asks for a non-hardware bitmap so its pixels can be read
                // when it becomes qrBitmap and is PNG-encoded.
                val request = coil.request.ImageRequest.Builder(cardBinding.qrImage.context)
                    .data(qrUrl)
                    .target(cardBinding.qrImage)
                    .allowHardware(false)
                    .crossfade(true)
                    .listener(QrLoadCallback(this@ServiceQrDialog, cardBinding, cardBinding))
                    .build()
                // Returns at once, and the outcome arrives later through QrLoadCallback.
                imageLoader.enqueue(request)
            } catch (error: CancellationException) {
                // Rethrown so that cancelling the lifecycle scope is not reported as a load
                // failure.
                throw error
            } catch (error: Exception) {
                Log.w("ServiceDialog", "Failed to load customer service configuration", error)
                if (binding === cardBinding) cardBinding.qrStatusText.setText(StringResources.SERVICE_QR_LOAD_FAILED)
            }
        }
    }

    fun onCancelClick(view: View) { dismiss() }
    /**
     * Save flow: this check, then maybe a permission prompt, then saveQrToGallery.
     */
    fun onSaveClick(view: View) { checkStoragePermission() }
    fun onPermissionResult(isGranted: Boolean) {
        if (isGranted) saveQrToGallery()
        else showNotice(getString(StringResources.SERVICE_QR_SAVE_TITLE), getString(StringResources.SERVICE_QR_PERMISSION_DENIED))
    }
    private fun checkStoragePermission() {
        if (qrBitmap == null) {
            showNotice(getString(StringResources.SERVICE_QR_NOT_READY_TITLE), getString(StringResources.SERVICE_QR_NOT_READY_MESSAGE))
            return
        }
        val hasPermission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

        // Only below Android Q is the write permission requested. On API 28 without it the prompt
        // appears, while on API 30 saving proceeds whatever the grant state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasPermission) {
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        saveQrToGallery()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing binding makes every pending callback's identity check fail.
        binding = null
        qrBitmap = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Skips the ad when detached or hosted by another activity.
        val activity = activity as? MainActivity ?: return
        activity.quizApplication.adManager.getInterstitialAds().showAd(activity)
    }

    private fun showNotice(title: String, message: String) {
        (activity as? MainActivity)?.showAlert(title, message)
    }

    private fun saveQrToGallery() {
        // Ignores repeated taps while a save is running.
        if (saving) return
        val bitmap = qrBitmap ?: run {
            showNotice(getString(StringResources.SERVICE_QR_SAVE_TITLE), getString(StringResources.SERVICE_QR_SAVE_FAILED))
            return
        }
        val application = requireContext().applicationContext as QuizApplication
        // If the view is already destroyed, the save is silently skipped.
        val cardBinding = binding ?: return
        saving = true
        cardBinding.primaryButton.isEnabled = false
        lifecycleScope.launch {
            try {
                // Disk and MediaStore work runs on the IO dispatcher, and the code after it
                // resumes on the main thread.
                withContext(Dispatchers.IO) {
                    saveQrToGalleryCoroutine(application, bitmap)
                }
                if (binding === cardBinding) showNotice(getString(StringResources.SERVICE_QR_SAVE_TITLE), getString(StringResources.SERVICE_QR_SAVED))
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                Log.w("ServiceDialog", "Failed to save customer service QR image", error)
                application.errorReporter.logException("ServiceQrSave", error)
                if (binding === cardBinding) showNotice(getString(StringResources.SERVICE_QR_SAVE_TITLE), getString(StringResources.SERVICE_QR_SAVE_FAILED))
            } finally {
                saving = false
                if (binding === cardBinding) {
                    // The button is re-enabled only if a bitmap is still held.
                    cardBinding.primaryButton.isEnabled = qrBitmap != null
                }
            }
        }
    }

    private suspend fun saveQrToGalleryCoroutine(application: QuizApplication, bitmap: Bitmap) {
        val resolver = application.contentResolver
        // From Q on a pending MediaStore entry is written and then published. Older versions use
        // the single legacy insertImage call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The entry stays pending (hidden) until the image has been fully written.
            val values = ContentValues().apply {
                // The millisecond timestamp keeps repeated saves from sharing a display name.
                put(MediaStore.Images.Media.DISPLAY_NAME, "kefu_qrcode_${System.currentTimeMillis()}.png")
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
            // A null URI becomes an IllegalStateException that saveQrToGallery catches and
            // reports.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: error("MediaStore insert failed")
            try {
                val stream = resolver.openOutputStream(uri) ?: error("MediaStore stream unavailable")
                // If compress returns false, check throws and the catch below deletes the entry.
                stream.use { output ->
                    check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) { "PNG encoding failed" }
                }
                val publishValues = ContentValues().apply {
                    put(MediaStore.Images.Media.IS_PENDING, 0)
                }
                // Updating zero rows counts as a failure, so the hidden entry is removed instead
                // of being left pending.
                check(resolver.update(uri, publishValues, null, null) > 0) { "MediaStore publish failed" }
            } catch (error: Exception) {
                // The half-written entry is deleted. A failure during that delete is attached as
                // suppressed so the original error is what propagates.
                try {
                    resolver.delete(uri, null, null)
                } catch (deleteError: Exception) {
                    error.addSuppressed(deleteError)
                }
                throw error
            }
        } else {
            // insertImage returns the new entry's URL string or null, and null is turned into an
            // error.
            MediaStore.Images.Media.insertImage(resolver, bitmap, "kefu_qrcode", null)
                ?: error("MediaStore legacy insert failed")
        }
    }

    /**
     * The dialog passes the same binding as both binding and slot. onSuccess checks slot and
     * onError checks binding against the dialog's current binding.
     */
    private class QrLoadCallback(
        private val dialog: ServiceQrDialog,
        private val binding: ImageCardBinding,
        private val slot: ImageCardBinding
    ) : coil.request.ImageRequest.Listener {
        override fun onStart(request: coil.request.ImageRequest) = Unit
        override fun onSuccess(request: coil.request.ImageRequest, result: coil.request.SuccessResult) {
            if (dialog.binding === slot) {
                // The bitmap is kept on the dialog so the save path can use it without reloading.
                dialog.qrBitmap = result.drawable.toBitmap()
                slot.primaryButton.isEnabled = true
                // The placeholder background is removed so the loaded image shows without it.
                slot.imageContainer.background = null
                slot.qrStatusText.visibility = View.GONE
                slot.qrImage.visibility = View.VISIBLE
            }
        }
        override fun onError(request: coil.request.ImageRequest, result: coil.request.ErrorResult) {
            Log.w("ServiceDialog", "Failed to load customer service QR image", result.throwable)
            // On failure only the status text changes, and the save button stays disabled.
            if (dialog.binding === binding) binding.qrStatusText.setText(StringResources.SERVICE_QR_LOAD_FAILED)
        }
        override fun onCancel(request: coil.request.ImageRequest) = Unit
    }
}
