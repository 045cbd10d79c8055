/*
 * Robolectric tests of the adapters' display rules. One test binds rows of several adapters and an
 * expandable header and checks where each cuts a long title. Two tests drive the main screen's
 * search, then call each filter's performFiltering and publishResults separately to show that the
 * row count changes only when results are published. The last hands label views back swapped and
 * checks that selection follows the position. companiesShown, searchOf, waitUntil and layout come
 * from AppTestBase.
 */
package dev.raldeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dev.raldeto.app.adapter.BlockListAdapter;
import dev.raldeto.app.adapter.ExpiringJobAdapter;
import dev.raldeto.app.adapter.JobListAdapter;
import dev.raldeto.app.adapter.SelectableLabelAdapter;
import dev.raldeto.app.adapter.SupplierAdapter2;
import dev.raldeto.app.adapter.UserListAdapter;
import dev.raldeto.app.model.CompanyInfo;
import dev.raldeto.app.model.ExpandableViewHolder;
import dev.raldeto.app.model.FirmDetail;
import dev.raldeto.app.model.Medicine;
import dev.raldeto.app.model.MedicineSection;
import dev.raldeto.app.model.Offer;
import dev.raldeto.app.model.Product;
import dev.raldeto.app.ui_activities.MainActivity;

/** The adapters' rules: title shortening by length, the filters, and the selected label. */
public class AdapterRulesTest extends AppTestBase {

    /**
     * Raw types let one helper bind any adapter. View type 0 is passed to onCreateViewHolder for
     * every adapter.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String title(RecyclerView.Adapter adapter, ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        // Every row layout tested here carries its title in R.id.txtJobTitle.
        return ((TextView) holder.itemView.findViewById(R.id.txtJobTitle)).getText().toString();
    }

    /** Company and division names cut after 17 chars, goods titles after 26, catalog groups from 27. */
    @Test
    public void longTitlesAreShortened() {
        // The wrapper gives inflated rows the app theme.
        ViewGroup parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        Gson gson = new Gson();
        List<CompanyInfo> companies = gson.fromJson("[{\"CompanyName\":\"Mankind Discovery\",\"IsActive\":true},"
                + "{\"CompanyName\":\"Mankind Pharmaceuticals\",\"IsActive\":false}]", new TypeToken<List<CompanyInfo>>() {}.getType());
        // A null listener is enough, because only binding is exercised.
        BlockListAdapter blocks = new BlockListAdapter(parent.getContext(), companies, null);
        // A 17-character name is shown whole, while a 23-character one keeps its first 16
        // characters followed by "..".
        assertEquals("Mankind Discovery", title(blocks, parent, 0));
        assertEquals("Mankind Pharmace..", title(blocks, parent, 1));
        List<Product> goods = gson.fromJson("[{\"Title\":\"Crocin Advance Tablet 15x1\"},{\"Title\":\"Crocin Advance Tablet 15x10\"}]",
                new TypeToken<List<Product>>() {}.getType());
        JobListAdapter goodsList = new JobListAdapter(parent.getContext(), goods, null);
        // A 26-character title is shown whole, while a 27-character one keeps 26 characters
        // followed by "..".
        assertEquals("Crocin Advance Tablet 15x1", title(goodsList, parent, 0));
        assertEquals("Crocin Advance Tablet 15x1..", title(goodsList, parent, 1));
        View group = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_view_holder, parent, false);
        ExpandableViewHolder header = new ExpandableViewHolder(group);
        TextView shown = group.findViewById(R.id.mobile_os);
        // Empty item lists suffice, because only the header text is checked.
        header.bind(new MedicineSection("Abbott Healthcare India Pv", new ArrayList<>()));
        assertEquals("Abbott Healthcare India Pv", shown.getText().toString());
        header.bind(new MedicineSection("Abbott Healthcare India Pvt", new ArrayList<>()));
        // A 27-character group title keeps 26 characters followed by "...", three dots rather than
        // the two used by the row adapters.
        assertEquals("Abbott Healthcare India Pv...", shown.getText().toString());
    }

    /** The main screen's search narrows companies by name in any case or by detail text, and empty restores all. */
    @Test
    public void companySearchFiltersByNameOrDetail() {
        MainActivity main = companiesShown();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        SearchView search = searchOf(main);
        // An upper-case fragment must match a mixed-case name, leaving one of the five rows.
        search.setQuery("LUP", false);
        // The filter publishes asynchronously, so the test polls rather than asserting at once.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Lupin", firstName(list));
        // This word matches no company name, only one company's detail text.
        search.setQuery("wellness", false);
        waitUntil(() -> "Zydus".equals(firstName(list)));
        assertEquals(1, list.getAdapter().getItemCount());
        search.setQuery("", false);
        // Five is the full list that companiesShown loads.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
    }

    /**
     * A filter narrows on a worker thread; the rows an adapter reports change only when the result
     * is published on the main thread, where the list is told of it.
     */
    @Test
    public void filtersChangeTheRowsOnlyWhenPublished() {
        MainActivity main = companiesShown();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The company adapter has 5 rows before publishing and 1 after.
        rowsChangeWhenPublished(list.getAdapter(), "LUP", 5, 1);
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        List<FirmDetail> firms = gson.fromJson("[{\"FirmName\":\"Shree Pharma\"},{\"FirmName\":\"Om Medicos\"}]",
                new TypeToken<List<FirmDetail>>() {}.getType());
        // A lower-case fragment must match a mixed-case firm name, keeping one of two firms.
        rowsChangeWhenPublished(new SupplierAdapter2(context, firms, null), "om", 2, 1);
        List<Medicine> medicines = gson.fromJson("[{\"MedicineName\":\"Azee 500\",\"CompanyName\":\"Cipla\"},"
                + "{\"MedicineName\":\"Crocin\",\"CompanyName\":\"GSK\"}]", new TypeToken<List<Medicine>>() {}.getType());
        rowsChangeWhenPublished(new UserListAdapter(context, medicines, null), "crocin", 2, 1);
        List<Offer> offers = gson.fromJson("[{\"Title\":\"Crocin\"},{\"Title\":\"Azee\"}]", new TypeToken<List<Offer>>() {}.getType());
        rowsChangeWhenPublished(new ExpiringJobAdapter(context, offers, null), "azee", 2, 1);
    }

    /** Runs the filter's halves apart, as Android does (the first on a worker thread); Robolectric runs both at once. */
    private static void rowsChangeWhenPublished(RecyclerView.Adapter<?> adapter, String query, int before, int after) {
        Filter filter = ((Filterable) adapter).getFilter();
        // performFiltering and publishResults are protected, so they are called by reflection. The
        // results object is passed back under its runtime class.
        Object results = ReflectionHelpers.callInstanceMethod(filter, "performFiltering", from(CharSequence.class, query));
        // The count is unchanged here, because performFiltering alone has not touched the rows the
        // adapter reports.
        assertEquals(before, adapter.getItemCount());
        ReflectionHelpers.callInstanceMethod(filter, "publishResults", from(CharSequence.class, query),
                from(results.getClass(), results));
        assertEquals(after, adapter.getItemCount());
    }

    /** Each label stays tracked at the position it shows when a list hands its views out again, swapped. */
    @Test
    public void recycledLabelsFollowTheirPosition() {
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        SelectableLabelAdapter labels = new SelectableLabelAdapter(new ArrayList<>(Arrays.asList("Medicines", "Suppliers")));
        View first = labels.getView(0, null, parent);
        View second = labels.getView(1, null, parent);
        // Views made for positions 0 and 1 are handed back swapped, as a recycling list would hand
        // them out.
        labels.getView(0, second, parent);
        labels.getView(1, first, parent);
        // Selection must land on the view now showing position 0, which is the one first created
        // for position 1.
        labels.setItemSelected(0, true);
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());
    }

    private static String firstName(RecyclerView list) {
        // layout runs first so getChildAt(0) returns a laid-out row instead of null.
        layout(list);
        return ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString();
    }
}
