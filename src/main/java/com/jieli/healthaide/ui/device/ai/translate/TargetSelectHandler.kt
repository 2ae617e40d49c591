/*
 * Stored in the target LanguageOption, it forwards a menu choice to setTargetLanguage.
 */
package com.jieli.healthaide.ui.device.ai.translate

import unnamed.Language

val targetSelectHandler: (Language, TranslateViewModel) -> Unit = { language, viewModel ->
    viewModel.setTargetLanguage(language)
}
