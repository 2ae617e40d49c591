package com.ui.newwear.page.ai;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import unnamed.R;

/** View binding of activity_ai_repo.xml: the root AiRepoActivity pads inside the system bars. */
public final class ActivityAiRepoBinding implements ViewBinding {
    private final FrameLayout rootView;

    private ActivityAiRepoBinding(View rootView) {
        this.rootView = (FrameLayout) rootView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityAiRepoBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_ai_repo, null, false));
    }

    public static ActivityAiRepoBinding bind(View rootView) {
        return new ActivityAiRepoBinding(rootView);
    }
}
