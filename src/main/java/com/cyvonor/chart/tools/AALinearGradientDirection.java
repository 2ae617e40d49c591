/*
 * Eight linear gradient directions, each naming the edge or corner the gradient heads toward.
 */
package com.cyvonor.chart.tools;

public enum AALinearGradientDirection {
    ToTop, //TopCenter 从底部到顶部的渐变
    ToBottom,
    ToLeft,
    ToRight,
    ToTopLeft, //TopLeft 从右下角到左上角的渐变
    ToTopRight,
    ToBottomLeft,
    ToBottomRight
}
