/*
 * Implements MedicineDao over a RoomDatabase with hand-bound SQL. The constructor builds two
 * reusable statement adapters, one for insert and one for delete, that map a Medicine's fields to
 * positional parameters. findByFirmName runs a one-parameter query and copies each cursor row into
 * a new Medicine, then frees the cursor and statement. insert and delete each run in their own
 * transaction, which commits only if the statement did not throw.
 */
package dev.raldeto.app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class MedicineDaoImpl implements MedicineDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Medicine> __insertionAdapterOfMedicine;


    private final EntityDeletionOrUpdateAdapter<Medicine> __deletionAdapterOfMedicine;

    public MedicineDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMedicine = new EntityInsertionAdapter<Medicine>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a key of 0 into NULL, so SQLite assigns a new rowid; any
                // other key is stored as given. OR ABORT makes a clash with an existing key fail
                // the statement with an exception instead of replacing the row.
                return "INSERT OR ABORT INTO `medicine` (`autoGenerate`,`firm_name`,`company_name`,`medicine_id`,`medicine_name`,`medicine_quantity`,`medicine_packing`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Medicine value) {
                // Parameter indexes follow the INSERT's column order: 1 is the key, then firm,
                // company, id, name, quantity and packing; null strings are bound as SQL NULL.
                stmt.bindLong(1, value.autoGenerate);
                if (value.firmName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.firmName);
                }
                if (value.companyName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.companyName);
                }
                if (value.medicineId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.medicineId);
                }
                if (value.medicineName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.medicineName);
                }
                if (value.medicineQuantity == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.medicineQuantity);
                }
                if (value.medicinePacking == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.medicinePacking);
                }
            }
        };
        this.__deletionAdapterOfMedicine = new EntityDeletionOrUpdateAdapter<Medicine>(__db) {
            @Override
            public String createQuery() {
                // Only the key is bound, so a Medicine with the right autoGenerate deletes its row
                // whatever its other fields hold, and a key with no row deletes nothing.
                return "DELETE FROM `medicine` WHERE `autoGenerate` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Medicine value) {
                stmt.bindLong(1, value.autoGenerate);
            }
        };
    }

    @Override
    public List<Medicine> findByFirmName(String fname) {
        final String _sql = "SELECT * FROM medicine WHERE firm_name IN (?)";
        // The statement comes from Room's shared pool, sized for one argument, and must be
        // released, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null name binds NULL, and firm_name IN (NULL) is never true in SQL, so the result is
        // then an empty list.
        if (fname == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, fname);
        }
        // Room check that fails if this blocking call is made from within a suspending
        // transaction.
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfAutoGenerate = CursorUtil.getColumnIndexOrThrow(_cursor, "autoGenerate");
            final int _cursorIndexOfFirmName = CursorUtil.getColumnIndexOrThrow(_cursor, "firm_name");
            final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "company_name");
            final int _cursorIndexOfMedicineId = CursorUtil.getColumnIndexOrThrow(_cursor, "medicine_id");
            final int _cursorIndexOfMedicineName = CursorUtil.getColumnIndexOrThrow(_cursor, "medicine_name");
            final int _cursorIndexOfMedicineQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "medicine_quantity");
            final int _cursorIndexOfMedicinePacking = CursorUtil.getColumnIndexOrThrow(_cursor, "medicine_packing");
            // Sized to the row count up front; no matching rows gives an empty list, not null.
            final List<Medicine> _result = new ArrayList<Medicine>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Medicine _item;
                _item = new Medicine();
                _item.autoGenerate = _cursor.getInt(_cursorIndexOfAutoGenerate);
                _item.firmName = _cursor.getString(_cursorIndexOfFirmName);
                _item.companyName = _cursor.getString(_cursorIndexOfCompanyName);
                _item.medicineId = _cursor.getString(_cursorIndexOfMedicineId);
                _item.medicineName = _cursor.getString(_cursorIndexOfMedicineName);
                _item.medicineQuantity = _cursor.getString(_cursorIndexOfMedicineQuantity);
                _item.medicinePacking = _cursor.getString(_cursorIndexOfMedicinePacking);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(Medicine medicine) {
        this.__db.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // transaction back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfMedicine.insert(medicine);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }


    @Override
    public void delete(Medicine medicine) {
        this.__db.assertNotSuspendingTransaction();
        // Same transaction pattern as insert: the row is removed only if handle returns without
        // throwing.
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfMedicine.handle(medicine);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
