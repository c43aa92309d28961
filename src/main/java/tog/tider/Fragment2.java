/*
 * Looks up whether trains between two stations are running on time and lists one row per train
 * with a heading and a status comment. onActivityCreated sets up the ad, the station
 * autocompletion and the search button. onClick builds the query URL from the two station names
 * and starts a DownloadForsinkelse bound to a new result list. The task shows a progress dialog
 * and scans the fetched page line by line for train records. On the UI thread it then either hands
 * the list to the shared adapter or shows the error text.
 */
package tog.tider;

import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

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
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.AutoCompleteTextView;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

public class Fragment2 extends Fragment implements View.OnClickListener {
    /**
     * Replaced on each click. The task started by that click captures it, and the adapter later
     * gets the same list.
     */
    ArrayList<Forsinkelser> mList;
	CustomForsinkelserListAdapter mListAdapter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main3, container, false);
		return view;
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // Admob
        AdView admob = (AdView)getActivity().findViewById(R.id.ad2);
        AdRequest adRequest = new AdRequest.Builder().build();
        admob.loadAd(adRequest);
		
        // Views are found through the activity, so the main3 layout must be attached by this
        // point.
        ListView mListView =  (ListView) getActivity().findViewById(R.id.listViewForsinkelser);
        mListAdapter = new CustomForsinkelserListAdapter(getActivity());
		mListView.setAdapter(mListAdapter);
       
        // AutoCompleteTextView
        AutoCompleteTextView spinner_fra_2 = (AutoCompleteTextView) getActivity().findViewById(R.id.Spinner11);
        AutoCompleteTextView spinner_til_2 = (AutoCompleteTextView) getActivity().findViewById(R.id.Spinner12);
        String[] stasjoner = getResources().getStringArray(R.array.stasjoner_2);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_dropdown_item_1line, stasjoner);
        spinner_fra_2.setAdapter(adapter);
        spinner_til_2.setAdapter(adapter);
        // AutoCompleteTextView END
        
        spinner_fra_2.setHint("Fra");
        spinner_til_2.setHint("Til");
        
        Button knapp = (Button) getActivity().findViewById(R.id.knapp_11);
        knapp.setOnClickListener(this);
        
    }
	
	@Override
	public void onClick(View v) {
		// Henter opp ressurser
		@SuppressWarnings("unused")
		Resources mResources = getResources();

		// Must be replaced before the task is constructed below, because the task's field
		// initializer reads it.
		mList = new ArrayList<Forsinkelser>();
		
		// url
		String url;
		
		// last inn inn fragment views
        AutoCompleteTextView spinner_fra_2 = (AutoCompleteTextView) getActivity().findViewById(R.id.Spinner11);
        AutoCompleteTextView spinner_til_2 = (AutoCompleteTextView) getActivity().findViewById(R.id.Spinner12);
		TextView linje_overskrift = (TextView) getActivity().findViewById(R.id.linje_overskrift_1);
        
		String fra = "" + spinner_fra_2.getText();
        String til = "" + spinner_til_2.getText();

        // The names are percent-encoded for the query; the dialog gets them as typed.
        String fra_url = Uri.encode(fra);
        String til_url = Uri.encode(til);
        
		// The base address comes from the tog.tider.rutetider.url system property, or the default
		// when the property is unset. Only the two encoded station names are sent.
		url = System.getProperty("tog.tider.rutetider.url", "https://www.nsb.no") + "/rutetider/er-toget-i-rute?fromStation="+fra_url+"&toStation="+til_url;
		DownloadForsinkelse mDownloadForsinkelse = new DownloadForsinkelse();
		// Setup fills the fields that doInBackground reads and shows the dialog, so it runs before
		// execute.
		mDownloadForsinkelse.Setup(linje_overskrift,url,fra,til);
		mDownloadForsinkelse.execute("");
	}
    
	/**
	 * Background fetch of the delay page. Success returns null and failure returns the exception
	 * text, which onPostExecute tells apart.
	 */
	private final class DownloadForsinkelse extends AsyncTask<String, Void, String> {
		String url;
		String linje;
		ProgressDialog mProgressDialog;
		// The list that the click made, so a search still running cannot add to a newer one's.
		ArrayList<Forsinkelser> mList = Fragment2.this.mList;
		
        /**
         * Runs on the UI thread. It also sets the column heading text before the search starts.
         */
        public void Setup(TextView heading, String url, String fra, String til) {
        	this.url = url;
        	heading.setText("Beskrivelse");
        	
        	mProgressDialog = new ProgressDialog(getActivity());
	        mProgressDialog.setTitle(fra+" - "+til);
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
				linje = "";
				
        		String buffer;
				// This first line is read and dropped. The loop condition reads again, so the
				// marker is only looked for from the second line on.
				buffer = reader.readLine();
				
        		while ((buffer = reader.readLine()) != null ){
	    			if (buffer.contains("<div class=\"depart\"><strong>")) 
	    			{
	    				// A train record starts at the marker line. Its text and the next line's
	    				// text, with the HTML conversion's line breaks removed, are joined with "
	    				// - " as the heading.
	    				Forsinkelser mForsinkelser = new Forsinkelser();
	    				String linje1 = ""+Html.fromHtml(buffer.trim());
	    				String overskrift = linje1.replaceAll("(\\n)","");
	    				buffer = reader.readLine();
	    				linje1 = ""+Html.fromHtml(buffer.trim());
	    				linje1 = linje1.replaceAll("(\\n)","");
	    				mForsinkelser.setHeading(overskrift+" - "+linje1);
	    				// Scans from the line after the marker to the status line. A stream that
	    				// ends first yields a null line, which throws and turns the search into an
	    				// error.
	    				while (!buffer.contains("<div class=\"status head")){
	    					buffer = reader.readLine();
	    				}
	    				
	    				// Klikk for mer info
	    				if (buffer.contains("Klikk for info")){
	    					// When the status line offers more information, the comment comes from
	    					// the second line after the hidden paragraph opener.
	    					while (!buffer.contains("<p class=\"red long hide\">")){
	    						buffer = reader.readLine();
	    					}
	    					buffer = reader.readLine();
	    					buffer = reader.readLine();
	    					
	    					linje1 = ""+Html.fromHtml(buffer.trim());
	    					linje1 = linje1.replaceAll("(\\n)","");
	    					mForsinkelser.setComment(""+Html.fromHtml(buffer.trim()));
	    				}
	    				else{
	    					// Otherwise the status line itself, converted from HTML, becomes the
	    					// comment.
	    					mForsinkelser.setComment(""+Html.fromHtml(buffer.trim()));
	    				}

	    				// Add task to list
	    				mList.add(mForsinkelser);
	    			}
        		}
        		
            }
            catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            
            // Null tells onPostExecute the search succeeded.
            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
        	// On failure the adapter keeps its previous rows, and the dialog is dismissed either way.
        	// Once the fragment has left its activity, the activity and its windows are gone.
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
