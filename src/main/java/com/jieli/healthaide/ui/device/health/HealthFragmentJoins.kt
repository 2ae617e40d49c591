package com.jieli.healthaide.ui.device.health

// sleep: the health settings host's (unnamed.HealthFragment) name for the health settings' view model.
typealias b = HealthOptionsViewModel
