package com.mivira.sdk.bean.sport.algorithm

// The bean sits in com.mivira.fit.bean; callers import it from here.
typealias SportAlgorithmConfig = com.mivira.fit.bean.SportAlgorithmConfig
