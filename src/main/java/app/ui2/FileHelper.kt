/*
 * Holds static helpers. openFile passes the topmost activity to the file manager's runAction,
 * along with a lambda that scans the path with MediaScanner. encodeUrlPath drops any query part
 * before encoding a URL.
 */
package app.ui2

import androidx.fragment.app.FragmentActivity
import app.mine.filemanager.FileManagerHolder
import codec.Digests
import media.MediaScanner
import utils.ActivityStack

class FileHelper {

    companion object {
        private fun openInApp(filePath: String) {

            MediaScanner.scanFile(filePath)
        }


        fun openFile(filePath: String){

            val activity = ActivityStack.getCurrentActivity()

            // If the current activity is null or is not a FragmentActivity, nothing happens.
            if (activity is FragmentActivity) {
                FileManagerHolder.instance.getFileManager().runAction(activity){openInApp(filePath)}
            }
        }

        // 去掉 "?" 之后的查询部分再编码
        fun encodeUrlPath(urlStr:String?):String{
            // Example: "a/b?x=1" splits into ["a/b", "x=1"], and "a/b" is encoded. A null input
            // encodes the empty string.
            return Digests.encode(urlStr?.split("?")?.run {
                if(this.isNotEmpty()){
                    this[0]
                }else{
                    ""
                }
            } ?: "")
        }
    }

}
