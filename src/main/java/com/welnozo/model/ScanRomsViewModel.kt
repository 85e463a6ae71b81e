/*
 * Runs a ROM scan for the scan screen. startScan hands a callback object to whatever FileScanner
 * sits in the scanner field, and that callback turns each scanner event into updates of two
 * StateFlows: a status line and a ScanRomsPageState. The callback also does the storage work:
 * createItem fingerprints candidate files by MD5, checkItem deletes rows whose files are gone, and
 * onScanFinished inserts results in batches, steps through the built-in ROMs and logs an analytics
 * event. scanner must be assigned before startScan, or the launched coroutine does nothing.
 * cancelScan and onCleared raise the scanner's canceled flag and drop the reference.
 */
package com.welnozo.model

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import app.analytics.AnalyticsHelper
import app.common.util.displayName
import app.common.util.ellipsize
import app.rom.RomConfigProvider
import com.welnozo.db.GameDbFileBean
import app.game.hilt.service.CommonHiltService
import com.blankj.utilcode.util.ConvertUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lib.file.FileScanner
import com.welnozo.db.DBManager
import com.welnozo.state.ScanRomsPageState
import androidx.lifecycle.viewModelScope
import app.rom.config.RomConfigRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import com.blankj.utilcode.util.EncryptUtils
import app.log.AppLog
import nes.emulator.game.maria.R
import java.io.File
import java.io.FilenameFilter
import java.io.IOException
import java.security.NoSuchAlgorithmException

/**
 * romsConfig is cast to RomConfigRepository at the end of a scan to read its built-in list, and
 * commonHiltService supplies the directory name that the filter rejects.
 */
class ScanRomsViewModel(
    private val romsConfig: RomConfigProvider,
    private val commonHiltService: CommonHiltService,
    private val app: Application,
) :
    AndroidViewModel(app) {

    /**
     * Assigned from outside before startScan. startScan captures the value at launch, and a
     * finished or canceled scan clears it only if it still holds that same instance.
     */
    var scanner: FileScanner<GameDbFileBean>? = null

    /**
     * The scan callback's first step: FileScanner shows the scanning state through it before it
     * walks storage.
     */
    interface StartScan {
        suspend fun showScanningDelay()
    }

    /**
     * Progress text, e.g. the localized scanning word plus a name cut by ellipsize(20). It is
     * reset to empty at each startScan.
     */
    private val mutableStatus = MutableStateFlow("")
    val status: StateFlow<String> = mutableStatus

    /**
     * Starts IDLE. The second and third constructor arguments carry different counts depending on
     * the event, as set in the callback methods below.
     */
    private val mutableScanState =
        MutableStateFlow(ScanRomsPageState(ScanRomsPageState.ScanState.IDLE))
    val scanState: StateFlow<ScanRomsPageState> = mutableScanState

    override fun onCleared() {
        cancelScan()
    }

    /**
     * Only raises the flag; the scanner decides when to stop. Dropping the reference means a later
     * startScan does nothing until a new scanner is assigned.
     */
    fun cancelScan() {
        scanner?.let {
            it.canceled = true
            AppLog.i("FileScanner", "cancelScan")
        }
        scanner = null
    }

    // Accepts directories and .nes files, skipping the app's own directory
    val filenameFilter: FilenameFilter = object : FilenameFilter {
        override fun accept(dir: File, filename: String): Boolean {
            // Compared against the bare entry name, so an entry with that name is rejected in
            // whatever directory it appears.
            if (commonHiltService.selfDirName() == filename) {
                AppLog.d("ScanRomsViewModel", "filenameFilter myself dir $filename $dir")
                return false
            }
            val file = File(dir, filename)
            if (file.isDirectory) {
                return true
            }
            // The check is case-sensitive, so a file named GAME.NES is rejected.
            if (filename.endsWith(".nes")) {
                return true
            }
            return false
        }
    }

    fun startScan() {
        viewModelScope.launch {
            // Read once per scan and reused as the prefix of every status line.
            val scanning = app.getString(R.string.Scanning)
            mutableStatus.value = ""
            // Captured so the finish handler can tell whether scanner was replaced in the
            // meantime. If it is null, the safe call skips the whole scan.
            val current = scanner
            current?.startScanByBlock(object : FileScanner.Callback<GameDbFileBean>, StartScan {
                override suspend fun showScanningDelay() {
                    // The page switches to SCANNING, then the scan waits 500 ms before the scanner
                    // goes on.
                    mutableScanState.value = ScanRomsPageState(ScanRomsPageState.ScanState.SCANNING)
                    delay(500)
                }

                override suspend fun listItems(): List<GameDbFileBean> {
                    // Returns every stored ROM row for the scanner to work through.
                    return DBManager.getGameFileDao().queryAll()
                }

                override suspend fun onDuplicate(item: FileScanner.ScanItem) {
                }

                override suspend fun onNewItem(item: FileScanner.ScanItem, foundCount: Int, newCount: Int) {
                    // The scanner's foundCount and newCount go straight into the state's two count
                    // slots.
                    mutableScanState.value = ScanRomsPageState(ScanRomsPageState.ScanState.SCANNING, foundCount, newCount)
                }

                // A stored row whose file no longer exists is deleted and reported as deletedCount
                // + 1, e.g. deletedCount 3 shows 4. The return value tells the scanner whether the
                // row still exists.
                override suspend fun checkItem(item: FileScanner.ScanItem, deletedCount: Int): Boolean {
                    val romFile = item as GameDbFileBean
                    // The File object is built from path on first use and kept on the bean.
                    if (romFile.file == null) {
                        romFile.file = File(romFile.path)
                    }
                    val exists = romFile.file!!.exists()
                    if (!exists) {
                        DBManager.getGameFileDao().delete(romFile)
                        mutableScanState.value =
                            ScanRomsPageState(ScanRomsPageState.ScanState.SCANNING, 0, deletedCount + 1)
                    }
                    return exists
                }

                override suspend fun onScanFinished(
                    canceled: Boolean,
                    scanFiles: Map<String, GameDbFileBean>,
                    duplicateFiles: MutableMap<String, GameDbFileBean>,
                    invalidCount: Int,
                    duration: Long
                ) {
                    // A canceled scan inserts nothing and reports only invalidCount in the IDLE
                    // state.
                    if (canceled) {
                        mutableScanState.value = ScanRomsPageState(ScanRomsPageState.ScanState.IDLE, 0, invalidCount)
                        if (scanner === current) scanner = null
                        return
                    }
                    var insertCount = 0
                    // Inserts go in batches of 500, e.g. 1,203 files become inserts of 500, 500
                    // and 203. insertCount sums the returned row ids and is used only in the log.
                    scanFiles.values.chunked(500).forEach {
                        val insertRowIdList = DBManager.getGameFileDao().insertAll(it)
                        insertCount += insertRowIdList.size
                    }
                    val builtinList = (romsConfig as RomConfigRepository).romConfigs
                    // totalScan is scanned files plus built-in ROMs, e.g. 40 + 10 = 50, and it is
                    // the count shown in FINISHED.
                    val totalScan = scanFiles.size + builtinList.size

                    var foundCount = scanFiles.size
                    // About one second is spread over the built-in list: 9 entries give 1000 / 10
                    // = 100 ms each. With more than 999 entries, integer division yields 0 and the
                    // delay is skipped.
                    var performanceDelay = (1000L / (builtinList.size + 1))
                    builtinList.forEach {
                        mutableStatus.value = "$scanning: ${it.name.ellipsize(20)}"
                        // built-in roms are reported one by one with a short pause
                        if (performanceDelay > 0) {
                            delay(performanceDelay)
                        }
                        // Continues from scanFiles.size, so after the loop the counter equals
                        // totalScan.
                        foundCount++
                        mutableScanState.value = ScanRomsPageState(ScanRomsPageState.ScanState.SCANNING, foundCount, invalidCount)
                    }

                    // Used only for analytics and the log.
                    val repeatCount = duplicateFiles.size
                    mutableScanState.value = ScanRomsPageState(ScanRomsPageState.ScanState.FINISHED, totalScan, invalidCount)
                    var hasReadPermission: Boolean =
                            ContextCompat.checkSelfPermission(app, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    // True below Android 11 (R), where all-files access does not exist. From R on,
                    // it reflects isExternalStorageManager.
                    var hasStoragePermission: Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()

                    // The values are turned into strings because the event map is String to
                    // String.
                    AnalyticsHelper.logEvent(
                        "SCAN_ROM_SUCCESS",
                        mapOf(
                            "scanFoundCount" to scanFiles.size.toString(),
                            "scanRepeatCount" to repeatCount.toString(),
                            "scanInvalidFileCount" to invalidCount.toString(),
                            "externalStoragePermission" to hasReadPermission.toString(),
                            "isStorageManager" to hasStoragePermission.toString(),
                            "duration" to duration.toString()
                        )
                    )
                    AppLog.i("ScanRomsViewModel", "onFinish insertListFiles totalCount=$totalScan foundCount=${scanFiles.size} repeatCount=$repeatCount insertCount=$insertCount builtinList=${builtinList.size} ${duration}")
                    // Clearing scanner means the next scan needs a fresh scanner; a newer one stays.
                    if (scanner === current) scanner = null
                }

                override suspend fun onVisitFile(file: File) {
                    val name = file.absolutePath
                    // The status shows the visited absolute path shortened by ellipsize(20).
                    mutableStatus.value = "$scanning: ${name.ellipsize(20)}"
                }

                override suspend fun createItem(file: File): GameDbFileBean? {
                    var romFile: GameDbFileBean? = null
                    // Missing files, directories and files under 1024 bytes yield null and are not
                    // added.
                    if (file.exists() && !file.isDirectory && file.length() >= 1024) {
                        var md5: String? = null
                        // A hashing or read failure is recorded to Crashlytics and leaves md5
                        // null, so that file is skipped instead of ending the scan.
                        try {
                            md5 = ConvertUtils.bytes2HexString(
                                EncryptUtils.encryptMD5File(file))
                        } catch (e: NoSuchAlgorithmException) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                            e.printStackTrace()
                        } catch (e: IOException) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                            e.printStackTrace()
                        }

                        if (md5 != null && !TextUtils.isEmpty(md5)) {
                            // The MD5 hex string of the content is the first argument. The
                            // canonical path resolves symlinks and relative parts, so two routes
                            // to one file store the same path.
                            romFile = GameDbFileBean(md5, file.canonicalPath, file.displayName(), 2, 0, 0, System.currentTimeMillis())
                            romFile.file = file
                        }
                    }
                    return romFile
                }
            })
        }
    }
}
