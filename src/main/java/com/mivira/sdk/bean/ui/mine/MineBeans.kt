package com.mivira.sdk.bean.ui.mine

// The "mine" page beans sit in com.mivira.fit.bean.*; callers import them from here.
typealias QuestionAdvice = com.mivira.fit.bean.QuestionAdvice
typealias MedalConfig = com.mivira.fit.bean.medal.MedalConfig
typealias MedalInfo = com.mivira.fit.bean.medal.MedalInfo
typealias Ranking = com.mivira.fit.bean.rank.Ranking
typealias RankingList = com.mivira.fit.bean.rank.RankingList
typealias UsageGuideline = com.mivira.fit.bean.mine.UsageGuideline
