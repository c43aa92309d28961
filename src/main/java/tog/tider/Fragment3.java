/*
 * Shows the departures for a railway station the user types in. onActivityCreated loads a banner
 * ad, fills an autocomplete field from a station array, attaches an empty list adapter and
 * registers the fragment as the search button's listener. Each click builds a query URL from the
 * typed name and starts a DownloadStasjon task. That task shows a progress dialog, reads the
 * departures page line by line into Stasjon rows, then on the UI thread either hands the rows to
 * the adapter or shows the error in a toast. The list field is shared: the click creates it and
 * the task copies the reference when it is constructed.
 */
package tog.tider;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.AutoCompleteTextView;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

public class Fragment3 extends Fragment implements View.OnClickListener {
    ArrayList<Stasjon> listStasjon;
    CustomStasjonListAdapter mListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.main4, container, false);
        return view;


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are found through the activity, which only works once the fragment's layout is in
        // the activity's hierarchy, so this setup happens here and not in onCreateView.
        super.onActivityCreated(savedInstanceState);

        // AdMob Ad Fragment 3
        AdView admob = (AdView) getActivity().findViewById(R.id.ad3);
        AdRequest adRequest = new AdRequest.Builder().build();
        admob.loadAd(adRequest);

        final String[] stasjoner = getResources().getStringArray(R.array.stasjoner_2);

        AutoCompleteTextView ac_stasjon = (AutoCompleteTextView) this.getActivity().findViewById(R.id.Spinner31);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item_1line, stasjoner);

        ac_stasjon.setAdapter(adapter);
        ac_stasjon.setHint("Velg stasjon");

        Button knapp = (Button) getActivity().findViewById(R.id.knapp_31);

        ListView mListView = (ListView) getActivity().findViewById(R.id.listViewStasjon);
        // One adapter serves every search; each successful search passes its list in through
        // setTasks.
        mListAdapter = new CustomStasjonListAdapter(getActivity());
        mListView.setAdapter(mListAdapter);

        knapp.setOnClickListener(this);
    }


    /**
     * Runs on the UI thread. listStasjon must be assigned before DownloadStasjon is constructed,
     * since the task's field initializer copies the reference at that moment.
     */
    public void onClick(View v) {

        // A fresh list per click keeps rows from an earlier search out of the new result; the
        // background task started by this click fills it.
        listStasjon = new ArrayList<Stasjon>();


        getResources();

        AutoCompleteTextView ac_stasjon = (AutoCompleteTextView) getActivity().findViewById(R.id.Spinner31);
        TextView linje_4 = (TextView) getActivity().findViewById(R.id.linje_4);
        TextView linje_5 = (TextView) getActivity().findViewById(R.id.linje_5);
        linje_4.setText("Avgang        Tog til");
        linje_5.setText("Spor");

        // Concatenating with "" turns the field's text into a String; an empty field gives an
        // empty station name.
        String stasjon = "" + ac_stasjon.getText();

        // The name is percent-encoded for the query, e.g. "Oslo S" becomes "Oslo%20S".
        String stasjon_url = Uri.encode(stasjon);
        // The base address comes from the system property tog.tider.avganger.url and falls back to
        // the default host when that property is unset.
        String url = System.getProperty("tog.tider.avganger.url", "http://www.jernbaneverket.no") + "/Jernbanen/Avganger-og-ankomster/?station=" + stasjon_url;


        DownloadStasjon mDownloadStasjon = new DownloadStasjon();
        // Setup must come before execute: it sets the url that doInBackground reads and creates
        // the dialog that onPostExecute dismisses. The "" argument is never read.
        mDownloadStasjon.Setup(url, stasjon);
        mDownloadStasjon.execute("");

    }

    /**
     * The result string is null on success and the exception text on failure.
     */
    private final class DownloadStasjon extends AsyncTask<String, Void, String> {

        ProgressDialog mProgressDialog;
        String url;
        String linje = "";
        String linje_2 = "";
        // The list that the click made, so a search still running cannot add to a newer one's.
        ArrayList<Stasjon> listStasjon = Fragment3.this.listStasjon;

        public void Setup(String url, String stasjon) {
            this.url = url;

            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle(stasjon);
            mProgressDialog.setMessage("Søker...");
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... reportDetails) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();
                HttpGet httpGet = new HttpGet(url);
                HttpResponse response = httpClient.execute(httpGet, localContext);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // Rows are found by substring match on this exact markup, so a change in the
                // page's HTML gives an empty list and no error.
                String sok_1 = "<td align=\"left\" valign=\"top\" class=\"timestamp\" headers=\"departure\">";
                String line;
                while ((line = reader.readLine()) != null) {

                    // A departure row is followed by lines for time, destination, track, expected time and remark
                    if (line.contains(sok_1)) {
                        Stasjon mStasjon = new Stasjon();
                        String buffer = "";
                        line = reader.readLine();
                        buffer += Html.fromHtml(line);
                        buffer = buffer.trim();
                        line = reader.readLine();
                        // The heading is the trimmed time, eleven spaces and the destination, e.g.
                        // "12:05" and "Lillehammer" give "12:05           Lillehammer".
                        buffer += "           " + Html.fromHtml(line);
                        mStasjon.setHeading(buffer);
                        line = reader.readLine();
                        mStasjon.setSpor("" + Html.fromHtml(line));
                        line = reader.readLine();
                        String buffer_2 = "";
                        buffer_2 += Html.fromHtml(line);
                        // When the expected-time line has text, the comment becomes "Forventes
                        // 12:10. " followed by the remark; otherwise it is the remark alone.
                        if (buffer_2.length() > 0) {
                            buffer_2 = "Forventes " + Html.fromHtml(line) + ". ";
                        }
                        line = reader.readLine();
                        buffer_2 += Html.fromHtml(line);

                        linje = linje + buffer + "\n" + buffer_2 + "\n" + "\n";
                        mStasjon.setComment(buffer_2);
                        listStasjon.add(mStasjon);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return ex.toString();
            }



            // Null means success even when no row matched, which leaves the list empty.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // Once the fragment has left its activity, the activity and its windows are gone.
            if (getActivity() == null) {
                return;
            }
            if (result == null) {
                mListAdapter.setTasks(listStasjon);
            } else {
                Toast mToast = Toast.makeText(getActivity(), "En feil har oppstått" + "\n" + result, Toast.LENGTH_LONG);
                mToast.show();
            }

            // The dialog is dismissed on both success and failure.
            mProgressDialog.dismiss();

        }

    }
}
