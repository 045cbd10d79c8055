/*
 * Lists the cart entries stored for one firm and lets the user share them as plain text. onCreate
 * calls initViews after setContentView; initViews binds the views and calls loadCart. loadCart
 * reads the entries for the firm_name extra through MainActivity.database and shows them with
 * CartAdapter. The share button then builds its message from that same cartItems list.
 */
package dev.raldeto.app.ui_activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.raldeto.app.R;
import dev.raldeto.app.adapter.CartAdapter;
import dev.raldeto.app.data.Medicine;

import java.util.List;

public class MyCartActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView cartRecyclerView;
    /**
     * Filled once by loadCart; shareMedicineList relies on it having been loaded.
     */
    List<Medicine> cartItems;
    TextView shareButton;
    private TextView backButton = null;

    private void initViews() {
        cartRecyclerView = findViewById(R.id.rv_cart_list);
        backButton = findViewById(R.id.txt_back);
        shareButton = findViewById(R.id.tv_share_medicine_list);


        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        loadCart();
    }

    private void loadCart() {
        // Loaded only from initViews during onCreate, so the list is not reloaded while this
        // screen stays open.
        cartItems = MainActivity.database.medicineDao().findByFirmName(getIntent().getStringExtra("firm_name"));
        cartRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cartRecyclerView.setAdapter(new CartAdapter(cartItems,this));
    }
    private void shareMedicineList(){
        try {
            // An empty cart shows a toast instead of opening the chooser.
            if(cartItems.size()>0){
                String shareMessage = "Pharma Hub Order \n \n";
                for(int i=0;i<cartItems.size();i++){

                    // Each entry adds name, quantity and packing lines, followed by a blank line.
                    shareMessage = shareMessage + " Medicine Name = "
                            + cartItems.get(i).getMedicineName() + "\n"
                            + " Quantity = "
                            + cartItems.get(i).getMedicineQuantity() + "\n"
                            + " Packing = "
                            + cartItems.get(i).getMedicinePacking() + "\n \n";
                }
                Log.e(MyCartActivity.class.getSimpleName(),"shareMedicineList: "+shareMessage);
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    // The chooser lets the user pick any app that accepts text/plain; if starting
                    // it throws, the exception text is shown as a toast.
                    startActivity(Intent.createChooser(shareIntent, "Share Medicines List"));
                } catch (Exception e) {
                    Toast.makeText(this,""+e.toString(),Toast.LENGTH_SHORT).show();
                }

            }else {
                Toast.makeText(this,"Cart is empty",Toast.LENGTH_SHORT).show();

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to the back and share buttons registered in initViews.
        switch (view.getId()){
            case R.id.txt_back:
                finish();
                break;
            case R.id.tv_share_medicine_list:
                shareMedicineList();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
        initViews();
    }
}
