/*
 * Keeps the translation scene's source and target language and pushes every change back out. Each
 * language lives in a private mutable holder that is exposed read-only. A setter writes the
 * holder, sends a command with the language's label, then calls saveSelection, which rebuilds the
 * scene from both current values. Writing the holder first is what lets saveSelection pick up the
 * new language.
 */
package com.jieli.healthaide.ui.device.ai.translate

import android.app.Application
import unnamed.ChatRequestFactory
import unnamed.CommandSender
import unnamed.UiAction
import unnamed.ValueHolder
import unnamed.BaseViewModel2
import unnamed.LanguageCodes
import unnamed.MutableValueHolder
import unnamed.TranslateLanguage
import unnamed.ValueHolderFactory
import unnamed.getValue

class TranslateViewModel(application: Application) : BaseViewModel2(application) {
    companion object {
        /**
         * Fixed choice lists: two source languages and six targets, where the first two targets
         * are the source languages in swapped order.
         */
        val originLanguages = listOf(
            TranslateLanguage.primaryLanguage(),
            TranslateLanguage.secondaryLanguage()
        )
        val targetLanguages = listOf(
            TranslateLanguage.secondaryLanguage(),
            TranslateLanguage.primaryLanguage(),
            TranslateLanguage.thirdLanguage(),
            TranslateLanguage.fourthLanguage(),
            TranslateLanguage.fifthLanguage(),
            TranslateLanguage.sixthLanguage()
        )
    }

    private val originLanguageState = ValueHolderFactory.create(ChatRequestFactory.getSavedOriginLanguage())
    val origin: ValueHolder<TranslateLanguage> = originLanguageState
    private val targetLanguageState = ValueHolderFactory.create(ChatRequestFactory.getSavedTargetLanguage())
    val target: ValueHolder<TranslateLanguage> = targetLanguageState

    /**
     * The holders start from the saved languages, then both are overwritten by the stored
     * translate selection, so that selection wins when the two differ.
     */
    init {
        ChatRequestFactory.getTranslateSelection().also {
            (origin as MutableValueHolder<TranslateLanguage>).setValue(it.originLanguage)
            (target as MutableValueHolder<TranslateLanguage>).setValue(it.targetLanguage)
        }
    }

    fun setOriginLanguage(origin: TranslateLanguage) {
        originLanguageState.setValue(origin)
        CommandSender.send("Translate-切换源语言", LanguageCodes.originLabel(origin.getCode()))
        saveSelection()
    }

    fun setTargetLanguage(target: TranslateLanguage) {
        targetLanguageState.setValue(target)
        CommandSender.send("Translate-切换目标语言", LanguageCodes.targetLabel(target.getCode()))
        saveSelection()
    }

    fun saveSelection() {
        ChatRequestFactory.setScene(UiAction.TranslateAction(origin.getValue(), target.getValue()))
    }
}
