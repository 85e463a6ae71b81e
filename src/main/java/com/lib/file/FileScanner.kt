/*
 * Walks every mounted storage root breadth-first. Files that pass the filename filter become keyed
 * items through a caller-supplied Callback and are sorted into maps of new and duplicate items.
 * startScanByBlock resets the cancel flag and counts the listed items that checkItem rejects. It
 * then collects the external storage directory and each existing mounted SD path as canonical
 * strings, reports the roots to analytics, and scans each root with onScanFromPath into the same
 * two maps. The volatile canceled flag can be set from another thread and is checked for each file
 * and each root.
 */
package com.lib.file

import android.os.Bundle
import android.os.Environment
import app.analytics.AnalyticsHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.blankj.utilcode.util.SDCardUtils
import com.lib.utils.CommonSDCardUtil
import com.welnozo.model.ScanRomsViewModel
import java.io.File
import java.io.FilenameFilter
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import app.log.AppLog

/**
 * filter is applied by listFiles at every level, so a directory it rejects is never descended
 * into.
 */
open class FileScanner<T : FileScanner.ScanItem>(@JvmField val filter: FilenameFilter) {

    /**
     * Once true, onScanFromPath returns at the next file, the remaining roots are skipped, and
     * onScanFinished receives true.
     */
    @Volatile
    @JvmField
    var canceled = false

    /**
     * 扫描指定路径
     */
    suspend fun onScanFromPath(
        startFile: File,
        outNewItems: HashMap<String, T>,
        outDuplicateItems: HashMap<String, T>,
        listener: Callback<T>,
        index: Int
    ) {
        if (!startFile.exists() || canceled) {
            AppLog.w("FileScanner", "onScanFromPath1 $startFile isCanceled=$canceled")
            return
        }

        // The FIFO queue gives an iterative breadth-first walk: for /a with subdirectories /a/x
        // and /a/y, the order is /a, then /a/x, then /a/y.
        val dirQueue = LinkedList<File>()
        var currentFile: File? = startFile
        while (currentFile != null) {
            val listFile = currentFile.listFiles(filter)
            // listFiles returns null for an unreadable path or a plain file; only that entry is
            // skipped, and queued directories are still scanned.
            if (listFile == null) {
                AppLog.e("FileScanner", "onScanFromPath6 listFile=null,currentFile=$currentFile")
            } else {
                for (file in listFile) {
                    if (canceled) {
                        AppLog.e("FileScanner", "onScanFromPath2 canceled")
                        return
                    }

                    listener.onVisitFile(file)

                    if (file.isDirectory) {
                        dirQueue.add(file) // 待遍历
                        continue
                    }
                    val item = listener.createItem(file)
                    if (item == null) {
                        AppLog.w("FileScanner", "onScanFromPath5 onCheckFile null, $file")
                        continue
                    }

                    // The first item with a key stays in outNewItems; later ones go only to
                    // outDuplicateItems, where a third overwrites the second.
                    if (outNewItems.containsKey(item.key)) {
                        outDuplicateItems[item.key] = item
                        listener.onDuplicate(item)
                        AppLog.v("FileScanner", "onScanFromPath4 new file $file")
                        continue
                    }
                    outNewItems[item.key] = item
                    // size is the count after insertion, so the first new item reports 1.
                    listener.onNewItem(item, outNewItems.size, index)
                    AppLog.v("FileScanner", "onScanFromPath4 new file $file")
                }
            }
            currentFile = dirQueue.poll()
        }
    }

    suspend fun startScanByBlock(callback: Callback<T>) {
        canceled = false

        val startTime = System.currentTimeMillis()

        (callback as ScanRomsViewModel.StartScan)
            .showScanningDelay()

        // index counts the listed items that checkItem rejects, and is passed unchanged to each
        // onNewItem and to onScanFinished.
        var index = 0
        for (item in callback.listItems()) {
            if (!callback.checkItem(item, index)) {
                index++
            }
        }

        val outNewItems = HashMap<String, T>()// key->file
        val outDuplicateItems = HashMap<String, T>()// key->file
        val mountedPaths = SDCardUtils.getMountedSDCardPath()
        val result = mountedPaths.asSequence()
            .map { File(it) }
            .filter { it.exists() }
            .map { it.canonicalPath }

        // The set keeps a root that appears both as external storage and as a mounted path from
        // being scanned twice; canonical paths make symlinked aliases equal.
        val paths = HashSet<String>()

        // A failure here drops only the internal root; the mounted SD paths are still scanned.
        val internalPath = try {
            Environment.getExternalStorageDirectory().canonicalPath
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        if (internalPath != null) {
            paths.add(internalPath)
        }

        result.forEach {
            paths.add(it)
        }

        AppLog.d("SDCardUtil", "getAllMountedPath1 sdcardList:${mountedPaths.size}, $mountedPaths")
        AppLog.d("SDCardUtil", "getAllMountedPath2 result:${paths.size} $paths")

        paths.apply {
            // Sends a non-fatal report when no roots or no mounted paths are found, but scanning
            // continues either way.
            if (isEmpty() || mountedPaths.isEmpty()) {
                val err = "sdcardList=${mountedPaths.size}, result=${paths.size}"
                FirebaseCrashlytics.getInstance().recordException(CommonSDCardUtil.SDCardException(err))
            }
            val sdcardList = toString()
            val bundle = Bundle()
            bundle.putString("main", sdcardList)
            AnalyticsHelper.analytics.logEvent("GET_ALL_MOUNTED_PATH", bundle)
            AppLog.d("AnalyticsMgr", "event GET_ALL_MOUNTED_PATH:$sdcardList")
            AppLog.d("FileScanner", "startScan0 roots=$sdcardList")
            for (path in this) {
                if (canceled) {
                    AppLog.e("FileScanner", "startScan1 canceled")
                    continue
                }
                onScanFromPath(File(path), outNewItems, outDuplicateItems, callback, index)
            }
        }

        AppLog.d("FileScanner", "startScan.end ${outNewItems.size} ${outDuplicateItems.size}")
        // The last argument is the elapsed time in milliseconds since the scan began.
        callback.onScanFinished(canceled, outNewItems, outDuplicateItems, index, System.currentTimeMillis() - startTime)
    }

    interface Callback<D : ScanItem> {

        suspend fun listItems(): List<D>

        suspend fun checkItem(item: ScanItem, index: Int): Boolean

        /**
         * A null result skips the file without counting it as new or duplicate.
         */
        suspend fun createItem(file: File): D?

        suspend fun onVisitFile(file: File)

        suspend fun onNewItem(item: ScanItem, size: Int, index: Int)

        suspend fun onDuplicate(item: ScanItem)

        suspend fun onScanFinished(
            isCanceled: Boolean,
            outNewItems: Map<String, D>,
            outDuplicateItems: MutableMap<String, D>,
            index: Int,
            totalTime: Long
        )
    }

    interface ScanItem {
        /**
         * Items with equal keys count as the same item when checking for duplicates.
         */
        val key: String
    }
}
