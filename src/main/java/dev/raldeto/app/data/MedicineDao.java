/*
 * Room DAO for the medicine table: look up entries by firm name, insert one entry, and delete one
 * entry by its primary key.
 */
package dev.raldeto.app.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MedicineDao {


    @Query("SELECT * FROM medicine WHERE firm_name IN (:fname)")
    List<Medicine> findByFirmName(String fname);


    @Insert
    void insert(Medicine medicine);



    @Delete
    void delete(Medicine medicine);
}
