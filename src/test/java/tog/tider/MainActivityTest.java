package tog.tider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tog.tider.Start.idle;
import static tog.tider.Start.press;
import static tog.tider.Start.rows;
import static tog.tider.Start.show;

import android.support.v4.view.ViewPager;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tog.tider.server.StandInServer;

/** The app as MainActivity joins it, against the stand-in server at Monday 14 December 2026, 07:20. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The same zone builds the instant and serves as the clock's zone, so
        // LocalDateTime.now(clock) in the server reads back exactly 07:20.
        ZoneId zone = ZoneId.systemDefault();
        server = Start.serve(Clock.fixed(LocalDateTime.of(2026, 12, 14, 7, 20).atZone(zone).toInstant(), zone));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void startShowsTheThreePagesWithTodayChosen() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // These views are looked up before any page switch: ViewPager keeps one page on each side
        // of the current one by default, so pages 0 and 1 exist at start, and page 2 only after
        // show.
        for (int id : new int[] {R.id.ad1, R.id.Spinner01, R.id.Spinner02, R.id.knapp_1, R.id.listViewRutetid,
                R.id.ad2, R.id.Spinner11, R.id.Spinner12, R.id.knapp_11, R.id.listViewForsinkelser}) {
            assertNotNull(activity.findViewById(id));
        }
        Spinner dag = (Spinner) activity.findViewById(R.id.Spinner_dag);
        assertEquals("Mandag", dag.getItemAtPosition(0));
        // The day spinner follows the real date, not the server clock. getValue gives Monday 1
        // through Sunday 7, so Monday expects position 0 and Sunday position 6.
        assertEquals(LocalDate.now().getDayOfWeek().getValue() - 1, dag.getSelectedItemPosition());
        show(activity, 2);
        for (int id : new int[] {R.id.ad3, R.id.Spinner31, R.id.knapp_31, R.id.listViewStasjon}) {
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void routeSearchListsTheChosenDaysDeparturesWithinTheHours() throws Exception {
        type(R.id.Spinner01, "Moss");
        type(R.id.Spinner02, "Oslo S");
        // Lørdag: R20 from Moss runs at weekends only, every other hour from 08:00.
        ((Spinner) activity.findViewById(R.id.Spinner_dag)).setSelection(5);
        ((Spinner) activity.findViewById(R.id.Spinner_tid_fra)).setSelection(8);
        ((Spinner) activity.findViewById(R.id.Spinner_tid_til)).setSelection(11);
        // Position 5 is Lørdag and hours 8 to 11 are chosen, so the 12:00 run falls outside the
        // range and only 08:00 and 10:00 remain.
        press(activity, R.id.knapp_1);

        // The trains back from Oslo S, under "Oslo S - Moss", are not read.
        assertEquals(List.of("08:00 | 1 | 08:48 | 0t 48m", "10:00 | 1 | 10:48 | 0t 48m"),
                rows(activity, R.id.listViewRutetid));
        // The progress dialog's title names the route searched, from station first.
        assertEquals("Moss - Oslo S", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertEquals("Avgang Spor Ankomst Varighet",
                text(R.id.avgang_2) + " " + text(R.id.tog_2) + " " + text(R.id.ankomst_2) + " " + text(R.id.varig_2));

        // A search that fails after the activity is gone ends without a crash.
        server.stop();
        // press() is not used here, because it would wait on the dialog. Instead the activity is
        // destroyed right away and the looper idled for about one second (100 × 10 ms), so the
        // failed result arrives after destroy.
        activity.findViewById(R.id.knapp_1).performClick();
        controller.pause().stop().destroy();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void onTimeSearchShowsStatusOrTheLongTextOfALateTrain() throws Exception {
        show(activity, 1);
        type(R.id.Spinner11, "Oslo S");
        type(R.id.Spinner12, "Lillestrøm");
        press(activity, R.id.knapp_11);

        // Five rows come back because the server lists its next five trains from 07:20.
        List<String> rows = rows(activity, R.id.listViewForsinkelser);
        assertEquals(5, rows.size());
        assertEquals("07:40 - R10 Lillehammer | Signalfeil ved Lillestrøm", rows.get(0));
        assertEquals("07:46 - L1 Lillestrøm | I rute", rows.get(1).trim());
        assertEquals("Beskrivelse", text(R.id.linje_overskrift_1));
    }

    @Test
    public void stationSearchShowsNextDeparturesWithExpectedTimeOfALateTrain() throws Exception {
        show(activity, 2);
        type(R.id.Spinner31, "Oslo S");
        press(activity, R.id.knapp_31);

        // In the Lillehammer row, the expected time 07:52 is the scheduled 07:40 plus the line's
        // 12-minute delay, followed by the reason. Rows without a delay end in an empty text.
        assertEquals(List.of(
                "07:30           Moss | 6 | ",
                "07:37           Drammen | 4 | ",
                "07:40           Lillehammer | 2 | Forventes 07:52. Signalfeil ved Lillestrøm",
                "07:46           Lillestrøm | 13 | ",
                "08:37           Drammen | 4 | "), rows(activity, R.id.listViewStasjon));
    }

    @Test
    public void failedSearchShowsTheErrorAndKeepsTheRows() throws Exception {
        // The first search fills the list, so the second, failed search can be shown to leave
        // those rows in place.
        show(activity, 2);
        type(R.id.Spinner31, "Asker");
        press(activity, R.id.knapp_31);
        List<String> rows = rows(activity, R.id.listViewStasjon);
        assertEquals(5, rows.size());

        // With the server stopped, the second press can only fail, and that failure gives the
        // toast checked below.
        server.stop();
        press(activity, R.id.knapp_31);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("En feil har oppstått\n"));
        assertEquals(rows, rows(activity, R.id.listViewStasjon));
    }
}
