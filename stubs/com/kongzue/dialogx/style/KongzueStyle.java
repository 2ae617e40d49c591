package com.kongzue.dialogx.style;

import com.kongzue.dialogx.interfaces.DialogXStyle;

/**
 * Stand-in for DialogX's KongzueStyle theme, whose artifact is not served: a plain style that keeps
 * DialogX's own default layouts.
 */
public class KongzueStyle extends DialogXStyle {
}
