package com.mivira.fit

typealias BaseFragment = unnamed.BaseFragment
