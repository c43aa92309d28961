/*
 * Lets the user search train timetables between two stations for a chosen weekday and hour range,
 * and lists the departures found. onActivityCreated sets up the ad, the station autocompletion,
 * the default day and hours, and the search button. onClick reads those inputs, builds a query URL
 * and starts a DownloadTogruter bound to a new result list. That task shows a progress dialog and
 * reads the page off the UI thread, collecting departure records into the list. Back on the UI
 * thread it either hands the list to the shared adapter or shows the error text in a toast.
 */
package tog.tider;

import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.AutoCompleteTextView;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

public class Fragment1 extends Fragment implements View.OnClickListener {
	/**
	 * Replaced with a new list on each click. The running task captures it when constructed, and
	 * the adapter later gets that same list.
	 */
	ArrayList<Rutetid> mList;
	CustomRutetidListAdapter mListAdapter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main2, container, false);
		return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // Admob
        AdView admob = (AdView)getActivity().findViewById(R.id.ad1);
        AdRequest adRequest = new AdRequest.Builder().build();
        admob.loadAd(adRequest);
        
        getActivity().getWindow().setSoftInputMode(
    		      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // The current weekday and hour pick the default day and time range.
        Calendar cal = Calendar.getInstance();
        int ukedag = cal.get(Calendar.DAY_OF_WEEK);
		int time = cal.get(Calendar.HOUR_OF_DAY); // 24 hour clock
		
        mListAdapter = new CustomRutetidListAdapter(getActivity());
        // All views here are found through the activity, so the inflated main2 layout must already
        // be attached when this runs.
        ListView mListView =  (ListView) getActivity().findViewById(R.id.listViewRutetid);
		mListView.setAdapter(mListAdapter);
        
        Spinner spinner_dag = (Spinner) getActivity().findViewById(R.id.Spinner_dag);
        Spinner spinner_tid_fra = (Spinner) getActivity().findViewById(R.id.Spinner_tid_fra);
        Spinner spinner_tid_til = (Spinner) getActivity().findViewById(R.id.Spinner_tid_til);
        AutoCompleteTextView spinner_fra = (AutoCompleteTextView) getActivity().findViewById(R.id.Spinner01);
        AutoCompleteTextView spinner_til = (AutoCompleteTextView) getActivity().findViewById(R.id.Spinner02);
        
        // AutoCompleteTextView
        String[] stasjoner = getResources().getStringArray(R.array.stasjoner_2);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item_1line, stasjoner);
        spinner_fra.setAdapter(adapter);
        spinner_til.setAdapter(adapter);
        // AutoCompleteTextView END
        
        spinner_fra.setHint("Fra");
        spinner_til.setHint("Til");
        spinner_dag.setPrompt("Velg reisedag");
        spinner_tid_fra.setPrompt("Fra time");
        spinner_tid_til.setPrompt("Til time");
        
        // Calendar counts Sunday as 1 through Saturday as 7. Subtracting 2 gives 0 for Monday
        // through 5 for Saturday, and Sunday would give -1, so it is mapped to 6. Example:
        // Wednesday is 4, which selects position 2.
        int sel_item_dag = ukedag-2;
        if (ukedag == 1){
        	sel_item_dag = 6;
        }
        
        spinner_dag.setSelection(sel_item_dag);
        spinner_tid_fra.setSelection(time);
        // The end hour is one past the start hour but capped at 23. At 23:15 both spinners select
        // 23.
        spinner_tid_til.setSelection(Math.min(time+1,23));
        
        Button knapp = (Button) getActivity().findViewById(R.id.knapp_1);
        knapp.setOnClickListener(this);
        
    }
	
	@Override
	public void onAttach(Activity activity) {
    	super.onAttach(activity);
	}
	
	@Override
	public void onClick(View v) {
		
		// Henter opp ArrayList
		mList = new ArrayList<Rutetid>();
		
		// Henter opp ressurser
		@SuppressWarnings("unused")
		Resources mResources = getResources();
		
		// url
		String url;
		String dag_url = " ";
		
		// last inn inn fragment views
        AutoCompleteTextView spinner_fra = (AutoCompleteTextView) getActivity().findViewById(R.id.Spinner01);
        AutoCompleteTextView spinner_til = (AutoCompleteTextView) getActivity().findViewById(R.id.Spinner02);
        Spinner spinner_dag = (Spinner) getActivity().findViewById(R.id.Spinner_dag);
        Spinner spinner_tid_fra = (Spinner) getActivity().findViewById(R.id.Spinner_tid_fra);
        Spinner spinner_tid_til = (Spinner) getActivity().findViewById(R.id.Spinner_tid_til);
        
        TextView tv_avgang_2 = (TextView) getActivity().findViewById(R.id.avgang_2);
        TextView tv_ankomst_2 = (TextView) getActivity().findViewById(R.id.ankomst_2);
        TextView tv_varig_2 = (TextView) getActivity().findViewById(R.id.varig_2);
        TextView tv_tog_2 = (TextView) getActivity().findViewById(R.id.tog_2);
        
        tv_avgang_2.setText("Avgang");
        tv_ankomst_2.setText("Ankomst");
        tv_varig_2.setText("Varighet");
        tv_tog_2.setText("Spor");
        
		// Prefixing with an empty string turns the text into a String. A null selection becomes
		// the text "null".
		String fra = "" + spinner_fra.getText();
        String til = "" + spinner_til.getText();
        
        String dag = "" + spinner_dag.getSelectedItem();
        String tid_fra = "" + spinner_tid_fra.getSelectedItem();
        String tid_til = "" + spinner_tid_til.getSelectedItem();
        
        // The names are percent-encoded for the query; the task gets them as typed.
        String fra_url = Uri.encode(fra);
        String til_url = Uri.encode(til);
        
        tid_fra = tid_fra.replace(":", "%3A");
        tid_til = tid_til.replace(":", "%3A");
        
        // Only the first two characters are kept. "07:00" becomes "07%3A00" after the replace and
        // then "07". A selection shorter than two characters throws here.
        tid_fra = tid_fra.substring(0,2);
        tid_til = tid_til.substring(0,2);
        
        // Maps the Norwegian day names shown in the spinner to the English query parameter. A name
        // that matches none of them leaves dag_url as a single space.
        if(dag.equals("Mandag")){
        	dag_url = "monday=monday";
        }
        if(dag.equals("Tirsdag")){
        	dag_url = "tuesday=tuesday";        	
        }
        if(dag.equals("Onsdag")){
        	dag_url = "wednesday=wednesday";
        }
        if(dag.equals("Torsdag")){
        	dag_url = "thursday=thursday";
        }
        if(dag.equals("Fredag")){
        	dag_url = "friday=friday";
        }
        if(dag.equals("Lørdag")){
        	dag_url = "saturday=saturday";
        }
        if(dag.equals("Søndag")){
        	dag_url = "sunday=sunday";
        }
        
		// The host comes from the system property tog.tider.rutetider.url, or the default when the
		// property is unset. The start date parameter is sent empty, and the return times are
		// fixed at 0.
		url = System.getProperty("tog.tider.rutetider.url", "https://www.nsb.no") + "/rutetider/rutetabell?periodStartDate="+"&fromStation="+fra_url+"&toStation="+til_url+"&departure=2" + "&" + dag_url + "&departureTimeFrom="+tid_fra+"&departureTimeTo="+tid_til+"&returnTimeFrom=0"+"&returnTimeTo=0";
		
		// The task must be constructed after mList is replaced above, because its field
		// initializer captures the list at that moment. Setup must run before execute, since
		// doInBackground reads the fields that Setup fills.
		DownloadTogruter mDownloadTogruter = new DownloadTogruter();
		mDownloadTogruter.Setup(url,fra,til,dag);
		mDownloadTogruter.execute("");
		
	}
	
	/**
	 * Fetches one timetable page in the background. It returns null on success or the exception
	 * text on failure, and onPostExecute uses that value to choose between updating the list and
	 * showing a toast.
	 */
	private final class DownloadTogruter extends AsyncTask<String, Void, String> {
		String url;
		String fra;
		String til;
		String dagString;
		ProgressDialog mProgressDialog;
		// The list that the click made, so a search still running cannot add to a newer one's.
		ArrayList<Rutetid> mList = Fragment1.this.mList;
		
        /**
         * Runs on the UI thread from onClick. It stores the query data and opens the progress
         * dialog, which onPostExecute later dismisses.
         */
        public void Setup(String url, String fra, String til, String dagString) {
        	this.url = url;
        	this.fra = fra;
        	this.til = til;
        	this.dagString = dagString;
        	
        	mProgressDialog = new ProgressDialog(getActivity());
	        mProgressDialog.setTitle(fra+" - "+til);
	        mProgressDialog.setMessage("Søker...");
	        mProgressDialog.show();
        }
		
        @Override
        protected String doInBackground(String... reportDetails) {
        	// Any exception, from the request or from the stream ending inside a record (a null
        	// line), is caught and returned as text.
        	try {
        		HttpClient httpClient = new DefaultHttpClient();
        		HttpContext localContext = new BasicHttpContext();
        		HttpGet httpGet = new HttpGet(url);
        		HttpResponse response = httpClient.execute(httpGet, localContext);
        		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        		String buffer;
				buffer = reader.readLine();
        		// Stop at the return section ("til - fra")
        		while ((buffer != null) && !buffer.contains(til+" - "+fra)) {
        			
        			// Sjekker hvis vi er på rett sted
	    			if (buffer.contains("<div class=\"depart\"><strong>")) 
	    			{
	    				// A departure record spans lines. The marker line holds the departure, and
	    				// the next two lines hold the arrival and the duration.
	    				Rutetid mRutetid = new Rutetid();
	    				mRutetid.setAvgang(""+Html.fromHtml(buffer.trim()));
	    				buffer = reader.readLine();
	    				mRutetid.setAnkomst(""+Html.fromHtml(buffer));
	    				buffer = reader.readLine();
	    				mRutetid.setVarighet(""+Html.fromHtml(buffer));
	    				
	    				buffer = reader.readLine();
	    				// Skips forward to the track line. If the stream ends first, the null line
	    				// throws and the whole search reports an error.
	    				while (!buffer.contains("<div class=\"platform-track\"><span class=\"number\">")){
	    					buffer = reader.readLine();
	    				}
	    				mRutetid.setSpor(""+Html.fromHtml(buffer));
	    				
	    				// Add task to list
	    				mList.add(mRutetid);
	    			}
	    			
	    			// Moves past the last line handled, whether or not it started a record.
	    			buffer = reader.readLine();
        		}
            }
            catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }            

            // Null signals success to onPostExecute.
            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
        	// On failure the adapter keeps its previous rows, and the dialog is dismissed in both
        	// cases. Once the fragment has left its activity, the activity and its windows are gone.
        	if (getActivity() == null) {
        		return;
        	}
        	if (result != null) {
                Toast.makeText(getActivity(), "En feil har oppstått\n" + result, Toast.LENGTH_LONG).show();
            } else {
                // Update ListView
            	mListAdapter.setTasks(mList);
            }
        	mProgressDialog.dismiss();
        }
    }
}
