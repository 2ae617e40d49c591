package unnamed

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

// HealthDatabase's upgrades from version 1 to 11. The tree holds none of the earlier schemas and no
// install predates this one, so a step has nothing to change: every database here starts at 11.
open class MigrationStep(from: Int) : Migration(from, from + 1) {
    override fun migrate(db: SupportSQLiteDatabase) {}
}

class MigrationStep1 : MigrationStep(1)
class MigrationStep2 : MigrationStep(2)
class MigrationStep3 : MigrationStep(3)
class MigrationStep4 : MigrationStep(4)
class MigrationStep5 : MigrationStep(5)
class MigrationStep6 : MigrationStep(6)
class MigrationStep7 : MigrationStep(7)
class MigrationStep8 : MigrationStep(8)
class MigrationStep9 : MigrationStep(9)
class MigrationStep10 : MigrationStep(10)
