package dev.raldeto.app.utility;

import androidx.room.g;
import androidx.room.l;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import dev.raldeto.app.data.MedicineDao;
import dev.raldeto.app.data.MedicineDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
    private volatile MedicineDao _medicineDao;

    @Override
    protected androidx.j.a.c b(androidx.room.a_2 configuration) {
        final l _openCallback = new l(configuration, new l.a_2(1) {
            // Drops the medicine table and notifies the callbacks
            @Override
            public void a(androidx.j.a.b db) {
                db.c("DROP TABLE IF EXISTS `medicine`");
                if (AppDatabase_Impl.this.c_3 != null) {
                    final int _size = AppDatabase_Impl.this.c_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.c_3.get(_i).c(db);
                    }
                }
            }

            // Creates the medicine table and the identity hash table
            @Override
            public void b(androidx.j.a.b db) {
                db.c("CREATE TABLE IF NOT EXISTS `medicine` (`autoGenerate` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `firm_name` TEXT, `company_name` TEXT, `medicine_id` TEXT, `medicine_name` TEXT, `medicine_quantity` TEXT, `medicine_packing` TEXT)");
                db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f60e84fd909fd467b0aa26f496840ae')");
            }

            @Override
            public void c(androidx.j.a.b db) {
                AppDatabase_Impl.this.a = db;
                AppDatabase_Impl.this.a(db);
                if (AppDatabase_Impl.this.c_3 != null) {
                    final int _size = AppDatabase_Impl.this.c_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.c_3.get(_i).b(db);
                    }
                }
            }

            @Override
            protected void d(androidx.j.a.b db) {
                if (AppDatabase_Impl.this.c_3 != null) {
                    final int _size = AppDatabase_Impl.this.c_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.c_3.get(_i).a(db);
                    }
                }
            }

            @Override
            public void g(androidx.j.a.b db) {
                androidx.room.b.c.a(db);
            }

            @Override
            public void h(androidx.j.a.b db) {
            }

            // Compares the expected medicine table layout with the one in the database
            @Override
            protected l.b f(androidx.j.a.b db) {
                final HashMap<String, androidx.room.b.e.a_2> _columnsMedicine = new HashMap<String, androidx.room.b.e.a_2>(7);
                _columnsMedicine.put("autoGenerate", new androidx.room.b.e.a_2("autoGenerate", "INTEGER", true, 1, null, 1));
                _columnsMedicine.put("firm_name", new androidx.room.b.e.a_2("firm_name", "TEXT", false, 0, null, 1));
                _columnsMedicine.put("company_name", new androidx.room.b.e.a_2("company_name", "TEXT", false, 0, null, 1));
                _columnsMedicine.put("medicine_id", new androidx.room.b.e.a_2("medicine_id", "TEXT", false, 0, null, 1));
                _columnsMedicine.put("medicine_name", new androidx.room.b.e.a_2("medicine_name", "TEXT", false, 0, null, 1));
                _columnsMedicine.put("medicine_quantity", new androidx.room.b.e.a_2("medicine_quantity", "TEXT", false, 0, null, 1));
                _columnsMedicine.put("medicine_packing", new androidx.room.b.e.a_2("medicine_packing", "TEXT", false, 0, null, 1));
                final HashSet<androidx.room.b.e.b> _foreignKeysMedicine = new HashSet<androidx.room.b.e.b>(0);
                final HashSet<androidx.room.b.e.d> _indicesMedicine = new HashSet<androidx.room.b.e.d>(0);
                final androidx.room.b.e _infoMedicine = new androidx.room.b.e("medicine", _columnsMedicine, _foreignKeysMedicine, _indicesMedicine);
                final androidx.room.b.e _existingMedicine = androidx.room.b.e.a(db, "medicine");
                if (!_infoMedicine.equals(_existingMedicine)) {
                    return new l.b(false, "medicine(dev.raldeto.app.RoomDB.Medicine).\n"
                            + " Expected:\n" + _infoMedicine + "\n"
                            + " Found:\n" + _existingMedicine);
                }
                return new l.b(true, null);
            }
        }, "3f60e84fd909fd467b0aa26f496840ae", "38ae54dbd07bd34652d08f1e3e174d89");
        final androidx.j.a.c.b _sqliteConfigBuilder = androidx.j.a.c.b.a(configuration.b)
                .a(configuration.c)
                .a(_openCallback)
                .a();
        final androidx.j.a.c _helper = configuration.a.a(_sqliteConfigBuilder);
        return _helper;
    }

    @Override
    protected g c() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new g(this, _shadowTablesMap, _viewTables, "medicine");
    }

    @Override
    public MedicineDao medicineDao() {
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
