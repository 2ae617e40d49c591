package androidx.viewbinding;

import android.view.View;

/** Stand-in for androidx.viewbinding's ViewBinding (served only from Google's repository). */
public interface ViewBinding {
    View getRoot();
}
