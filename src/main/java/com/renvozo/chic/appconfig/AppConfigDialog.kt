/*
 * A full-screen debug dialog that shows one row per AppLocalConfig entry, lets the user change
 * values, and on confirm copies the widget values back into the entries, writes every non-null
 * value to an XML file on external storage and restarts the app. The companion object owns the
 * file side: loadConfigFromXml reads that file back into the entries, writeConfigXml writes it,
 * and a shared flag blocks a second dialog. On Android R and later the file sits in DCIM and is
 * reached through a MediaStore content URI held in AppLocalConfig.configFileInsertUri; older
 * versions use a plain File. Rows and entries are linked by a view tag equal to the entry name.
 */
package com.renvozo.chic.appconfig

import android.annotation.SuppressLint
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.framework.R
import com.renvozo.chic.framework.binding.ConfigDialogAppBinding
import com.renvozo.chic.restartapp.RestartAppTool
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleAppApi
import com.renvozo.chic.utils.ApmHelper
import com.renvozo.chic.utils.copyToClipboard
import com.renvozo.chic.utils.DeviceLevelUtils
import com.renvozo.chic.utils.MediaStoreUtils
import com.renvozo.chic.utils.VersionUtils
import com.renvozo.chic.widget.dialog.BaseDialog
import com.renvozo.chic.widget.toast.CustomToast
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.permissions.PermissionRequester
import com.renvozo.library.util.Debug.Debug
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import org.json.JSONObject

/**
 * Every button in the layout registers this fragment as its listener, and onClick sends each tap
 * by view id; config rows use their own lambdas instead.
 */
class AppConfigDialog : BaseDialog(), View.OnClickListener {
    /**
     * Set to binding.rootContainer in onCreateView. saveConfigValues finds row widgets inside it
     * by tag, and removeContentView detaches it, so both need onCreateView to have run first.
     */
    private var contentView: View? = null
    private var advancedPanel: View? = null
    private var binding: ConfigDialogAppBinding? = null

    companion object {
        private const val TAG = "AppConfigDialog"
        /**
         * Request codes passed to startIntentSenderForResult for the MediaStore write and delete
         * consent prompts.
         */
        private const val REQUEST_CODE_WRITE_CONFIG_FILE = 110
        private const val REQUEST_CODE_DELETE_CONFIG_FILE = 120

        /**
         * Only builds the File object for buildConfigPath; nothing is created on disk here.
         */
        private fun newConfigFile(): File {
            return File(buildConfigPath())
        }

        /**
         * 创建本地配置文件
         */
        private fun createConfigFile(): File? {
            // createNewFile returns false when the file already exists, and that case still shows
            // the success toast. Only an IOException shows the failure toast and returns null, and
            // writeConfigXml then stops.
            val configFile: File
            try {
                configFile = resolveConfigFile()
                configFile.createNewFile()
            } catch (e: IOException) {
                com.renvozo.library.util.ui.toast.ToastUtils.showToast("创建配置文件失败$e")
                return null
            }
            com.renvozo.library.util.ui.toast.ToastUtils.showToast("创建配置文件成功:${configFile.path}")
            return configFile
        }

        /**
         * 初始化本地配置
         */
        fun loadConfigFromXml(): Boolean {
            // Returns false without touching any entry when the storage permission is missing or
            // the file is absent. It returns true once every entry of a handled type has been
            // assigned.
            if (!PermissionRequester.isGranted(BaseApplication.getApplication(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return false
            }

            val configFile = resolveConfigFile()

            Debug.d(TAG, "initConfigFromXml $configFile")
            if (!configFile.exists()) {
                return false
            }
            Debug.d(TAG, "initConfigFromXml exits")
            // The flag is raised before parsing starts, and the false early returns above leave it
            // unchanged.
            AppLocalConfig.waiting = true

            val prefs = com.renvozo.library.eva.h.a(configFile, null)
            for (item in AppLocalConfig.values()) {
                // The value is chosen by the entry's declared type. String and EditText entries
                // with an empty stored value take the first option, or "" if options is empty. For
                // example, options ["a","b"] with nothing stored gives "a". Boolean entries
                // default to false.
                val configOption: Any? = when (item.clazz) {
                    String::class.java -> {
                        var configValue: String? = prefs.a(item.name)
                        if (TextUtils.isEmpty(configValue)) {
                            val fallback = item.option.firstOrNull() ?: ""
                            resolveOption(item, fallback)
                            configValue = fallback
                        }
                        Debug.d(TAG, "initConfigFromXml->$item ：$configValue")

                        configValue
                    }
                    EditText::class.java -> {
                        // EditText
                        var configValue: String? = prefs.a(item.name)
                        if (TextUtils.isEmpty(configValue)) {
                            configValue = item.option.firstOrNull() ?: ""
                        }
                        Debug.d(TAG, "initConfigFromXml->$item ：$configValue")

                        configValue
                    }
                    Boolean::class.javaPrimitiveType -> {
                        val configValue = prefs.getBoolean(item.name, false)
                        Debug.d(TAG, "initConfigFromXml->$item ：$configValue")

                        configValue
                    }
                    else -> {
                        // Here continue belongs to the for loop, so entries of any other type skip
                        // the assignment below and keep their current value.
                        continue
                    }
                }
                item.value = configOption
            }
            return true
        }

        /**
         * 配置弹框是否弹出显示
         */
        private var dialogShowing = false

        fun isDialogShowing(): Boolean = dialogShowing

        /**
         * 配置弹框是否弹出显示,防止重复弹出
         */
        fun setDialogShowing(dialogShowing: Boolean) {
            this.dialogShowing = dialogShowing
        }

        /**
         * 打开配置框,已显示时不重复弹出
         */
        fun showDialog(activity: FragmentActivity) {
            // A second call while the first dialog is still up returns here, so only one fragment
            // tagged "appDialog" is added.
            if (isDialogShowing()) {
                return
            }
            setDialogShowing(true)
            AppConfigDialog().show(activity.supportFragmentManager, "appDialog")
        }

        private fun resolveConfigFile(): File {
            return newConfigFile()
        }

        /**
         * On R and later this returns null until ensureTestConfigUri has stored a URI. The "rwt"
         * mode truncates, so a shorter write leaves no old bytes behind. Below R, FileOutputStream
         * also truncates by default.
         */
        private fun openConfigStream(): OutputStream? {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return AppLocalConfig.configFileInsertUri?.let {
                    BaseApplication.getApplication().contentResolver.openOutputStream(it, "rwt")
                }
            }

            val configFile = resolveConfigFile()
            return FileOutputStream(configFile)
        }

        /**
         * 配置项的值设定
         */
        private fun setValue(key: AppLocalConfig, value: Any?) {
            key.value = value
        }

        private fun resolveOption(item: AppLocalConfig, fallback: String): String {
            return fallback
        }

        /**
         * On R and later the result is the public DCIM directory plus "/Config_Chic.jpg"; below R
         * it is the storage root plus "/Config_Chic.xml". The image-style name on R matches
         * queryConfigFileUri, which searches the Images collection.
         */
        private fun buildConfigPath(): String {
            val root =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath
                } else {
                    Environment.getExternalStorageDirectory().absolutePath
                }
            val fileName =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) "/Config_Chic.jpg" else "/Config_Chic.xml"

            return root + fileName
        }

        /**
         * Output looks like <resources><bool name="x">true</bool><string
         * name="y">v</string></resources>. Only Boolean values are tagged bool; every other value
         * goes through toString as a string. Any exception drops the write without notice, and the
         * finally block closes the stream whichever way the try exits.
         */
        private fun writeConfigXml() {
            var outputStream: OutputStream? = null
            try {
                val configFile = resolveConfigFile()
                // A missing file is created first; if creation fails, nothing is written.
                if (!configFile.exists() && createConfigFile() == null) {
                    return
                }

                // A null stream, meaning no MediaStore URI yet on R, ends the method here, and
                // finally still runs with a null stream.
                outputStream = openConfigStream() ?: return
                val serializer = Xml.newSerializer()
                serializer.setOutput(outputStream, "UTF-8")
                serializer.startDocument("UTF-8", true)
                serializer.startTag(null, "resources")

                for (item in AppLocalConfig.values()) {
                    // Entries whose value is null get no element, so loadConfigFromXml later sees
                    // them as empty and applies its fallback.
                    val itemValue = item.value ?: continue

                    val itemType = if (itemValue is Boolean) "bool" else "string"
                    serializer.startTag(null, itemType)
                    serializer.attribute(null, "name", item.name)
                    serializer.text(itemValue.toString())
                    serializer.endTag(null, itemType)
                }

                serializer.endTag(null, "resources")
                serializer.endDocument()
                outputStream.flush()
            } catch (e: Exception) {
                // 写入失败时忽略
            } finally {
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                    // 关闭失败时忽略
                }
            }
        }
    }

    /**
     * The row tap forwards to the spinner's own click so the whole row opens the drop-down. The
     * view parameter is not read; the same pattern applies to the two helpers below.
     */
    private fun openSpinner(spinner: Spinner, view: View) {
        spinner.callOnClick()
    }

    private fun toggleCheckBox(checkBox: CheckBox, view: View) {
        checkBox.callOnClick()
    }

    private fun runLinkAction(config: AppLocalConfig, view: View) {
        config.runnable?.run()
    }

    /**
     * Picks a layout by the entry's clazz. Each row is inserted at child index 1 and its divider
     * at index 2. For entries A, B, added in reverse order (B first): [h,B,d], then [h,A,B,d],
     * then [h,A,d,B,d]. So the final list follows declaration order under the container's first
     * child.
     */
    private fun addConfigItem(container: ViewGroup, item: AppLocalConfig) {
        val inflater = LayoutInflater.from(context)

        when (item.clazz) {
            String::class.java -> {
                val itemView = inflater.inflate(
                    R.layout.config_dialog_app_config_spinner,
                    container,
                    false
                )
                val spinner = itemView.findViewById<Spinner>(R.id.spinner)

                disablePopupFocus(spinner)
                // The tag is the key saveConfigValues uses to find this spinner again.
                spinner.tag = item.name
                val adapter = ArrayAdapter(
                    requireContext(),
                    R.layout.config_custom_item,
                    item.option
                )
                adapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item
                )
                spinner.adapter = adapter
                // Starts on the entry's current option index, so confirming without changes saves
                // the same choice.
                spinner.setSelection(item.configOptionIndex)

                val textView = itemView.findViewById<TextView>(R.id.tv_text)
                textView.text = item.desc
                itemView.setOnClickListener { openSpinner(spinner, it) }
                container.addView(itemView, 1)
            }
            Boolean::class.javaPrimitiveType -> {
                val itemView = inflater.inflate(
                    R.layout.config_dialog_app_config_switch,
                    container,
                    false
                )
                val checkBox = itemView.findViewById<CheckBox>(R.id.checkBox)
                checkBox.tag = item.name
                // Starts from the entry's current switch state; the CheckBox is later read by its
                // name tag.
                checkBox.isChecked = item.configSwitch
                itemView.setOnClickListener { toggleCheckBox(checkBox, it) }
                itemView.findViewById<TextView>(R.id.tv_text).text = item.desc

                container.addView(itemView, 1)
            }
            EditText::class.java -> {
                val itemView = inflater.inflate(
                    R.layout.config_dialog_app_config_edit,
                    container,
                    false
                )
                val etInput = itemView.findViewById<EditText>(R.id.et_input)
                etInput.tag = item.name
                // Prefilled with the current value, and the hint shows when it is empty. On save,
                // the text is trimmed.
                etInput.setText(item.configOption)
                etInput.hint = item.editHint

                itemView.findViewById<TextView>(R.id.tv_text).text = item.desc
                container.addView(itemView, 1)
            }
            else -> {
                val itemView = inflater.inflate(R.layout.config_dialog_app_config_link, container, false)

                val textView = itemView.findViewById<TextView>(R.id.tv_text)
                textView.text = item.desc

                container.addView(itemView, 1)

                itemView.setOnClickListener { runLinkAction(item, it) }
            }
        }

        val line = View(context)
        line.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_e8e8e8))
        // A divider 2 pixels high and full width, placed right after the row just inserted at
        // index 1.
        container.addView(line, 2, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2))
    }

    /**
     * On R and later this asks the user to allow writes to the stored URI. onViewCreated calls it
     * after onCreateView has run setupViews, and therefore ensureTestConfigUri, so the URI is
     * filled in when possible.
     */
    private fun requestWriteIfNeeded() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return
        }
        val uri = AppLocalConfig.configFileInsertUri ?: return
        requestWriteFile(uri)
    }

    /**
     * First reuses a stored URI, then looks for an existing MediaStore row for the path, and only
     * then inserts a new one. This keeps repeated dialog openings from adding duplicate entries.
     */
    private fun ensureTestConfigUri() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return
        }
        if (AppLocalConfig.configFileInsertUri != null) {
            return
        }

        val configFilePath = buildConfigPath()
        AppLocalConfig.configFileInsertUri = queryConfigFileUri(configFilePath)
        if (AppLocalConfig.configFileInsertUri != null) {
            return
        }

        AppLocalConfig.configFileInsertUri =
            MediaStoreUtils.insertMedia(configFilePath, BaseApplication.getApplication(), false)
        Debug.n(TAG, "checkTestConfigUri insertMedia uri:${AppLocalConfig.configFileInsertUri}")
    }

    /**
     * On R and later the delete goes through a MediaStore consent prompt, and nothing happens if
     * no URI is stored. Older versions delete the file directly and show the deleted toast even
     * when no file existed.
     */
    private fun reloadConfigFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AppLocalConfig.configFileInsertUri?.let {
                requestDeleteFile(it)
            }
        } else {
            val configFile = resolveConfigFile()
            if (configFile.exists()) {
                configFile.delete()
            }
            com.renvozo.library.util.ui.toast.ToastUtils.showToast("配置文件已删除")
        }
    }

    /**
     * The name is the text after the last slash, e.g. ".../DCIM/Config_Chic.jpg" gives
     * "Config_Chic.jpg". A row must match both the display name and the full DATA path. The first
     * match's _ID is appended to the Images collection URI, and any exception returns null.
     */
    private fun queryConfigFileUri(path: String): Uri? {
        var cursor: Cursor? = null
        return try {
            val fileName = path.substring(path.lastIndexOf("/") + 1)
            Debug.n(TAG, "getConfigFileUri path: $path, fileName: $fileName")

            val externalUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME)
            val selection = "${MediaStore.Images.Media.DISPLAY_NAME} = ? and ${MediaStore.Images.Media.DATA} = ?"
            val selectionArgs = arrayOf(fileName, path)
            val sortOrder: String? = null

            cursor =
                BaseApplication.getApplication().contentResolver.query(
                    externalUri,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
                )

            var fileUri = if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getLong(0)
                ContentUris.withAppendedId(externalUri, id).also {
                    Debug.n(TAG, "getConfigFileUri $it")
                }
            } else {
                null
            }

            // moveToFirst rewinds the cursor that the lookup above already moved, so this loop
            // logs every matching row.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Debug.s(
                        TAG,
                        "getConfigFileUri query result id: ${cursor.getLong(0)}, " +
                            "data: ${cursor.getString(1)}, display: ${cursor.getString(2)}"
                    )
                } while (cursor.moveToNext())
            }
            fileUri
        } catch (e: Exception) {
            Debug.j(TAG, "getConfigFileUri exception. ", e)
            null
        } finally {
            // Runs on both the success and exception paths, so the cursor is closed even when null
            // is returned.
            cursor?.close()
        }
    }

    private fun setupViews(binding: ConfigDialogAppBinding) {
        // Iterates in reverse because addConfigItem always inserts at index 1, which puts the rows
        // back in declaration order. The skipped entry is also skipped by saveConfigValues, so it
        // keeps its loaded value.
        for (item in AppLocalConfig.values().reversed()) {
            //并不需要项
            if (item == AppLocalConfig.debug_ab_force_hit_codes) {
                continue
            }
            addConfigItem(binding.llContainerFirst, item)
        }

        binding.tvModel.text = "model:${Build.MODEL}"
        binding.tvModel.setOnClickListener(this)
        // The back button stays hidden until ly_ab swaps panels.
        binding.tvBack.visibility = View.GONE
        binding.lyAb.setOnClickListener(this)
        binding.tvOk.setOnClickListener(this)
        binding.tvCancel.setOnClickListener(this)
        binding.tvBack.setOnClickListener(this)
        binding.registerRecommend.setOnClickListener(this)
        binding.reloadConfigFile.setOnClickListener(this)
        //模拟异常
        binding.clickCrash.setOnClickListener(this)
        binding.toTest.setOnClickListener(this)
        binding.cameraOriImport.setOnClickListener(this)
        //上报
        binding.apmReportTest.setOnClickListener(this)
        ensureTestConfigUri()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, so it is set in onCreate.
        setStyle(STYLE_NORMAL, R.style.Config_Dialog_FullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ConfigDialogAppBinding.inflate(inflater, container, false)
        contentView = binding?.rootContainer
        // Rows are built and ensureTestConfigUri runs here, before onViewCreated, so the URI
        // exists by the time requestWriteIfNeeded checks it.
        binding?.let { setupViews(it) }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the shared flag when the view goes away, on dismiss or after removeContentView,
        // so showDialog works again.
        dialogShowing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The gid line and the long-click copy both use the same call to
        // com.renvozo.library.analytics.g.
        val appInfo = "versioncode:${VersionUtils.getVersionCode()} " +
            "\nuid:${com.renvozo.library.account.open.AccountSdkFacade.getUid()}" +
            "\ngid:${com.renvozo.library.analytics.g.d()}" +
            "\nbuildNo:${com.renvozo.library.eva.h.b(BaseApplication.getApplication()).a()}" +
            "\n设备分数:${DeviceLevelUtils.getDeviceLevel()}"
        binding?.tvAppInfo?.text = appInfo
        // Returning true marks the long-click as consumed.
        binding?.tvAppInfo?.setOnLongClickListener {
            return@setOnLongClickListener copyDeviceId(it)
        }
        requestWriteIfNeeded()
    }

    private fun onConfirm() {
        saveAndRestart()
    }

    /**
     * Copies to the clipboard only when the value is non-null. It always returns true, whatever
     * happens.
     */
    private fun copyDeviceId(v: View): Boolean {
        com.renvozo.library.analytics.g.d()?.copyToClipboard()
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Reverses ly_ab: it shows the first container again and hides both the advanced panel
            // and the back button itself.
            R.id.tv_back -> {
                contentView?.let {
                    binding?.lyContainerFirst?.visibility = View.VISIBLE
                }

                advancedPanel?.visibility = View.GONE
                v.visibility = View.GONE
            }
            R.id.tv_cancle -> {
                dismiss()
            }
            R.id.camera_ori_import -> {

                CameraOriBitmapProcessActivity.start(activity)
            }
            R.id.tv_ok -> {
                onConfirm()
            }
            // Shows the back button and the advanced panel, and hides the first container. The
            // contentView check gates only the binding changes.
            R.id.ly_ab -> {
                contentView?.let {
                    binding?.tvBack?.visibility = View.VISIBLE
                    binding?.lyContainerFirst?.visibility = View.GONE
                }
                advancedPanel?.visibility = View.VISIBLE
            }
            R.id.reload_config_file -> {
                reloadConfigFile()
            }
            R.id.to_test -> {
                LotusServices.getService(ModuleAppApi::class.java).goTestActivity(activity)
            }
            // The RuntimeException is thrown out of the click handler and not caught here.
            R.id.click_crash -> {
                Debug.n(TAG, "点我崩溃,请忽略（test crash,please ignore this）")
                val runtimeException = RuntimeException("点我崩溃,请忽略（test crash,please ignore this）")
                throw runtimeException
            }

            R.id.apm_report_test -> {
                // The JSON object carries one test pair. The toast appears even when
                // ApmHelper.get() returns null and nothing is sent.
                var extInfo = JSONObject()
                extInfo.put("test_key", "test_value")
                ApmHelper.get()
                    ?.n(
                        "chic_log",
                        extInfo,
                        null,
                        null
                    )
                CustomToast.showBottom("已触发上报")
            }
            else -> {}
        }
    }

    /**
     * Uses reflection to read the private mPopup field from AppCompatSpinner or Spinner. If it is
     * an androidx ListPopupWindow, it reads that class's own mPopup PopupWindow and makes it
     * non-focusable. Any reflection failure is only logged, and only in debug builds; the spinner
     * otherwise works unchanged.
     */
    fun disablePopupFocus(spinner: Spinner) {
        try {
            val clazz = if (spinner is AppCompatSpinner) {
                AppCompatSpinner::class.java
            } else {
                Spinner::class.java
            }
            val mPopupField = clazz.getDeclaredField("mPopup")
            mPopupField.isAccessible = true
            val popup = mPopupField[spinner]
            when (popup) {
                is ListPopupWindow -> {
                    val mPopupField = ListPopupWindow::class.java.getDeclaredField("mPopup")
                    mPopupField.isAccessible = true
                    val mPopupWindow = mPopupField[popup]

                    if (mPopupWindow is PopupWindow) {
                        //PopupWindow的设置
                        mPopupWindow.isFocusable = false
                    }
                }
            }
        } catch (e: Exception) {
            if (AppSwitches.isDebugBuild) {
                Debug.d(TAG, "Exception:$e")
            }
        }
    }

    @SuppressLint("NewApi")
    private fun requestDeleteFile(uri: Uri) {
        try {
            val resolver = context?.applicationContext?.contentResolver ?: return

            val intent = MediaStore.createDeleteRequest(resolver, listOf(uri))
            startIntentSenderForResult(
                intent.intentSender,
                REQUEST_CODE_DELETE_CONFIG_FILE,
                null,
                0,
                0,
                0,
                null
            )
        } catch (e: Exception) {
            Debug.j(TAG, "requestWriteRequest exception.", e)
            e.printStackTrace()
        }
    }

    @SuppressLint("NewApi")
    private fun requestWriteFile(uri: Uri) {
        try {
            val resolver = context?.applicationContext?.contentResolver ?: return

            val intent = MediaStore.createWriteRequest(resolver, listOf(uri))
            startIntentSenderForResult(
                intent.intentSender,
                REQUEST_CODE_WRITE_CONFIG_FILE,
                null,
                0,
                0,
                0,
                null
            )
        } catch (e: Exception) {
            Debug.j(TAG, "requestWriteRequest exception.", e)
            e.printStackTrace()
        }
    }

    /**
     * 重启应用
     */
    private fun saveAndRestart() {
        // The order matters: entries must hold the widget values before writeConfigXml serializes
        // them. The view is then detached and the app restarted, so the file is what the next
        // launch reads.
        saveConfigValues()
        // 更新xml中的数据
        writeConfigXml()
        removeContentView()
        RestartAppTool.restartAPP(requireContext(), true)
    }

    /**
     * 重启应用的上一步操作，更新变量的值
     */
    private fun saveConfigValues() {
        for (item in AppLocalConfig.values()) {
            if (item == AppLocalConfig.debug_ab_force_hit_codes) {
                continue
            }

            if (item.clazz == Void::class.java) {
                continue
            }

            when (item.clazz) {
                Boolean::class.java -> {
                    val checkBox = contentView?.findViewWithTag<CheckBox>(item.name)
                    val configValue: Boolean = checkBox?.isChecked ?: false
                    setValue(item, configValue)
                }
                EditText::class.java -> {
                    // EditText
                    val EditText = contentView?.findViewWithTag<EditText>(item.name)
                    val configValue = EditText?.text?.toString()?.trim() ?: ""
                    setValue(item, configValue)
                }
                else -> {
                    val spinner = contentView?.findViewWithTag<Spinner>(item.name)
                    val configValue = spinner?.selectedItem

                    setValue(item, configValue.toString())
                }
            }
        }
    }

    /**
     * Removes the root container from its parent, if it has one, before the restart.
     */
    private fun removeContentView() {
        val parent = contentView?.parent
        if (parent is ViewGroup) {
            parent.removeView(contentView)
        }
    }
}
