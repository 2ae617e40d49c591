/*
 * Writes each origin Language emitted by the view model's flow into the fragment's origin label.
 * This relies on the fragment's binding already being set.
 */
package com.jieli.healthaide.ui.device.ai.translate

import kotlinx.coroutines.flow.FlowCollector
import unnamed.Language

class OriginLanguageCollector(private val fragment: TranslateAiFragment) : FlowCollector<Language> {
    override suspend fun emit(value: Language) {
        showOriginLanguage(value)
    }

    private fun showOriginLanguage(entry: Language) {
        fragment.binding.originLanguage.setText(Language.label(entry))
    }
}
