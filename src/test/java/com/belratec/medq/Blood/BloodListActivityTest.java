/*
 * Robolectric tests of the blood screen against the test backend, which the class starts once
 * before any test. The helpers read the screen back: rows collects the item views of the last
 * fragment of a given page class found in the fragment manager (FragmentTwo holds donors,
 * FragmentOne banks), texts pulls one TextView per row from those, and chip taps blood-group chips
 * by their label. callAfterRecycling binds one holder to two positions to imitate a recycled row.
 * The assertions rely on the backend's seeded data, such as five donors and four banks before any
 * filter.
 */
package com.belratec.medq.Blood;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.row;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belratec.medq.Activities.MainActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BloodListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** The rows of the latest page of this kind (FragmentTwo donors, FragmentOne banks). */
    private static List<View> rows(BloodListActivity blood, Class<? extends Fragment> page) {
        // Walks every fragment in order and, for each match of the page class that has an adapter,
        // throws away what was gathered before, so the result reflects only the last matching
        // fragment rather than a sum over several.
        List<View> out = new ArrayList<>();
        for (Fragment f : blood.getSupportFragmentManager().getFragments()) {
            RecyclerView list = f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
            if (page.isInstance(f) && list.getAdapter() != null) {
                out.clear();
                for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                    // One item view per adapter position, from 0 to getItemCount() minus one,
                    // fetched through AppTestSupport.row.
                    out.add(row(list, i));
                }
            }
        }
        return out;
    }

    private static List<String> texts(BloodListActivity blood, Class<? extends Fragment> page, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(blood, page)) {
            // Each row is expected to hold a TextView with the given id; the texts keep row order.
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Taps the chip that reads this blood group. */
    private static void chip(BloodListActivity blood, String group) {
        ViewGroup chips = blood.findViewById(R.id.chip_group_one);
        // Every child is treated as a TextView; the loop does not stop at a match, so each child
        // reading exactly the group is clicked, and a label matching none clicks nothing.
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(group)) {
                chips.getChildAt(i).performClick();
            }
        }
    }

    /** Binds one holder to row 0, then recycles it for row 1, and returns its call button's visibility. */
    private static <H extends RecyclerView.ViewHolder> int callAfterRecycling(RecyclerView.Adapter<H> adapter,
                                                                              ViewGroup parent) {
        // View type 0 is used for the single holder; binding it to position 0 and then to position
        // 1 is how a recycled row is reached, so whatever row 0 set on the call button must be
        // overwritten by row 1's binding.
        H holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        return holder.itemView.findViewById(R.id.fab_call).getVisibility();
    }

    @Test
    public void aRefreshAfterAFailedLoadShowsTheListsAgain() throws Exception {
        BloodListActivity blood = start(BloodListActivity.class, new Intent());
        waitUntil(() -> rows(blood, FragmentTwo.class).size() == 5);
        View content = blood.findViewById(R.id.ll_content);
        blood.sel_blood_chip = "9"; // a group the server does not know: it answers status "0"
        // fetch_data is private, so it is looked up and opened by reflection to reload with the
        // unknown group set just above.
        Method fetch = BloodListActivity.class.getDeclaredMethod("fetch_data");
        fetch.setAccessible(true);
        fetch.invoke(blood);
        // A failed load hides the whole content block.
        waitUntil(() -> content.getVisibility() == View.GONE);
        // The refresh must bring the content back and leave the no-data placeholder hidden, as the
        // last assertion checks.
        AppTestSupport.pullToRefresh(blood);
        waitUntil(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, blood.findViewById(R.id.placeholder_nodata).getVisibility());
    }

    @Test
    public void aRecycledRowOfADonorOrBankWithANumberShowsItsCallButton() {
        BloodListActivity blood = start(BloodListActivity.class, new Intent());
        ViewGroup parent = blood.findViewById(R.id.ll_content);
        // Row 0 has no contact number and row 1 has one, so the call button is checked after the
        // holder moves from a numberless row to one with a number.
        MyModel_donor noNumber = new MyModel_donor(), donor = new MyModel_donor();
        donor.setContact_no("9447711001");
        assertEquals(View.VISIBLE,
                callAfterRecycling(new MyAdapter_donor(blood, new ArrayList<>(asList(noNumber, donor))), parent));
        MyModel_bank noPhone = new MyModel_bank(), bank = new MyModel_bank();
        // Both banks get an empty bag list so that only the phone number differs between the two
        // rows.
        noPhone.setBag_list(new JSONArray());
        bank.setBag_list(new JSONArray());
        bank.setPhone("04842701250");
        assertEquals(View.VISIBLE,
                callAfterRecycling(new MyAdapter_bank(blood, new ArrayList<>(asList(noPhone, bank))), parent));
    }

    @Test
    public void bloodGroupChipsFilterDonorsAndBanksABankShowsItsBagsAndCallsDial() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        // The main screen is opened as a signed-in patient and idled for two seconds before menu
        // row 18 is tapped; the blood screen is then started from the Intent the main screen
        // produced.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("sign", "sign"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row(main.findViewById(R.id.recyclerViewForMenu), 18).performClick();
        BloodListActivity blood = start(BloodListActivity.class, nextStarted(main));
        // Both pages must show their unfiltered data, five donors and four banks, before any chip
        // is tapped.
        waitUntil(() -> rows(blood, FragmentTwo.class).size() == 5 && rows(blood, FragmentOne.class).size() == 4);

        ((TabLayout) blood.findViewById(R.id.tab_layout)).getTabAt(1).select();
        chip(blood, "O+");
        waitUntil(() -> texts(blood, FragmentTwo.class, R.id.donor_name).equals(asList("Vishnu Prasad")));
        assertEquals("the pager stays on Blood Banks", 1, ((ViewPager) blood.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(4, rows(blood, FragmentOne.class).size());
        // With AB- both pages filter: one donor of that group and two banks, in the order the
        // assertion lists.
        chip(blood, "AB-");
        waitUntil(() -> texts(blood, FragmentTwo.class, R.id.donor_name).equals(asList("Divya Suresh")));
        assertEquals(asList("AB-"), texts(blood, FragmentTwo.class, R.id.blood_group));
        assertEquals(asList("Lakeshore Hospital Blood Bank", "Kozhikode Voluntary Blood Bank"),
                texts(blood, FragmentOne.class, R.id.name));

        // The first AB- bank expands when its arrow is tapped, and its first bag line reads the
        // group, a padded colon and the count, here one bag.
        View bank = rows(blood, FragmentOne.class).get(0);
        bank.findViewById(R.id.iv_expand).performClick();
        assertEquals(View.VISIBLE, bank.findViewById(R.id.ll_more).getVisibility());
        TextView bag = (TextView) ((ViewGroup) bank.findViewById(R.id.ll_bag)).getChildAt(0);
        assertEquals("AB-  :  1 bag", bag.getText().toString());
        // The call buttons start Intents whose data string is a tel: URI of the bank's phone, then
        // of the filtered donor's number.
        bank.findViewById(R.id.fab_call).performClick();
        assertEquals("tel:04842701250", nextStarted(blood).getDataString());
        rows(blood, FragmentTwo.class).get(0).findViewById(R.id.fab_call).performClick();
        assertEquals("tel:9447711004", nextStarted(blood).getDataString());
    }
}
