/*
 * Checks where the home-visit doctor list leads: after a patient logs in and the list for
 * specialization 3 opens, tapping Dr. Meera Pillai must start the home-visit profile with that
 * doctor's model under "currentModel", and the booking button must start the home-visit bookings
 * list.
 */
package com.belratec.medq.Doctors;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Doctors.MyBooking_DocAtHome.MyBookingListActivity_DocAtHome;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoctorsAtHomeListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void theListHandsOnToTheHomeVisitProfileAndBookings() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        DoctorsAtHomeListActivity activity = AppTestSupport.start(DoctorsAtHomeListActivity.class,
                DoctorsListActivityTest.specialization("3", true));

        // No search text is typed; the row is found by name in the full list.
        Intent profile = DoctorsListActivityTest.tapDoctor(activity, null, "Dr. Meera Pillai");
        assertEquals(DoctorsAtHomeDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Dr. Meera Pillai", ((DoctorsModel) profile.getSerializableExtra("currentModel")).getName());

        activity.findViewById(R.id.eFab_booking).performClick();
        assertEquals(MyBookingListActivity_DocAtHome.class.getName(), AppTestSupport.nextStarted(activity).getComponent().getClassName());
    }
}
