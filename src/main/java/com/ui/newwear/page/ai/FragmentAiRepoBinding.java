package com.ui.newwear.page.ai;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import unnamed.R;

/** View binding of fragment_ai_repo.xml: the AI hub's pages and its bottom navigation. */
public final class FragmentAiRepoBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ViewPager2 viewPager;
    public final BottomNavigationView bottomNav;

    private FragmentAiRepoBinding(View root) {
        rootView = (LinearLayout) root;
        viewPager = root.findViewById(R.id.ai_repo_pager);
        bottomNav = root.findViewById(R.id.ai_repo_nav);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentAiRepoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ai_repo, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentAiRepoBinding bind(View root) {
        return new FragmentAiRepoBinding(root);
    }
}
