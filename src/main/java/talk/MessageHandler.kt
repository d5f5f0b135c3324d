package talk

import android.os.Handler
import android.os.Looper

/** 通话页在主线程处理的消息 */
open class MessageHandler : Handler(Looper.getMainLooper())
