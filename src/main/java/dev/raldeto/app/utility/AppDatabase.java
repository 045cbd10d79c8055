/*
 * Room database declaration that exposes the single MedicineDao.
 */
package dev.raldeto.app.utility;

import androidx.room.RoomDatabase;

import dev.raldeto.app.data.MedicineDao;

public abstract class AppDatabase extends RoomDatabase {

    public abstract MedicineDao medicineDao();
}
