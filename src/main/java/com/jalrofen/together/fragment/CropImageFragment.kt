/*
 * Lets the user crop an image given by Uri, either as a free rectangle or as a fixed 1:1 oval, and
 * saves the result as a file. launch packs the Uri, an optional output path and the shape into the
 * fragment arguments; onCreateView reads them, and onViewCreated sets up the crop view and the two
 * click handlers. A tap on the save text shows a loading dialog and starts an asynchronous crop.
 * The result arrives in onCropImageComplete, which writes the bitmap to outputFilePath, pops the
 * screen and posts a CropImageEvent carrying the path on the default EventBus.
 */
package com.jalrofen.together.fragment

import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.jalrofen.together.binding.CropItemBinding
import com.jalrofen.together.game.menu.NavigationUtil
import com.jalrofen.together.util.FileUtils
import com.jalrofen.together.util.FragmentNavigator
import com.jalrofen.together.util.HamletLogUtil
import com.jalrofen.together.view.dialog.LoadingDialog
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 图片裁剪编辑界面
 */
class CropImageFragment : BaseFragment(), CropImageView.OnCropImageCompleteListener{

    /**
     * 需要裁剪编辑的uri
     */
    private var imageUri: Uri? = null

    /**
     * Set in onCreateView and cleared in onDestroy. getBinding throws while this is null, so the
     * completion callback reads the field through a null check and returns early without touching
     * any view.
     */
    private var binding: CropItemBinding? = null

    /**
     * 裁剪后保存的图片路径
     */
    private var outputFilePath = ""

    /**
     * Only the exact value "oval" selects the oval frame; any other string, including unknown
     * ones, gives a rectangle.
     */
    private var cropShape: String = "rectangle"


    companion object CropImageLauncher {

        /**
         * Generates Java overloads so callers can leave out the output path and the shape. These
         * then default to null, which means a generated path, and to "rectangle".
         */
        @JvmOverloads
        fun launch(uri: Uri, outputPath: String? = null, cropShape: String = "rectangle") {
            val fragment = CropImageFragment()
            val bundle = Bundle().apply {
                putParcelable("image_uri", uri)
                putString("output_file_path", outputPath)
                putString("crop_shape", cropShape)
            }
            FragmentNavigator.openFragment(
                fragment,
                bundle,
                false,
                false
            )
        }
    }

    /**
     * Builds <external Documents dir>/crop_image/<current millis>.jpeg, so each crop gets a new
     * file name. Returns an empty string when the external directory is unavailable; the
     * completion callback then logs an error instead of saving.
     */
    private fun createOutputFilePath(): String {
        return if (requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) != null) {
            requireActivity().getExternalFilesDir(
                Environment.DIRECTORY_DOCUMENTS
            )!!.absolutePath + "/crop_image/" + System.currentTimeMillis() + ".jpeg"
        } else {
            ""
        }
    }

    private fun getBinding() = binding!!

    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(requireContext())
    }

    private fun onCropClick(v: View){
        //保存图片到指定路径
        loadingDialog.show()
        // The dialog shown here is dismissed in the completion callback I.
        getBinding().cropView.croppedImageAsync()
    }

    private fun onCancelClick(view: View){
        //取消
        NavigationUtil.goBack(this)
    }

    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        //图片保存回调
        val currentBinding = binding ?: return

        loadingDialog.dismiss()

        if (result.error == null) {

            // An oval crop still comes back as a rectangular bitmap, so CropImage.toOvalBitmap is
            // applied to mask it; a null bitmap stays null.
            val bitmap = if (currentBinding.cropView.cropShape == CropImageView.CropShape.OVAL) {
                result.bitmap?.let { CropImage.toOvalBitmap(it) }
            } else {
                result.bitmap
            }
            if (outputFilePath.isNotEmpty()) {
                FileUtils.saveBitmap(bitmap, File(outputFilePath))
                // The screen is popped before the event is posted, and the event carries only the
                // path of the saved file.
                NavigationUtil.goBack(this)
                EventBus.getDefault().post(CropImageEvent(outputFilePath))
            } else {
                HamletLogUtil.e("CropImageFragment", "crop image output path is empty")
            }
        }else{
            HamletLogUtil.e("CropImageFragment", "crop image failed")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CropItemBinding.inflate(inflater, container, false)
        val minorInfo = arguments
        if (minorInfo != null) {
            val imageUri = minorInfo.getParcelable<Uri>("image_uri")
            if(imageUri != null){
                this.imageUri = imageUri
                cropShape = minorInfo.getString("crop_shape") ?: "rectangle"
                // A null output path argument means a fresh path is generated here, and a missing
                // crop_shape falls back to rectangle. When the Uri argument is absent, nothing is
                // read and imageUri stays null.
                outputFilePath = minorInfo.getString("output_file_path") ?: createOutputFilePath()
            }
        }
        return getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().cropView.apply {
            val cropOptions = CropImageOptions()
            cropOptions.guidelines = CropImageView.Guidelines.OFF
            // For example, launch(uri, cropShape = "oval") gives an OVAL frame locked to 1:1, so
            // the saved oval is a circle.
            if(this@CropImageFragment.cropShape == "oval"){
                cropOptions.cropShape = CropImageView.CropShape.OVAL
                cropOptions.aspectRatioY = 1
                cropOptions.aspectRatioX = 1
                cropOptions.fixAspectRatio = true
            }else {
                cropOptions.cropShape = CropImageView.CropShape.RECTANGLE
            }
            //设置裁剪框的属性
            setImageCropOptions(cropOptions)
        }
        //设置要编辑的图片uri
        getBinding().cropView.setImageUriAsync(imageUri)
        //图片保存回调
        getBinding().cropView.setOnCropImageCompleteListener(this)
        //点击保存
        getBinding().captionText.setOnClickListener{
            // Save: starts the asynchronous crop. Its result goes to this fragment, which was
            // registered just above as the completion listener.
            onCropClick(it)
        }
        //点击取消
        getBinding().photoImage.setOnClickListener{
            // Cancel only pops back; no file is written and no event is posted.
            onCancelClick(it)
        }
    }



}
