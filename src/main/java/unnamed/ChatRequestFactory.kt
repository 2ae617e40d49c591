/*
 * Turns a ChatDialogue into an OkHttp POST request: buildRequest picks an endpoint from the
 * dialogue's action, each builder puts the content and any action settings into a form body, and
 * buildBaseRequest adds the shared headers. The object also holds the translate scene, which is
 * the last value passed to setScene or, until then, a freshly built default.
 */
package unnamed

import okhttp3.FormBody
import okhttp3.Request

/**
 * 从Action 创建 Request
 */
object ChatRequestFactory {

    /**
     * Null until setScene is called; while it is null, scene builds a new TranslateAction from
     * chatModel and translateModel on every read, so changes made to a returned object are not
     * kept.
     */
    private var sceneOverride: UiAction.TranslateAction? = null

    val chatModel = ChatModel.defaultChatModel()
    val translateModel = ChatModel.defaultTranslateModel()
    private val defaultStyle = ImageStyle.FlatIllustration
    private val defaultSize = ImageSize.Size_1024_1024

    /**
     * Without this name the property getter would compile to getScene() and clash with the
     * explicit getScene function below.
     */
    @get:JvmName("scene")
    val scene get() = sceneOverride ?: UiAction.TranslateAction(chatModel, translateModel)

    // The forms the translate page and its view model read the scene in.
    fun getScene() = scene
    fun getTranslateSelection() = scene
    fun getSavedOriginLanguage() = scene.originLanguage
    fun getSavedTargetLanguage() = scene.targetLanguage

    /**
     * Nothing in this object clears the override, so every later read of scene returns this
     * instance.
     */
    fun setScene(scene: UiAction.TranslateAction) {
        sceneOverride = scene
    }

    fun buildRequest(chatDialogue: ChatDialogue): Request {
        // Reset goes to the chat stream, Dismiss and Refresh to the two health endpoints, and the
        // two actions that carry settings go to translation and image generation.
        return when (val action = chatDialogue.action) {
            is UiAction.Reset -> buildChatRequest(chatDialogue)
            UiAction.Dismiss -> buildBailianHealthRequest(chatDialogue)
            UiAction.Refresh -> buildHealthRequest(chatDialogue)
            is UiAction.TranslateAction -> buildTranslateRequest(action, chatDialogue)
            is UiAction.WatchFaceAction -> buildImageRequest(action, chatDialogue)
        }
    }

    fun buildChatRequest(chatDialogue: ChatDialogue): Request {
        // The path is appended directly, so config.baseUrl must end with a slash.
        val url = AppInfoProvider.config.baseUrl + "watch/app/chatai/sendChatSse"
        val body = FormBody.Builder()
            .add("content", chatDialogue.content)
            .build()
        return buildBaseRequest(url, chatDialogue.id.toString(), true, body)
    }

    fun buildTranslateRequest(
        translate: UiAction.TranslateAction,
        chatDialogue: ChatDialogue
    ): Request {
        val url = AppInfoProvider.config.baseUrl + "watch/app/chatai/translate"
        val body = FormBody.Builder()
            .add("content", chatDialogue.content)
            .add("language", translate.targetLanguage.code)
            .build()
        return buildBaseRequest(url, chatDialogue.id.toString(), true, body)
    }

    fun buildImageRequest(
        watchFaceScene: UiAction.WatchFaceAction,
        chatDialogue: ChatDialogue
    ): Request {
        val url = AppInfoProvider.config.baseUrl + "watch/app/chatai/generateImages"
        val body = FormBody.Builder()
            .add("content", chatDialogue.content)
            .add("style", watchFaceScene.style.value)
            .add("width", watchFaceScene.resolution.width.toString())
            .add("height", watchFaceScene.resolution.height.toString())
            .build()
        // Image generation is the only request here that is built without the event-stream Accept
        // header.
        return buildBaseRequest(url, chatDialogue.id.toString(), false, body)
    }

    fun buildHealthRequest(chatDialogue: ChatDialogue): Request {
        val url = AppInfoProvider.config.baseUrl + "watch/app/chatai/health"
        val body = FormBody.Builder()
            .add("content", chatDialogue.content)
            .build()
        return buildBaseRequest(url, chatDialogue.id.toString(), true, body)
    }

    fun buildBailianHealthRequest(chatDialogue: ChatDialogue): Request {
        val url = AppInfoProvider.config.baseUrl + "watch/app/chatai/bailian/health"
        val body = FormBody.Builder()
            .add("content", chatDialogue.content)
            .build()
        return buildBaseRequest(url, chatDialogue.id.toString(), true, body)
    }

    fun buildBaseRequest(
        url: String,
        eventId: String,
        isSse: Boolean,
        body: FormBody
    ): Request {
        val builder = Request.Builder()
        // Only streaming calls ask for text/event-stream; the other headers are the same for every
        // request.
        if (isSse) {
            builder.addHeader("Accept", "text/event-stream")
        }
        val request = builder
            .url(url)
            .addHeader("eventId", eventId)
            .addHeader("Authorization", "Bearer ${LoginStateHolder.accessToken}")
            .addHeader("User-type", "Android")
            .addHeader("Accept-Language", "zh-CN")
            .post(body)
            .build()
        return request
    }

}

/**
 * Alias for the same object, so calls through RequestBuilder and ChatRequestFactory share one
 * scene state.
 */
typealias RequestBuilder = ChatRequestFactory
