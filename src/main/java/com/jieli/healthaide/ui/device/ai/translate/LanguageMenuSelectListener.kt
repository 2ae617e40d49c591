/*
 * Handles a pick in the language bottom menu: it maps the chosen row position back to a Language
 * in the option's list, applies it through the option's handler to the fragment's view model, then
 * closes the menu.
 */
package com.jieli.healthaide.ui.device.ai.translate

import android.util.Log
import com.kongzue.dialogx.dialogs.BottomMenu
import com.kongzue.dialogx.interfaces.OnMenuItemSelectListener
import unnamed.LanguageSide

class LanguageMenuSelectListener(
    private val side: LanguageSide,
    private val option: TranslateAiFragment.LanguageOption,
    private val fragment: TranslateAiFragment
) : OnMenuItemSelectListener<BottomMenu>() {
    override fun onOneItemSelect(
        menu: BottomMenu?,
        text: CharSequence?,
        position: Int,
        isSelected: Boolean
    ) {
        super.onOneItemSelect(menu, text, position, isSelected)
        Log.d("Innocent", "$side > selected : $text : $position : $isSelected : $menu")

        // A position outside the list, such as -1, returns early and leaves the menu open and the
        // view model unchanged.
        val selected = option.items.getOrNull(position) ?: return
        option.onChanged(selected, fragment.translateViewModel)
        menu?.dismiss()
    }
}
