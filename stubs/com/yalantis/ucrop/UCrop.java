// Stand-in for uCrop (com.yalantis:ucrop, not served): the crop result's output, as the app reads it.
package com.yalantis.ucrop;

import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    /** The cropped picture's Uri in a crop screen's result, or null. */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
