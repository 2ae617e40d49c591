package unnamed

/** The home shell's view model, as BaseTabActivity names it. */
typealias WearHomeViewModel = NewWearHomeViewModel
