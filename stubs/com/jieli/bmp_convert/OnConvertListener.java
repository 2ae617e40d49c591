// Stand-in for the JieLi picture-conversion library's listener of a conversion.
package com.jieli.bmp_convert;

public interface OnConvertListener {
    void onStart(String path);

    void onStop(boolean result, String output);

    void onStop(ConvertResult result, String output);
}
