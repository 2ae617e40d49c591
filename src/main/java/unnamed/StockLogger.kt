package unnamed

/** The stock pages' logger. */
typealias StockLogger = Logger
