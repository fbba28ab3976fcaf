/*
 * Shows a list of remedies; tapping a line opens that medicine's page. When the user's case has
 * remedy columns, the list follows the case result, with case values in front of each remedy.
 * Otherwise it lists all remedies and addons, or only those with an entry in the selected materia
 * medica. showList puts up a placeholder and, after a delay, starts ShowListTask, which builds the
 * lines in the background and shows them on the main thread. The list view, the item list and the
 * working flag are static, so showList can be called from outside, and working keeps it from
 * starting a build while one is pending.
 */
package ch.steph.jrep;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import ch.steph.apputil.StringResource;
import ch.steph.apputil.User;
import ch.steph.jrep.util.MediInfo;
import ch.steph.rep.CaseResult;
import ch.steph.repui.RepMainFrame;
import ch.steph.reputil.MmMedis;
import ch.steph.reputil.MmUtil;
import ch.steph.reputil.RubricUtil;
import ch.steph.util.Log;

import java.util.ArrayList;

public class MMFragment extends Fragment {
	private static final String TRENNER = "  -  ";

	/**
	 * Static so that the static showList and ShowListTask can reach them; they hold the view and
	 * the lines of the fragment created last.
	 */
	static private ListView listview;
	static private ArrayList<String> itemlist;
	static private boolean working;
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	public static MMFragment newInstance() {
		MMFragment fragment = new MMFragment();
		return fragment;
	}

	public MMFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mm, container, false);

		listview = (ListView) rootView.findViewById(R.id.listview);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		itemlist = new ArrayList<>();
		// A single placeholder line; onResume treats a list of fewer than two lines as not yet
		// built.
		itemlist.add("...");
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getContext(), R.layout.search_line_item, itemlist);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						view.setSelected(true);
						// --------------------------------
						String line = itemlist.get(position);
						// die Fallinfo am Anfang eliminieren
						if (Character.isDigit(line.charAt(0)) && line.length() > 8) {
							// A case line reads "a:b/n;c  -  short  -  long", so the text after
							// the first separator starts with the short name; the "MM-Info"
							// heading starts with a letter and is left whole.
							line = line.substring(line.indexOf(TRENNER) + TRENNER.length());
						}
						// den langen Namen eliminieren
						String medi = line;
						if (line.contains(TRENNER)) {
							medi = line.substring(0, line.indexOf(TRENNER));
						}
						// --------------------------------

						Intent intent = new Intent(getActivity(), HtmShowActivity.class);
						intent.putExtra("type", "medi");
						intent.putExtra("medi", medi);

						MainActivity.setNextPage(2);
						startActivity(intent);
					}
				});
		// die Liste wird nicht planmaessig neu aufgebaut - nur, wenn sie von neuem geoffnet wird und zu kurz ist
		showList(921);
		return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds if the list was never built or holds only a placeholder or nothing, e.g. after
        // a build that failed; here the delay is the shorter 73 ms.
        if (itemlist == null || itemlist.size() < 2) {
            showList(73);
        }

    }

    public static void showList(Integer delay) {
		try {
            Log.write(Log.SEV_INFO, "MMFragment", "showList start");
			// A call while a build is pending does nothing; working is cleared in onPostExecute or
			// when an exception occurs.
			if (!working) {
				working = true;
				itemlist = new ArrayList<>();

				itemlist.add("loading...");
				ArrayAdapter<String> adapter = new ArrayAdapter<>(listview.getContext(), R.layout.search_line_item, itemlist);
				listview.setAdapter(adapter);

				// das Delay ist fuer den ersten Aufbau, auf langsamen Geraeten darf es nicht zu kurz sein
				Handler handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
                        Log.write(Log.SEV_INFO, "MMFragment", "showList started");
						new ShowListTask().execute(0);
					}
				};
				handler.postDelayed(r, delay);
            }
        } catch (Exception ex) {
            // If setting up fails, working is reset so a later call can try again.
            working = false;
        }
    }

	static class ShowListTask extends AsyncTask<Integer, Integer, ArrayList<String>> {

		public ShowListTask() {
		}

		// laeuft im Hintergrundthread
		@Override
		protected ArrayList<String> doInBackground(Integer... test) {
			try {
				Log.write(Log.SEV_INFO, "MMFragment", "showList active");
				// 0 means no materia medica is selected: all remedies are listed and the heading
				// says so.
				int actMm = RepMainFrame.getRepInstance().getActMm();

				ArrayList<MediInfo> medis = new ArrayList<>();
				CaseResult caseResult = User.instance().getCaseResult();
				// With one column or none there are no remedies; column 0 is never a remedy, as
				// the loop below starts at 1.
				if (caseResult == null || caseResult.getColumnCount() <= 1) {
					for (String s : MmMedis.getMedisAndAddons()) {

						try {
							MediInfo med = null;
							// bei gewaehlter Materia medica nur Mittel mit Eintrag darin
							if (actMm == 0 || MmUtil.getUrlHtmMed(actMm, s , false) != null) {
								med = new MediInfo();
								medis.add(med);
								med.shortName = s;

								// The long name is taken from the second value, and only when the
								// lookup returns at least two.
								String[] names = RubricUtil.getMedNameForRubric(med.shortName);
								if (names != null && names.length >= 2) {
									med.longName = names[1];
								}
							}
						} catch (Exception e) {
                            // The remedy is logged and skipped; a MediInfo already added stays in
                            // the list with the fields set so far.
                            Log.write(Log.SEV_INFO, "MMFragment", "showList warning2", e);
						}
					}
				} else {
					// Rows 0 to 3 of each column give the short name and case values; the result
					// count goes after the slash.
					int count = caseResult.getResultCount();
					for (int i = 1; i < caseResult.getColumnCount(); i++) {

						try {
							MediInfo med = new MediInfo();
							medis.add(med);
							med.shortName = caseResult.getValueAt(0, i);
							med.caseInfo = caseResult.getValueAt(1, i) + ":" + caseResult.getValueAt(2, i) + "/" + count
									+ ";" + caseResult.getValueAt(3, i) + TRENNER;
							String[] names = RubricUtil.getMedNameForRubric(med.shortName);
							if (names != null && names.length >= 2) {
								med.longName = names[1];
							}
						} catch (Exception ex) {
                            Log.write(Log.SEV_INFO, "MMFragment", "showList warning1", ex);
						}
					}
				}

				// The first line is always the MM-Info heading, followed by the remedies in the
				// order found.
				// Built apart; onPostExecute makes it the item list when it shows it.
				ArrayList<String> lines = new ArrayList<>();
				if (actMm == 0) {
					lines.add("MM-Info" + TRENNER + StringResource.getString("mm_all_medi"));
				} else {
					// The heading shows the title at the index of the selected materia medica.
					lines.add("MM-Info" + TRENNER + MmUtil.getMmTitles()[RepMainFrame.getRepInstance().getActMm()]);
				}

				// Each line is the case info with its trailing separator plus the short name, then
				// a separator and the long name if known; the click handler splits lines on this
				// same separator.
				for (MediInfo med : medis) {
					String text;
					if (med.caseInfo != null) {
						text = med.caseInfo + med.shortName;
					} else {
						text = med.shortName;
					}
					if (med.longName != null) {
						text += TRENNER + med.longName;
					}
					lines.add(text);
				}

                Log.write(Log.SEV_INFO, "MMFragment", "showList prepared");
				return lines;
			} catch (Exception ex) {
				working = false;
				Log.write(Log.SEV_WARN, "MMFragment", "Exception while ShowListTask ", ex);
			}
			// After an exception an empty list is returned and shown; onResume rebuilds it when
			// the fragment resumes.
			return new ArrayList<>();
		}


		@Override
		protected void onPostExecute(ArrayList<String> retval) {
			// wird im Hauptthread gebraucht
			super.onPostExecute(retval);
			// The adapter wraps the returned list itself, so the positions the click handler reads
			// from itemlist match the rows shown.
			itemlist = retval;
			ArrayAdapter<String> adapter = new ArrayAdapter<>(listview.getContext(), R.layout.search_line_item, retval);
			listview.setAdapter(adapter);
			working = false;
            Log.write(Log.SEV_INFO, "MMFragment", "showList end");
		}
	}

}
