package dev.raldeto.app.utility;

import androidx.room.j;

import dev.raldeto.app.data.MedicineDao;

public abstract class AppDatabase extends j {

    public abstract MedicineDao medicineDao();
}
