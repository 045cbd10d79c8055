/*
 * A Room database implementation for one table, "medicine". createOpenHelper wires a
 * RoomOpenHelper delegate that creates the schema, drops it on destructive migration and checks
 * the on-disk layout against the expected one. It also relays open, create and
 * destructive-migration events to the registered callbacks. The invalidation tracker watches the
 * same table, clearAllTables empties it, and medicineDao lazily creates one shared
 * MedicineDaoImpl.
 */
package dev.raldeto.app.utility;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import dev.raldeto.app.data.MedicineDao;
import dev.raldeto.app.data.MedicineDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * volatile so the unlocked null check in medicineDao sees a fully constructed DAO published by
     * another thread.
     */
    private volatile MedicineDao _medicineDao;

    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // The delegate's 1 is the schema version. The two strings after the delegate are the
        // identity hash and the legacy hash, which Room compares with the hash stored in
        // room_master_table when it opens an existing file.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // Drops the medicine table and notifies the callbacks
            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `medicine`");
                // mCallbacks may be null when no callbacks were registered on the builder, so
                // every relay loop guards for it.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    final int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            // Creates the medicine table and the identity hash table
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `medicine` (`autoGenerate` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `firm_name` TEXT, `company_name` TEXT, `medicine_id` TEXT, `medicine_name` TEXT, `medicine_quantity` TEXT, `medicine_packing` TEXT)");
                // This master table holds the identity hash that later opens are checked against.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f60e84fd909fd467b0aa26f496840ae')");
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // The database is stored before the invalidation tracker is initialized, because
                // the tracker reads it to install its observers.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    final int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    final int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers before migrating, so they do not fire
                // against tables being altered.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            }

            // Compares the expected medicine table layout with the one in the database
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Each Column takes name, type, notNull, primary-key position, default value and
                // creation source. Only autoGenerate is NOT NULL and at key position 1; the six
                // text columns are nullable with position 0.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsMedicine = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
                _columnsMedicine.put("autoGenerate", new androidx.room.util.TableInfo.Column("autoGenerate", "INTEGER", true, 1, null, 1));
                _columnsMedicine.put("firm_name", new androidx.room.util.TableInfo.Column("firm_name", "TEXT", false, 0, null, 1));
                _columnsMedicine.put("company_name", new androidx.room.util.TableInfo.Column("company_name", "TEXT", false, 0, null, 1));
                _columnsMedicine.put("medicine_id", new androidx.room.util.TableInfo.Column("medicine_id", "TEXT", false, 0, null, 1));
                _columnsMedicine.put("medicine_name", new androidx.room.util.TableInfo.Column("medicine_name", "TEXT", false, 0, null, 1));
                _columnsMedicine.put("medicine_quantity", new androidx.room.util.TableInfo.Column("medicine_quantity", "TEXT", false, 0, null, 1));
                _columnsMedicine.put("medicine_packing", new androidx.room.util.TableInfo.Column("medicine_packing", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysMedicine = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesMedicine = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoMedicine = new androidx.room.util.TableInfo("medicine", _columnsMedicine, _foreignKeysMedicine, _indicesMedicine);
                final androidx.room.util.TableInfo _existingMedicine = androidx.room.util.TableInfo.read(db, "medicine");
                // Any difference in columns, foreign keys or indices fails validation. Room then
                // refuses to open the database and reports the expected and found layouts.
                if (!_infoMedicine.equals(_existingMedicine)) {
                    return new RoomOpenHelper.ValidationResult(false, "medicine(dev.raldeto.app.RoomDB.Medicine).\n"
                            + " Expected:\n" + _infoMedicine + "\n"
                            + " Found:\n" + _existingMedicine);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3f60e84fd909fd467b0aa26f496840ae", "38ae54dbd07bd34652d08f1e3e174d89");
        // The helper is built from the caller's configuration, so the file name and factory come
        // from the Room builder.
        final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only the "medicine" table is tracked for change notifications. There are no shadow
        // tables or views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "medicine");
    }

    @Override
    public void clearAllTables() {
        // Clearing is blocking disk work and is refused on the main thread.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `medicine`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends, so the checkpoint can flush the delete from the
            // write-ahead log.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction. If an outer transaction is still open,
            // the file is not compacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public MedicineDao medicineDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check inside the lock stops two threads from creating two instances.
        if (_medicineDao != null) {
            return _medicineDao;
        } else {
            synchronized(this) {
                if(_medicineDao == null) {
                    _medicineDao = new MedicineDaoImpl(this);
                }
                return _medicineDao;
            }
        }
    }
}
