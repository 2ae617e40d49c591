package com.jieli.healthaide.ui.home

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.R
import unnamed.BaseActivity
import unnamed.LauncherPresenter
import unnamed.LauncherViewModel

/**
 * The splash screen the system starts: checks the login, then the presenter opens home or login.
 */
class LauncherActivity : BaseActivity() {

    private lateinit var presenter: LauncherPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        val viewModel = ViewModelProvider(this)[LauncherViewModel::class.java]
        presenter = LauncherPresenter(viewModel)
        presenter.prepare()
        viewModel.getLoginState().observe(this) { presenter.onCheckLoginDone(this, it) }
        presenter.checkLogin()
    }
}
