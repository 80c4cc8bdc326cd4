/*
 * Tests the transport list in two ways. First, a search typed before the backend answers, followed
 * by a refresh after a fruitless search, must still end with every vehicle listed. Second, a
 * recycled row must show its call button when it is rebound to a driver with a contact number. The
 * first test builds the activity step by step, so the text can be set after create and before
 * start. The second drives the adapter directly with hand-made models.
 */
package com.belratec.medq.Emergency.Transport;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.pullToRefresh;
import static com.belratec.medq.AppTestSupport.reloadAfterFruitlessSearch;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TransportListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void typingBeforeTheListLoadsThenARefreshAfterAFruitlessSearchShowsTheVehicles() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        // Only create() has run, so the search box exists but the screen has not started or
        // resumed.
        ActivityController<TransportListActivity> screen = Robolectric.buildActivity(TransportListActivity.class, new Intent()).create();
        TransportListActivity transport = screen.get();
        ((TextView) transport.findViewById(R.id.et_search)).setText("shameer"); // before the answer comes
        // Start, resume and visible follow only after the text is set, so the search is already in
        // place when the list arrives.
        screen.start().resume().visible();
        RecyclerView list = transport.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        reloadAfterFruitlessSearch(transport, () -> pullToRefresh(transport));
        // Four is the seeded vehicle count, all of which the refreshed list must show.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aRecycledRowOfADriverWithANumberShowsItsCallButton() {
        TransportListActivity transport = start(TransportListActivity.class, new Intent());
        // The first model has no contact and the second does, so the two binds take opposite paths
        // for the call button.
        MyModel noNumber = new MyModel(), driver = new MyModel();
        driver.setDriver_contact("9447101010");
        MyAdapter adapter = new MyAdapter(transport, new ArrayList<>(asList(noNumber, driver)), null);
        // The screen's ll_content view only serves as the parent the row layout is inflated
        // against.
        MyAdapter.MyViewHolder holder = adapter.createViewHolder(transport.findViewById(R.id.ll_content), 0);
        adapter.bindViewHolder(holder, 0);
        // One holder is bound to both positions in turn, as a recycled row would be; whatever the
        // first bind did to the button, the second must leave it visible.
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.btn_call).getVisibility());
    }
}
