/*
 * Declares a fragment that adds nothing to BaseFragment.
 */
package com.mivira.fit.page.device.navi

import unnamed.BaseFragment

class GaodeNavExecuteFragment: BaseFragment()
