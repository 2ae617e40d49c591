package com.mivira.fit.stock.adapter

typealias StockAdapter = unnamed.StockAdapter
