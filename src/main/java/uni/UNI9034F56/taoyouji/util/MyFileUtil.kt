/*
 * Unpacks zip archives, from the app's assets or from a file path, into a folder through one
 * shared loop, and deletes folders recursively. Entries keep their zip paths under the output
 * folder, and an archive with no entries raises IOException.
 */
package uni.UNI9034F56.taoyouji.util

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

object MyFileUtil {
    fun deleteDirWithFile(dir: File) {
        dir.deleteRecursively()
    }

    /** Unzips an asset into outDir, keeping the zip's folders; existing files stay unless overwrite. */
    fun unzipAssetFile(context: Context, assetName: String, outDir: String?, overwrite: Boolean) {
        // A null outDir throws at the !! before anything is read.
        context.assets.open(assetName).use { unzip(it, File(outDir!!), overwrite) }
    }

    fun unzipFiles(zipPath: String, outDir: String?) {
        // Files from a path are always overwritten.
        FileInputStream(zipPath).use { unzip(it, File(outDir!!), true) }
    }

    private fun unzip(input: InputStream, outDir: File, overwrite: Boolean) {
        var entries = 0
        ZipInputStream(input).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                entries++
                val file = File(outDir, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else if (overwrite || !file.exists()) {
                    // Parent folders are made for each file, since a zip need not list its
                    // directory entries before their files.
                    file.parentFile?.mkdirs()
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        }
        // A file that is not a zip reads as one with no entries.
        if (entries == 0) throw IOException("no zip entries")
    }
}
