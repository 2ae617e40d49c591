/*
 * Sends AI requests for a ChatDialogue and reports the results through the dialogue's
 * ChatCallback. precheckChat runs first. When the check succeeds, it routes the dialogue, with a
 * delay if the last stream ended less than 3 s ago. routeChat then either streams text over
 * server-sent events or, 3 s later, asks for a watch-face picture. Each result is appended to the
 * dialogue and forwarded by onMessage, and the request ends in onComplete or onError.
 * lastEventTime is shared by all instances and is set whenever a stream closes or fails.
 */
package unnamed

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jieli.component.utils.HandlerManager
import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.operation.ai.bean.AiPic
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

class AiChatSender : ChatSenderBase() {

    /**
     * Built from the chat client on the first streamChat call and reused by later calls on the
     * same instance.
     */
    private var eventSourceFactory: EventSource.Factory? = null

    companion object {
        /**
         * Milliseconds timestamp, set on stream close or failure. It stays 0 until one ends, so
         * the first successful precheck routes at once.
         */
        var lastEventTime = 0L
    }

    fun streamChat(chatDialogue: ChatDialogue) {
        val httpClient = ApiClient.getChatClient()
        val factory = eventSourceFactory ?: EventSources.createFactory(httpClient).also {
            eventSourceFactory = it
        }
        val chatCallback = chatDialogue.callback
        // Checked before any request is built, so a dialogue that is already cancelled never opens
        // a connection and gets error code 13 instead.
        if (chatDialogue.isCancelled) {
            chatCallback?.onError(chatDialogue, ApiException(13, "\u4efb\u52a1\u5df2\u53d6\u6d88"))
            return
        }
        val eventSource = factory.newEventSource(RequestBuilder.buildRequest(chatDialogue), object : EventSourceListener() {
            override fun onClosed(eventSource: EventSource) {
                super.onClosed(eventSource)
                // Feeds the spacing check in precheckChat's onSuccess.
                lastEventTime = System.currentTimeMillis()
                AiChatLog.logger().log(Log.DEBUG, "onClosed : $eventSource")
                // An empty chunk with the final flag closes the content, so callers see one last
                // onMessage with empty rawData before onComplete.
                val chatEntity = chatDialogue.appendContent("", true)
                if (chatCallback != null) {
                    chatCallback.onMessage(chatDialogue, "", chatEntity)
                }
                if (chatCallback != null) {
                    chatCallback.onComplete(chatDialogue)
                }
            }

            override fun onEvent(
                eventSource: EventSource,
                id: String?,
                type: String?,
                data: String
            ) {
                super.onEvent(eventSource, id, type, data)
                AiChatLog.logger().log(Log.DEBUG, "onEvent : $eventSource : $id : $type : $data")
                var processedData = data
                try {
                    // Strips one pair of surrounding quotes: the chunk "abc" in quotes becomes
                    // abc. A lone quote character makes substring(1, 0) throw, which is caught, so
                    // the chunk is kept as it was.
                    if (processedData.startsWith("\"") && processedData.endsWith("\"")) {
                        processedData = processedData.substring(1, processedData.length - 1)
                    }
                } catch (_: Exception) {
                }
                val uiAction = chatDialogue.action
                if (uiAction is UiAction.TranslateAction) {
                    // A chunk made only of letters gets a trailing space to separate words
                    var allLetters = true
                    // An empty chunk never enters the loop and stays counted as all letters, so it
                    // becomes a single space.
                    for (char in processedData) {
                        if (!Character.isLetter(char)) {
                            allLetters = false
                            break
                        }
                    }
                    if (allLetters) {
                        processedData += " "
                    }
                }
                // Chunks are appended as non-final, and the entity returned by appendContent is
                // passed to onMessage together with the processed chunk.
                val chatEntity = chatDialogue.appendContent(processedData, false)
                if (chatCallback != null) {
                    chatCallback.onMessage(chatDialogue, processedData, chatEntity)
                }
            }

            override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                super.onFailure(eventSource, t, response)
                lastEventTime = System.currentTimeMillis()
                // The body is read inside runCatching, so a failed read only logs null and the
                // error is still reported.
                AiChatLog.logger().log(
                    Log.DEBUG,
                    "onFailure : $eventSource : $t : $response : ${runCatching { response?.body?.string() }.getOrNull()}"
                )
                var apiException: Exception
                // A cancelled dialogue always reports code 13, using the throwable's message or a
                // fixed fallback.
                if (chatDialogue.isCancelled) {
                    val message = t?.message ?: "ai response cancelled"
                    apiException = ApiException(13, message)
                } else {
                    // A null throwable, or one that is not an Exception, is wrapped in a generic
                    // Exception.
                    apiException = t as? Exception ?: Exception("ai response failure")
                }
                chatCallback?.onError(chatDialogue, apiException)
            }

            override fun onOpen(eventSource: EventSource, response: Response) {
                super.onOpen(eventSource, response)
                AiChatLog.logger().log(Log.DEBUG, "onOpen : $eventSource : $response")
                chatCallback?.onOpen(chatDialogue)
            }
        })
        // Hands the live source to the dialogue once the listener is set up.
        chatDialogue.attachEventSource(eventSource)
    }

    /**
     * Makes one plain HTTP call and turns its result into a single URL message followed by
     * onComplete. Every empty or unusable reply goes to notifyEmptyResult (code 12). This path
     * neither checks for cancellation nor updates lastEventTime.
     */
    fun requestWatchFace(chatDialogue: ChatDialogue) {
        val callback = chatDialogue.callback
        val apiClient = ApiClient.getWatchFaceClient()
        apiClient.newCall(RequestBuilder.buildRequest(chatDialogue)).enqueue(object : Callback {
            override fun onResponse(
                call: Call,
                response: Response
            ) {
                val body = response.body?.string()
                if (body == null || body.isEmpty()) {
                    notifyEmptyResult()
                    return
                }
                val responseType = object : TypeToken<BaseResponse<ArrayList<AiPic>>>() {}.type
                val gson = Gson()
                var baseResponse: BaseResponse<ArrayList<AiPic>>? = null
                try {
                    // A parse error is swallowed and leaves baseResponse null, which is then
                    // reported the same way as an empty body.
                    baseResponse = gson.fromJson<BaseResponse<ArrayList<AiPic>>>(body, responseType)
                } catch (_: Exception) {
                }
                if (baseResponse == null) {
                    notifyEmptyResult()
                    return
                }
                LogFactory.tag("AiWatchFace").log(Log.DEBUG, "result : $baseResponse")
                val picList = baseResponse.getT()
                // Success requires code 200 and at least one picture; anything else goes to
                // notifyEmptyResult.
                if (baseResponse.getCode() != 200 || picList == null || picList.isEmpty()) {
                    notifyEmptyResult()
                    return
                }
                // Only the first picture's URL is used, and any further pictures are ignored.
                val firstUrl = picList.first().getUrl()
                if (firstUrl == null || firstUrl.isEmpty()) {
                    notifyEmptyResult()
                    return
                }
                onAiSuccess(firstUrl)
            }

            override fun onFailure(call: Call, e: IOException) {
                LogFactory.tag("AiWatchFace").log(Log.DEBUG, "AI\u8868\u76d8onFailure : $e")
                if (callback != null) {
                    callback.onError(chatDialogue, e)
                }
            }

            private fun notifyEmptyResult() {
                val apiException = ApiException(12, "AI\u8868\u76d8\u6ca1\u6709\u6536\u5230\u56de\u590d")
                if (callback != null) {
                    callback.onError(chatDialogue, apiException)
                }
            }

            private fun onAiSuccess(url: String) {
                LogFactory.tag("AiWatchFace").log(Log.DEBUG, "onAiSuccess : $url")
                // The URL is appended as the final content, so it is both the only and the last
                // chunk of this dialogue.
                val chatEntity = chatDialogue.appendContent(url, true)
                if (callback != null) {
                    callback.onMessage(chatDialogue, url, chatEntity)
                }
                if (callback != null) {
                    callback.onComplete(chatDialogue)
                }
            }
        })
    }

    /**
     * Asks the chat API to check the dialogue's prompt. Only onSuccess continues to routing; both
     * failure paths end in onError.
     */
    override fun precheckChat(chatDialogue: ChatDialogue) {
        val aiConfig = chatDialogue.prompt
        val apiService = ApiClient.createChatApi()
        val callback = apiService.checkChatNumber(aiConfig)
        callback.enqueue(object : ApiCallback<Any>("Chat\u9884\u68c0\u67e5") {
            override fun onHttpFailed(i: Int, s: String?) {
                AiChatLog.logger().log(Log.DEBUG, "$tag onHttpFailed : $i : $s")
                val message = s ?: ""
                // The negative codes are mapped to standard network exceptions so that callers can
                // tell them apart by type. Every other code keeps its number in an ApiException.
                val apiException: Exception = when (i) {
                    -4 -> UnknownHostException()
                    -2 -> ConnectException()
                    -3 -> SocketTimeoutException()
                    else -> ApiException(i, message)
                }
                // The callback is read from the dialogue when the failure arrives, not when the
                // request is sent.
                val callback = chatDialogue.callback
                if (callback != null) {
                    callback.onError(chatDialogue, apiException)
                }
            }

            override fun onServerFailed(i: Int, s: String?) {
                AiChatLog.logger().log(Log.DEBUG, "$tag onServerFailed : $i : $s")
                val chatCallback = chatDialogue.callback
                if (chatCallback != null) {
                    chatCallback.onError(chatDialogue, ApiException(i, s ?: ""))
                }
            }

            override fun onSuccess(any: Any?) {
                AiChatLog.logger().log(Log.DEBUG, "$tag success $any")
                // Keep at least 3 seconds between the end of one response and the next request
                val elapsed = System.currentTimeMillis() - lastEventTime
                // A gap of exactly 3000 ms still takes the delayed branch. The delay is always the
                // full 3000 ms, not the remainder: with 1200 ms elapsed, routing runs 3000 ms
                // later.
                if (elapsed > 3000L) {
                    this@AiChatSender.routeChat(chatDialogue)
                } else {
                    HandlerManager.getInstance().getMainHandler()
                        .postDelayed(object : Runnable {
                            override fun run() {
                                val sender = this@AiChatSender
                                sender.routeChat(chatDialogue)
                            }
                        }, 3000L)
                }
            }
        })
    }

    fun routeChat(chatDialogue: ChatDialogue) {
        // The four text actions share the streaming path, while watch-face actions go to the plain
        // HTTP request.
        when (chatDialogue.action) {
            UiAction.Reset,
            is UiAction.TranslateAction,
            UiAction.Refresh,
            UiAction.Dismiss -> streamChat(chatDialogue)
            is UiAction.WatchFaceAction -> {
                // Posted to the main handler with a fixed 3000 ms delay, independent of
                // lastEventTime.
                HandlerManager.getInstance().getMainHandler()
                    .postDelayed(object : Runnable {
                        override fun run() {
                            val sender = this@AiChatSender
                            sender.requestWatchFace(chatDialogue)
                        }
                    }, 3000L)
            }
        }
    }

    /**
     * Callers receive every notification with the dialogue it belongs to, so one callback can
     * serve several dialogues.
     */
    interface ChatCallback {
        fun onOpen(chatDialogue: ChatDialogue)
        fun onError(chatDialogue: ChatDialogue, exception: Exception)
        fun onComplete(chatDialogue: ChatDialogue)
        /**
         * rawData is the chunk as forwarded; chatEntity is what appendContent returned for it.
         */
        fun onMessage(chatDialogue: ChatDialogue, rawData: String, chatEntity: String)
    }
}
