package unnamed

import unnamed.WatchFaceUtils.WatchFaceResolution

/**
 * UI事件
 */
sealed class UiAction {

    /**
     * 重置UI状态
     */
    object Reset: UiAction()

    /**
     * 刷新UI
     */
    object Refresh: UiAction()

    /**
     * 解散UI
     */
    object Dismiss: UiAction()

    /**
     * 翻译
     * @param originLanguage 原始语言
     * @param targetLanguage 目标语言
     */
    data class TranslateAction(val originLanguage: Language, val targetLanguage: Language): UiAction()

    /**
     * 表盘事件
     * @param style 表盘样式
     * @param resolution 分辨率
     */
    data class WatchFaceAction(var style: WatchFaceStyle, var resolution: WatchFaceResolution): UiAction()
}
