package com.kongzue.dialogx.style;

/**
 * Stand-in for DialogX's KongzueStyle theme, whose artifact is not served: DialogX's own default
 * look (MaterialStyle), with its dialog, bottom-menu and tip layouts.
 */
public class KongzueStyle extends MaterialStyle {
}
