package com.belratec.medq.Lab;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Activities.MainActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LabListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    private static View row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(list, i).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        view.performClick();
    }

    @Test
    public void bothHomeEntriesOpenTheLabsWhichSearchReorderByPlaceAndOpenTheTappedLab() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        MainActivity main = start(MainActivity.class, new Intent().putExtra("sign", "sign"));
        RecyclerView menu = main.findViewById(R.id.recyclerViewForMenu);
        tap(row(menu, 11));
        assertEquals(LabListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        tap(row(menu, 5));
        LabListActivity labs = start(LabListActivity.class, nextStarted(main));
        RecyclerView list = labs.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(asList("Kerala Diagnostic Centre", "Malabar Scan & Labs", "Capital Clinical Laboratory",
                "Thrissur Path Labs"), names(list));
        ((TextView) labs.findViewById(R.id.et_search)).setText("path");
        assertEquals(asList("Thrissur Path Labs"), names(list));

        labs.findViewById(R.id.iv_search_by).performClick();
        AutoCompleteTextView place = labs.findViewById(R.id.auto_location);
        place.setText("Kozhikode");
        waitUntil(() -> place.getAdapter().getCount() > 0);
        ListView suggestions = new ListView(labs);
        suggestions.setAdapter(place.getAdapter());
        place.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        waitUntil(() -> names(list).size() == 4 && names(list).get(0).equals("Malabar Scan & Labs"));

        tap(row(list, 0));
        Intent details = nextStarted(labs);
        assertEquals(LabDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Malabar Scan & Labs", ((MyModel) details.getSerializableExtra("currentModel")).getName());
    }
}
