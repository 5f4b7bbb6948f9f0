/*
 * Turns a Bitmap into a one-line Base64 string of its PNG bytes and back again; decode reverses
 * encodeImage because both use NO_WRAP.
 */
package uni.UNI9034F56.taoyouji.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream

class Base64Util {
    companion object {
        //Bitmap 转 Base64
        fun encodeImage(bitmap: Bitmap): String {
            val baos = ByteArrayOutputStream()
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos) //参数100表示不压缩
            val bytes = baos.toByteArray()
            return Base64.encodeToString(bytes, Base64.NO_WRAP) //对byte[]进行Base64编码
        }

        //Base64 转 Bitmap
        fun decode(bmMsg: String): Bitmap {
            // Malformed Base64 input makes Base64.decode throw IllegalArgumentException.
            val bitmapArray: ByteArray = Base64.decode(bmMsg, Base64.NO_WRAP)
            return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        }
    }
}
