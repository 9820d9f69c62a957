/*
 * Converts between Files and URIs on both sides of Android N. On N and later, getUriForFile builds
 * a FileProvider URI with the authority packageName + ".fileProvider". getFileFromUri reverses
 * such a URI: it reads the path tag after the authority and maps it to a root directory. Below N,
 * both methods use plain file URIs. The TAG constants, set in init, are the only tags the decoder
 * recognizes.
 */
package com.melmebex.taobaoer.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider

import java.io.File
import java.net.URI

object UriUtil {
    private var TAG_CACHE_PATH:String
    private var TAG_EXTERNAL:String
    private var TAG_EXTERNAL_CACHE:String
    private var TAG_EXTERNAL_FILES:String
    private var TAG_EXTERNAL_MEDIA:String
    private var TAG_FILES_PATH:String
    private var TAG_ROOT_PATH:String

    init {
        TAG_ROOT_PATH = "root_path"
        TAG_FILES_PATH = "files_path"
        TAG_CACHE_PATH = "cache_path"
        TAG_EXTERNAL = "external_path"

        TAG_EXTERNAL_FILES = "external_files_path"
        TAG_EXTERNAL_CACHE = "external_cache_path"
        TAG_EXTERNAL_MEDIA = "external_media_path"
    }

    fun getUriForFile(context: Context?, file: File): Uri {
        val fileUri : Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The non-null assertion throws if context is null on N or later. The authority must
            // match a FileProvider declared by the app.
            fileUri = FileProvider.getUriForFile(context!!, context.packageName + ".fileProvider", file);
        }else{
            // Below N the context is not used, so it may be null.
            fileUri = Uri.fromFile(file)
        }
        return fileUri;
    }


    //uri转化为绝对路径
    fun getFileFromUri(context: Context, uri: Uri, providerName: String): File?{
        var file : File? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
           val uriStr: String = uri.toString()
           // providerName is the authority suffix, for example "fileProvider" for URIs made by
           // getUriForFile.
           val providerPathSegmentsPrefix: String = context.packageName + "." + providerName + "/"
           val startIndex = uriStr.indexOf(providerPathSegmentsPrefix, 0, false) + providerPathSegmentsPrefix.length
           val endIndex = uriStr.indexOf("/", startIndex, false)
           // Another authority, or no path after the tag, names no file.
           if (startIndex == providerPathSegmentsPrefix.length - 1 || endIndex < 0) return null
           val pathName = uriStr.substring(startIndex, endIndex)
           // The URI string is percent-encoded; the file path is not.
           val uP = Uri.decode(uriStr.substring(endIndex, uriStr.length))

           var rootDir : File? = null;
           if (TAG_ROOT_PATH == pathName) {
               rootDir = File("/")
           } else if (TAG_FILES_PATH == pathName) {
               rootDir = context.filesDir
           } else if (TAG_CACHE_PATH == pathName) {
               rootDir = context.cacheDir
           } else if (TAG_EXTERNAL == pathName) {
               rootDir = Environment.getExternalStorageDirectory()
           } else if (TAG_EXTERNAL_FILES == pathName) {
               // Index 0 is the primary storage volume. If that entry is null, rootDir stays null
               // and the method returns null.
               val filesDirs = ContextCompat.getExternalFilesDirs(context, null)
               if (filesDirs.size > 0) {
                   rootDir = filesDirs[0]
               }
           } else if (TAG_EXTERNAL_CACHE == pathName) {
               val externalCacheDirs = ContextCompat.getExternalCacheDirs(context)
               if (externalCacheDirs.size > 0) {
                   rootDir = externalCacheDirs[0]
               }
           } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               if (TAG_EXTERNAL_MEDIA == pathName) {
                   val externalStorageVolumes = context.externalMediaDirs
                   if (externalStorageVolumes.size > 0) {
                       rootDir = externalStorageVolumes[0]
                   }
               }
           }
           // An unknown tag leaves rootDir null, so null is returned.
           if (rootDir != null) {
               // uP keeps its leading slash, so the root's path is joined directly: filesDir + "/a
               // b.jpg".
               file = File(rootDir!!.getAbsolutePath() + uP)
           }
       }else{
            // java.net.URI to File accepts only absolute file: URIs. Other schemes throw
            // IllegalArgumentException.
            file = File(URI(uri.toString()))
       }
       return file;
    }



}
