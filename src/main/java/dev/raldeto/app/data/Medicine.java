package dev.raldeto.app.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "medicine")
public class Medicine {

    /**
     * Left at 0 before insert, the key is replaced by a new value from SQLite; delete matches rows
     * by this key alone.
     */
    @PrimaryKey(autoGenerate = true)
    public int autoGenerate;


    @ColumnInfo(name = "firm_name")
    public String firmName;

    @ColumnInfo(name = "company_name")
    public String companyName;

    @ColumnInfo(name = "medicine_id")
    public String medicineId;

    @ColumnInfo(name = "medicine_name")
    public String medicineName;

    @ColumnInfo(name = "medicine_quantity")
    public String medicineQuantity;

    @ColumnInfo(name = "medicine_packing")
    public String medicinePacking;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }


    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineId(String medicineId) {
        this.medicineId = medicineId;
    }

    public String getMedicineQuantity() {
        return medicineQuantity;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getMedicinePacking() {
        return medicinePacking;
    }

    public void setMedicineQuantity(String medicineQuantity) {
        this.medicineQuantity = medicineQuantity;
    }

    public void setMedicinePacking(String medicinePacking) {
        this.medicinePacking = medicinePacking;
    }


    public void setFirmName(String firmName) {

        this.firmName = firmName;
    }
}
