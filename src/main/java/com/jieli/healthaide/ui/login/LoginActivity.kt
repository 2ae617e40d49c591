package com.jieli.healthaide.ui.login

import android.os.Bundle
import com.jieli.healthaide.R
import unnamed.BaseActivity
import unnamed.PageContainer

/**
 * Hosts the login pages: the password login first, other pages on top of it.
 */
class LoginActivity : BaseActivity(), PageContainer {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        if (savedInstanceState == null) openPage(R.id.fragment_container, LOGIN_PAGE)
    }

    override fun openPage(containerId: Int, fragmentName: String?) {
        val name = fragmentName ?: return
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
        val transaction = supportFragmentManager.beginTransaction().replace(containerId, fragment, name)
        // A page opened over another goes on the back stack, so back returns to it.
        if (supportFragmentManager.findFragmentById(containerId) != null) transaction.addToBackStack(name)
        transaction.commit()
    }

    companion object {
        // Named as ContentActivity's pages are, so the launcher does not need the login page's
        // classes to build.
        const val LOGIN_PAGE = "unnamed.LoginFragment"
    }
}
