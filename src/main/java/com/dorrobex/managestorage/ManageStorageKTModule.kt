/*
 * Exposes storage features of Android 11 and later to web pages through the UZModule bridge. Each
 * jsmethod_ call either answers its UZModuleContext at once or stores it in a field and opens a
 * system settings screen with startActivityForResult. onActivityResult matches the request code,
 * reads the outcome and answers the stored context. Every storage call is guarded by a runtime
 * check for API 30, and below that it reports "not in android11" as an error.
 */
package com.dorrobex.managestorage

import android.app.Activity
import android.app.usage.StorageStatsManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.Settings
import androidx.annotation.RequiresApi
import com.dorrobex.managestorage.Utils.MouleUtil
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModule
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import java.io.IOException

/**
 * The class needs API 26 for StorageStatsManager and allocateBytes, but each storage method also
 * checks for API 30 at run time.
 */
@RequiresApi(Build.VERSION_CODES.O)
class ManageStorageKTModule(webView: UZWebView) : UZModule(webView) {
    /**
     * These request codes are the only link between a started activity and its branch in
     * onActivityResult, so they must stay distinct.
     */
    val PERMISSIONREQUESTCODE = 101
    val MANAGEREQUESTCODE = 102
    val CLEARREQUESTCODE = 103
    /**
     * Each field holds one pending context until its result arrives. A second call before then
     * replaces the first, and the first is never answered.
     */
    var manageRequest: UZModuleContext? = null
    var requestCallback: UZModuleContext? = null
    var clearRequest: UZModuleContext? = null

    fun jsmethod_test(uzModuleContext: UZModuleContext) {
        MouleUtil.succes(uzModuleContext)
    }


    /**
     * The answer comes later from onActivityResult, which checks the permission itself rather than
     * the activity result.
     */
    fun jsmethod_requestAllFilePermission(uzModuleContext: UZModuleContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requestCallback = uzModuleContext
            val request =
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).setData(
                    Uri.parse("package:${context().packageName}")
                )
            startActivityForResult(request, PERMISSIONREQUESTCODE)
        } else {
            MouleUtil.error(uzModuleContext, "not in android11")
        }
    }

    /**
     * Checks the all-files-access state directly without opening any screen, so it answers
     * synchronously.
     */
    fun jsmethod_hasAllFilePermission(uzModuleContext: UZModuleContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                MouleUtil.succes(uzModuleContext)
            } else {
                MouleUtil.error(uzModuleContext, null)
            }
        } else {
            MouleUtil.error(uzModuleContext, "not in android11")
        }
    }


    /**
     * The SDK level the app was built to target, which can differ from the device level that
     * getDeviceVersion reports.
     */
    fun jsmethod_getTargetVersion(uzModuleContext: UZModuleContext) {
        val ret = HashMap<String, Any>()
        ret.put("targetVersion", context().applicationInfo.targetSdkVersion)
        MouleUtil.succes(uzModuleContext, ret, false)
    }


    fun jsmethod_getDeviceVersion(uzModuleContext: UZModuleContext) {
        val ret = HashMap<String, Any>()
        ret.put("version", Build.VERSION.SDK_INT)
        MouleUtil.succes(uzModuleContext, ret, false)
    }



    @Throws(IOException::class)
    fun jsmethod_getAllocatableSize(uzModuleContext: UZModuleContext) {
        // "size" is given in megabytes
        val sizeM = uzModuleContext.optInt("size", 5)
        // Megabytes to bytes in Long arithmetic, e.g. the default 5 gives 5 * 1024 * 1024 =
        // 5242880; 2048 or more would overflow Int.
        val size = sizeM * 1024L * 1024L
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val storageManager = context().getSystemService(StorageManager::class.java)
            // Resolves the UUID of the volume that holds the app's external cache directory, so
            // all figures refer to that volume.
            val uuid = context().externalCacheDir?.let {
                storageManager.getUuidForPath(it)
            }!!
            // Space is reserved only if enough can be allocated. For example, with the default 5
            // MB request and 4 MB allocatable, the method opens the manage-storage screen instead.
            if (storageManager.getAllocatableBytes(uuid) >= size) {
                storageManager.allocateBytes(uuid, size)
                MouleUtil.succes(uzModuleContext)
            } else {
                // Not allocatable: the system screen may free space; onActivityResult answers.
                manageRequest = uzModuleContext
                val intent = Intent().setAction(StorageManager.ACTION_MANAGE_STORAGE)
                startActivityForResult(intent, MANAGEREQUESTCODE)
            }
        } else {
            MouleUtil.error(uzModuleContext, "not in android11")
        }
    }

    @Throws(IOException::class)
    fun jsmethod_getTotalBytes(uzModuleContext: UZModuleContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val storageManager = context().getSystemService(StorageManager::class.java)
            val storageStatsManager =
                context().getSystemService(StorageStatsManager::class.java)
            val uuid = context().externalCacheDir?.let {
                storageManager.getUuidForPath(it)
            }!!
            // Reports the full byte capacity of that volume as a Long under "size".
            val size = storageStatsManager.getTotalBytes(uuid)
            val ret = HashMap<String, Any>()
            ret.put("size", size)
            MouleUtil.succes(uzModuleContext, ret, false)
        } else {
            MouleUtil.error(uzModuleContext, "not in android11")
        }
    }


    @Throws(IOException::class)
    fun jsmethod_getFreeBytes(uzModuleContext: UZModuleContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val storageManager = context().getSystemService(StorageManager::class.java)
            val storageStatsManager =
                context().getSystemService(StorageStatsManager::class.java)
            val uuid = context().externalCacheDir?.let {
                storageManager.getUuidForPath(it)
            }!!
            // Reports the free bytes of that same volume.
            val size = storageStatsManager.getFreeBytes(uuid)
            val ret = HashMap<String, Any>()
            ret.put("size", size)
            MouleUtil.succes(uzModuleContext, ret, false)
        } else {
            MouleUtil.error(uzModuleContext, "not in android11")
        }
    }

    /**
     * Shares manageRequest and MANAGEREQUESTCODE with the fallback in getAllocatableSize, so both
     * paths are answered by the same branch below.
     */
    fun jsmethod_manageStorage(uzModuleContext: UZModuleContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            manageRequest = uzModuleContext
            val intent = Intent().setAction(StorageManager.ACTION_MANAGE_STORAGE)
            startActivityForResult(intent, MANAGEREQUESTCODE)
        } else {
            MouleUtil.error(uzModuleContext, "not in android11")
        }
    }

    fun jsmethod_clearStorage(uzModuleContext: UZModuleContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            clearRequest = uzModuleContext
            // Opens the system prompt to clear cache, and the result is answered in
            // onActivityResult under CLEARREQUESTCODE.
            val intent = Intent().setAction(StorageManager.ACTION_CLEAR_APP_CACHE)
            startActivityForResult(intent, CLEARREQUESTCODE)
        } else {
            MouleUtil.error(uzModuleContext, "not in android11")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This branch checks the actual permission state instead of resultCode, because the
        // settings screen's result does not reliably say whether access was granted.
        if (requestCode == PERMISSIONREQUESTCODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                MouleUtil.succes(requestCallback)
            } else {
                MouleUtil.error(requestCallback, null)
            }
        }

        // For the manage and clear screens, success depends only on the activity returning
        // RESULT_OK. Any other result, such as the user backing out, is reported as an error with
        // no message.
        if (requestCode == MANAGEREQUESTCODE)
            if (resultCode == Activity.RESULT_OK) {
                MouleUtil.succes(manageRequest)
            } else {
                MouleUtil.error(manageRequest, null)
            }

        if (requestCode == CLEARREQUESTCODE)
            if (resultCode == Activity.RESULT_OK) {
                MouleUtil.succes(clearRequest)
            } else {
                MouleUtil.error(clearRequest, null)
            }
    }
}
