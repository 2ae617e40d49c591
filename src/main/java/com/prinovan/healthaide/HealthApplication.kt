package com.prinovan.healthaide

/** The app singleton, under the package three files import it from. */
typealias HealthApplication = unnamed.HealthApplication
