package com.mivira.sdk.db

// Callers import the database from here; it sits in com.mivira.db.
typealias HealthDatabase = com.mivira.db.HealthDatabase
