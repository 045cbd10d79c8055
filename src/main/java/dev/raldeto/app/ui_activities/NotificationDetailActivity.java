/*
 * Shows one notification's title and description, read from the title and description intent
 * extras, and uses the title as the toolbar title as well; the up arrow and the back key both
 * close the screen.
 */
package dev.raldeto.app.ui_activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dev.raldeto.app.R;

public class NotificationDetailActivity extends AppCompatActivity {
    TextView titleView=null;
    TextView descriptionView=null;

    private void onNavigationClicked(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        setupViews();
    }

    private void setupViews(){
        titleView=(TextView) findViewById(R.id.txtTitle);
        descriptionView=(TextView) findViewById(R.id.txtDescription);
        String title=getIntent().getStringExtra("title");
        String description=getIntent().getStringExtra("description");
        // Only text longer than one character is shown; a null, empty or one-character extra
        // leaves the layout's default text in place.
        if(title!=null && title.length()>1)
        {
            titleView.setText(title);
        }
        if(description!=null && description.length()>1)
        {
            descriptionView.setText(description);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Returning false keeps the inflated menu from being shown on this screen.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is reported as handled, so it is not passed to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
