/*
 * Stored in the origin LanguageOption, it forwards a menu choice to setOriginLanguage.
 */
package com.jieli.healthaide.ui.device.ai.translate

import unnamed.Language

val originSelectHandler: (Language, TranslateViewModel) -> Unit = { language, viewModel ->
    viewModel.setOriginLanguage(language)
}
