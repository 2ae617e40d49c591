/*
 * Writes each target Language emitted by the view model's flow into the fragment's target label.
 * This relies on the fragment's binding already being set.
 */
package com.jieli.healthaide.ui.device.ai.translate

import kotlinx.coroutines.flow.FlowCollector
import unnamed.Language

class TargetLanguageCollector(private val fragment: TranslateAiFragment) : FlowCollector<Language> {
    override suspend fun emit(value: Language) {
        showTargetLanguage(value)
    }

    private fun showTargetLanguage(entry: Language) {
        fragment.binding.targetLanguage.setText(Language.label(entry))
    }
}
