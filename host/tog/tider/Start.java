// The start (see README): Robolectric is the host the app runs in, as there is no device. It starts
// the stand-in server, points the app at it, opens MainActivity and, page by page, types the search
// given as -Dfra, -Dtil, -Ddag, -Dtimer (as 07-09) and -Dstasjon, presses the page's button, prints
// the rows the list shows and saves a screenshot as target/side1.png ... side3.png.
package tog.tider;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tog.tider.server.StandInServer;

/**
 * Runs the app inside Robolectric against a local StandInServer and walks its three pager pages.
 * Each page is shown, then filled from system properties, then searched only when its main field
 * was given. After that its newest toast and its list rows are printed, and the whole window is
 * drawn into target/sideN.png. The static helpers serve, idle, show, press and rows are shared
 * with MainActivityTest, and every step that changes the UI idles the main looper before any view
 * is read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Points both settings at a stand-in server on this machine and starts it. */
    static StandInServer serve(Clock clock) throws Exception {
        // Port 0 lets the system pick a free port; address() then reports the one actually bound.
        StandInServer server = new StandInServer(0, clock);
        server.start();
        // Both properties get the same address because one server answers both the rutetider paths
        // and the Jernbanen path.
        System.setProperty("tog.tider.rutetider.url", server.address());
        System.setProperty("tog.tider.avganger.url", server.address());
        return server;
    }

    static void idle() {
        // Runs every task queued on the main looper, so clicks, page changes and results posted
        // from other threads take effect before the caller reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void show(MainActivity activity, int page) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        // Idling lets the pager create and attach the fragment for that position, so its views can
        // then be found by id.
        idle();
    }

    /** Presses the button and waits for the download, which hides the progress dialog when it ends. */
    static void press(MainActivity activity, int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        // Polls at most 1000 times at 10 ms, about ten seconds, while the newest dialog shows. The
        // sleep gives background work time, and idle runs whatever that work posts to the main
        // thread. If the limit is reached, the method returns without signalling it.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** The list's rows as its adapter shows them, the texts of each row joined by " | ". */
    static List<String> rows(MainActivity activity, int list) {
        // Passing null as the convert view makes the adapter build a fresh row for each position,
        // so rows that are not laid out on screen are read as well.
        ListView listView = (ListView) activity.findViewById(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // For example, a row whose TextViews hold 08:00, 1, 08:48 and 0t 48m becomes "08:00 |
            // 1 | 08:48 | 0t 48m".
            rows.add(String.join(" | ", texts(listView.getAdapter().getView(i, null, listView))));
        }
        return rows;
    }

    /**
     * Collects texts depth-first, a view's own text before its children's. Buttons count as
     * TextViews, so their labels are included.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once
        // without a failing cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * An unset property leaves the field as the layout made it.
     */
    private static void type(MainActivity activity, int field, String property) {
        if (System.getProperty(property) != null) {
            ((TextView) activity.findViewById(field)).setText(System.getProperty(property));
        }
    }

    @Test
    public void start() throws Exception {
        StandInServer server = serve(Clock.systemDefaultZone());
        // setup() takes the activity through create, start and resume until it is visible. The
        // server and its URL properties already exist at this point.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Each row holds the from field, the to field (0 where the page has none), the search
        // button and the result list; the row index equals the pager position.
        int[][] pages = {
                {R.id.Spinner01, R.id.Spinner02, R.id.knapp_1, R.id.listViewRutetid},
                {R.id.Spinner11, R.id.Spinner12, R.id.knapp_11, R.id.listViewForsinkelser},
                {R.id.Spinner31, 0, R.id.knapp_31, R.id.listViewStasjon}};
        // Holds the toast count seen so far, so only a toast that is new since the last page gets
        // printed.
        int toasts = 0;
        for (int page = 0; page < 3; page++) {
            show(activity, page);
            int[] ids = pages[page];
            // Pages 0 and 1 take -Dfra and -Dtil; page 2 has a single field, filled from
            // -Dstasjon.
            type(activity, ids[0], page < 2 ? "fra" : "stasjon");
            if (page < 2) {
                type(activity, ids[1], "til");
            }
            if (page == 0 && System.getProperty("dag") != null) {
                // -Ddag must equal an entry of R.array.dager exactly, and the index of that entry
                // becomes the day spinner's selection.
                String[] dager = activity.getResources().getStringArray(R.array.dager);
                ((Spinner) activity.findViewById(R.id.Spinner_dag))
                        .setSelection(Arrays.asList(dager).indexOf(System.getProperty("dag")));
            }
            if (page == 0 && System.getProperty("timer") != null) {
                // For example, "07-09" splits into 7 and 9, which are used directly as the
                // positions of the from-hour and to-hour spinners.
                String[] timer = System.getProperty("timer").split("-");
                ((Spinner) activity.findViewById(R.id.Spinner_tid_fra)).setSelection(Integer.parseInt(timer[0]));
                ((Spinner) activity.findViewById(R.id.Spinner_tid_til)).setSelection(Integer.parseInt(timer[1]));
            }
            // With no main field given, the page is printed and captured as it stands, without a
            // search.
            if (System.getProperty(page < 2 ? "fra" : "stasjon") != null) {
                press(activity, ids[2]);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("Side " + (page + 1) + ":");
            for (String row : rows(activity, ids[3])) {
                // Line breaks inside a row's texts are flattened, so each row prints on one line.
                System.out.println("  " + row.replace("\n", " "));
            }
            // Runs pending work once more, so the window is laid out with the latest rows before
            // it is drawn.
            idle();
            View root = activity.getWindow().getDecorView();
            // The NATIVE graphics mode on the class is what makes this draw produce real pixels in
            // the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream does not create folders, so target must already exist. PNG is
            // lossless, so the quality of 100 has no effect.
            try (FileOutputStream out = new FileOutputStream("target/side" + (page + 1) + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        server.stop();
    }
}
