package com.mivira.sdk.sport

// The names SportsViewModel gives the sport engine's listeners.
typealias LocationListener = unnamed.BaseManager.Listener
typealias SportsDataListener<T> = unnamed.RunningDataListener<T>
typealias SportsStateListener = unnamed.SportsInfoListener
