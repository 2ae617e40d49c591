package unnamed

// The health detail pages' names for things the tree holds under other names (health).

/** A view model's value the page observes. */
typealias ObservableValue<T> = MutableLiveData<T>

/** The step detail page's cached charts, dropped with its view. */
typealias HealthDetailState = StepChartRepo

/** A report key's time: the start of its range. */
val ChartCacheKey.timeMillis get() = start
