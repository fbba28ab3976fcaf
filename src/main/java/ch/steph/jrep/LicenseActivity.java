/*
 * Shows the licence screen: the user name and test key, the registration string and a table of
 * repertories and materia medica with their state. From it the user can check a licence over the
 * web, send an order mail listing the licence-bearing entries, or download the ticked entries.
 * onCreate builds the views and calls checkDownloadButtonAndList, which builds the table and gives
 * each entry its progress cell, its status cell and, where a download is possible, a checkbox. The
 * licence check runs in CheckWithLicense and the download in LoadLicensed, both in the background,
 * and each rebuilds the table on the main thread when it ends. The static repMmList is shared by
 * the table, both tasks and their progress callbacks.
 */
package ch.steph.jrep;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.steph.apputil.LicStat;
import ch.steph.apputil.LicStatListener;
import ch.steph.apputil.User;
import ch.steph.jrep.util.RepMmList;
import ch.steph.jrep.util.RepMmListEntry;
import ch.steph.rep.ToolData;
import ch.steph.repui.RepMainFrame;
import ch.steph.reputil.RepUtil;
import ch.steph.util.FileProcedures;
import ch.steph.util.GetDataFile;
import ch.steph.util.Log;
import ch.steph.util.ZipFiles;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

public class LicenseActivity extends AppCompatActivity {
	/**
	 * Whitelist for checkName: each typed character not found in this string is dropped from the
	 * name.
	 */
	private static final String nameZeichen = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 !\"#$%&'()*+,-./:;<=>?@[\\]_{}";

	/**
	 * Entries shown in the table; replaced by the licence check and read by the download loop and
	 * its main-thread callbacks, which use the cells bound to each entry by
	 * checkDownloadButtonAndList.
	 */
	private static List<RepMmListEntry> repMmList;

	private TableLayout caseTable;

	private Button licenseButton;
	private Button orderButton;
	private Button downloadButton;

	private TextView licenseStatus;
	private EditText nameText;
	private TextView codeText;

	/**
	 * Counters for the status line "started/total": partsToDownload counts ticked entries, not zip
	 * parts, and partsDownloaded goes up as each entry starts.
	 */
	private int partsToDownload;
	private int partsDownloaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_licenses);
		nameText = (EditText) findViewById(R.id.nameText);
		nameText.setText(User.instance().getUserName());
		codeText = (TextView) findViewById(R.id.codeText);
		codeText.setText(ToolData.getTestKey());
		licenseButton = (Button) findViewById(R.id.check_button);
		orderButton = (Button) findViewById(R.id.order_button);
		downloadButton = (Button) findViewById(R.id.download_button);

		// Names of four characters or fewer can be neither checked nor ordered; checkName keeps
		// the same limit of at least five characters while the user types.
		if (User.instance().getUserName().length() <= 4) {
			licenseButton.setEnabled(false);
			orderButton.setEnabled(false);
		}
		// Download stays off until checkDownloadButtonAndList finds an entry that can be
		// downloaded.
		downloadButton.setEnabled(false);
		licenseStatus = (TextView) findViewById(R.id.license_status);
		licenseStatus.setText(ToolData.getRegString());

		caseTable = (TableLayout) findViewById(R.id.displayLinear);
		// The list built with true feeds the table; getAllRepMm builds its own list with false for
		// the order mail.
		repMmList = new RepMmList(true).getRepMmList();
		checkDownloadButtonAndList();

		nameText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Each change re-filters the name; if checkName writes the filtered text back, this
			// listener fires again, but the text is then already valid, so no further setText
			// follows.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkName();
			}
		});

		licenseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name aus dem nameText-Feld uebernehmen
                User.instance().setProperty("Name", nameText.getText().toString());
				licenseStatus.setText(getString(R.string.status_license_check));
				// Stays off until CheckWithLicense.onPostExecute turns it back on, so a second
				// check cannot start while one is running.
				licenseButton.setEnabled(false);

				// muss im Thread laufen
				CheckWithLicense checkWithLicense = new CheckWithLicense();
				checkWithLicense.execute("check");
			}
		});

		orderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The name is stored as in the licence check; the mail body is then built from the
                // email_start format with name and key, followed by the licence-bearing entries
                // and device memory, model and Android release.
                User.instance().setProperty("Name", nameText.getText().toString());
				String test = String.format(getString(R.string.email_start), nameText.getText(), codeText.getText());
				test = test + getAllRepMm();

				// maxMemory is in bytes; dividing by 1024*1024 gives whole megabytes, e.g.
				// 268435456 gives 256MB.
				test = test + "\n\nCheck: Memory " + (Runtime.getRuntime().maxMemory() / (1024 * 1024)) + "MB";
				test = test + ", Device " + Build.MODEL;
				test = test + ", Version " + Build.VERSION.RELEASE;
				test = test + getString(R.string.email_end);

				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/html");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{"orders@shop.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_title));
				i.putExtra(Intent.EXTRA_TEXT, test);
				// A chooser lets the user pick the mail app; recipient, subject and text are only
				// prefilled there.
				startActivity(Intent.createChooser(i, "Send Mail"));
			}
		});

		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// muss im Thread laufen
				LoadLicensed loadLicensed = new LoadLicensed();
				loadLicensed.execute("stat");
				downloadButton.setEnabled(false);
				// The button stays off and the screen is kept on while LoadLicensed runs; its
				// onPostExecute rebuilds the table, which sets the button state again.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	/**
	 * Lists the names of entries that need a licence and whose count is not 2. The "Materia
	 * medica" heading is written once, before the first entry that is not a repertory; entries
	 * before it appear under "Repertorien".
	 */
	private String getAllRepMm() {
		boolean first = true;
		StringBuilder back = new StringBuilder();
		back.append("\n\nRepertorien:");
		List<RepMmListEntry> repMmList = new RepMmList(false).getRepMmList();
		for (RepMmListEntry entry : repMmList) {
			if (!entry.isRep() && first) {
				back.append("\n\nMateria medica:");
				first = false;
			}
			if (entry.needsLicense()) {
				if (entry.getCount() != 2) {
					back.append("\n");
					back.append(entry.getName());
				}
			}
		}
		return back.toString();
	}

	// ---------------------------------------------------------------------------------

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Keeps only whitelisted characters, looking at no more than the first 32 typed characters, so
	 * rejected ones still use up that limit. E.g. "Ab€cd" becomes "Abcd": the field is rewritten
	 * and the cursor moved to the end, and with four characters both buttons go off.
	 */
	private void checkName() {
		try {
			String testName = nameText.getText().toString();
			// nur Zeichen aus "nameZeichen" sind erlaubt, hoechstens 32
			StringBuilder newText = new StringBuilder();
			for (int run = 0; run < testName.length() && run < 32; run++) {
				char test = testName.charAt(run);
				for (int i = 0; i < nameZeichen.length(); i++) {
					if (test == nameZeichen.charAt(i)) {
						newText.append(test);
					}
				}
			}

			if (!testName.equals(newText.toString())) {
				nameText.setText(newText.toString());
				nameText.setSelection(newText.length());
			}

			licenseButton.setEnabled(newText.length() >= 5);
			orderButton.setEnabled(newText.length() >= 5);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------------------

	private void checkDownloadButtonAndList() {
		downloadButton.setEnabled(false);
		for (RepMmListEntry entry : repMmList) {
			RepMmList.checkState(entry);
			if (entry.downloadPossible()) {
				downloadButton.setEnabled(true);
			}
		}

		Context context = caseTable.getContext();
		caseTable.removeAllViews();
		int counter = 0;
		for (RepMmListEntry entry : repMmList) {
			TableRow row = new TableRow(context);
			row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT));
			String cellText = "MM " + entry.getVersion();
			if (entry.isRep()) {
				cellText = "Rep " + entry.getVersion();
			}
			row.addView(getCell(context, cellText));
			row.addView(getCell(context, entry.getName()));
			row.addView(getCell(context, entry.getMbytes() + "MB", true));

			TextView progressText = getCell(context, "");
			entry.setProgressText(progressText);
			row.addView(progressText);
			TextView showText = getCell(context, getEntryText(entry), true);
			entry.setShowText(showText);
			row.addView(showText);

			if (entry.downloadPossible()) {
				CheckBox cb = new CheckBox(context);
				cb.setChecked(entry.downloadPropsed());
				entry.setDownloadNow(cb);
				row.addView(cb);
			} else {
				entry.setDownloadNow(null);
			}

			caseTable.addView(row, counter);
			counter++;
		}
	}

	private TextView getCell(Context context, String cellText) {
		return getCell(context, cellText, false);
	}

	/**
	 * Padding is in pixels; right alignment is used for the size and status cells.
	 */
	private TextView getCell(Context context, String cellText, boolean rightAlign) {
		TextView cell = new TextView(context);
		cell.setPadding(4, 0, 7, 2);
		cell.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Medium);
		if (rightAlign) {
			cell.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
		}
		cell.setText(cellText);
		return cell;
	}

	/**
	 * Maps an entry's state to its status text; OLD shows the installed version instead of a word,
	 * and any state not listed reads as not licensed.
	 */
	String getEntryText(RepMmListEntry entry) {
		switch (entry.getState()) {
			case LICENSED:
				return getString(R.string.status_licensed);
			case OK:
				return getString(R.string.status_ok);
			case FAILED_INSTALLATION:
				return getString(R.string.status_not_installed);
			case OLD:
				return "Version " + entry.getVersion();
			case FREE:
				return getString(R.string.status_free);
			default:
				return getString(R.string.status_not_licensed);
		}
	}

	// ---------------------------------------------------------------------------------

	private class CheckWithLicense extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... test) {
			// Background thread: fetches the licence, reloads the licensed data and rebuilds the
			// static list; the table is rebuilt only in onPostExecute, because views may be
			// touched only on the main thread.
			ToolData.checkLicenseFromWeb(ToolData.App.APP_REP, 0, true, true);
			RepUtil.reloadAfterLicence();
			repMmList = new RepMmList(true).getRepMmList();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Hauptthread
			super.onPostExecute(result);
			licenseStatus.setText(ToolData.getRegString());
			// Turned back on whatever the outcome, so the user can check again.
			licenseButton.setEnabled(true);

			checkDownloadButtonAndList();
		}
	}

	/**
	 * Downloads and installs each ticked entry, part by part, and as LicStat's listener turns
	 * received byte counts into progress updates. The entry being loaded is held in the fields
	 * below and sent along with every publishProgress call.
	 */
	private class LoadLicensed extends AsyncTask<String, Integer, Integer> implements LicStatListener {
		/**
		 * Kinds of progress, sent as the second value of each update.
		 */
		private static final int SHOW_DOWNLOAD = 1;
		private static final int SHOW_INSTALL = 2;
		private static final int SHOW_INSTALLED = 3;
		private static final int SHOW_PROGRESS = 4;

		/**
		 * Count, part and rep flag of the entry being loaded, set by loadOneFile before each
		 * publish; hasParts stays true from the first suffixed part until that entry's last load,
		 * then is reset.
		 */
		int workingLine = -1;
		int workingPart = 0;
		boolean workIsRep;
		boolean hasParts = false;

		// laeuft im Hintergrundthread
		@Override
		protected Integer doInBackground(String... test) {
			try {
				// Reset on each run; the first loop fixes the total before any download starts.
				partsToDownload = 0;
				partsDownloaded = 0;

				for (RepMmListEntry entry : repMmList) {
					if (entry.isDownloadNowChecked()) {
						partsToDownload++;
					}
				}

				for (RepMmListEntry entry : repMmList) {
					if (entry.isDownloadNowChecked()) {
						partsDownloaded++;
						String version = entry.getVersion();
						int part = 1;
						// A failed part stops the entry, so no version file marks it as installed.
						boolean loaded = true;
						// die moeglichen Versionen von -9 bis -2 durchgehen
						// ohne Endung (= Version 1) muss separat durchgefuehrt werden
						for (int i = 9; i >= 2; i--) {
							String endung = "-" + i;
							if (version.endsWith(endung)) {
								hasParts = true;
								loaded = loaded && loadOneFile(entry.isRep(), entry.getFilename(), version.substring(0, version.length() - 2) + "-" + i, entry.getCount(), part, false);
								version = version.replace(endung, "-" + (i - 1));
								if (version.endsWith("-1")) {
									version = version.substring(0, version.length() - 2);
								}
								part++;
							}
						}
						// The last load uses the version without a suffix and is the only one that
						// writes the version file.
						if (loaded)
							loadOneFile(entry.isRep(), entry.getFilename(), version, entry.getCount(), part, true);
						hasParts = false;
					}
				}
			} catch (Exception ex) {
				// An exception here ends the whole run, so later entries are not loaded;
				// onPostExecute still runs.
				Log.write(3, "LicenseActivity", "Exception while ShowListTask ", ex);
			}
			return 0;
		}

		/** @return false if the file could not be loaded and installed */
		private boolean loadOneFile(boolean rep, String filename, String version, int count, int part, boolean markUpdated) {
			try {
				// The row's identity is set before the first publish, so byte counts reported
				// through downloadedBytes are tagged with this entry.
				workingLine = count;
				workingPart = part;
				workIsRep = rep;
				publishWork(SHOW_DOWNLOAD, 0);
				// Passing this lets LicStat report bytes through downloadedBytes; the whole zip is
				// held in memory, then unpacked into the data directory.
				byte[] result = LicStat.getRepMmFileNoCrypt(this, "getRepMmData", filename, version, "de");
				publishWork(SHOW_INSTALL, 0);
				InputStream is = new ByteArrayInputStream(result);
				ZipFiles.unzip(new ZipInputStream(is), GetDataFile.getDataPath());
				// Versionsnummer speichern
				if (markUpdated) {
					// The file named filename plus "-de" in the data directory is overwritten
					// (append is false) with the version string.
					try (OutputStream os = new FileOutputStream(FileProcedures.addDirName(GetDataFile.getDataPath(), filename + "-de"), false)) {
						os.write(version.getBytes());
					}
				}
				publishWork(SHOW_INSTALLED, 0);
				// die UI braucht Zeit ...
				Thread.sleep(100);
				return true;
			} catch (Exception ex) {
				Log.write(3, "LicenseActivity", "Exception while loadOneFile ", ex);
				return false;
			}
		}

		/** publishes a state of the row worked on, with its rep flag and part (0 without parts) as they are now */
		private void publishWork(int show, int kb) {
			// Values: arg[0] count, arg[1] kind, arg[2] kilobytes, arg[3] rep flag, arg[4] part.
			this.publishProgress(workingLine, show, kb, workIsRep ? 1 : 0, hasParts ? workingPart : 0);
		}

		@Override
		protected void onProgressUpdate(Integer... arg) {
			// wird im Hauptthread gebraucht - nur hier auf UI-Objekte zugreifen
			// Rep flag and part (0 without parts) as published, not as the background has them now.
			boolean workIsRep = arg[3] == 1;
			boolean hasParts = arg[4] > 0;
			int workingPart = arg[4];
			// A row matches only when both its rep flag and its count match; the first match is
			// updated and the loop stops.
			for (RepMmListEntry entry : repMmList) {
				try {
					if (workIsRep == entry.isRep() && entry.getCount() == arg[0]) {
						if (arg[1] == SHOW_DOWNLOAD) {
							entry.getProgressText().setText("");
							entry.getShowText().setText(getString(R.string.status_download));
							if (hasParts) {
								String appendix = getString(R.string.status_part) + " " + workingPart;
								entry.getProgressText().setText(appendix);
							} else {
								entry.getProgressText().setText("");
							}
						}
						if (arg[1] == SHOW_INSTALL) {
							entry.getProgressText().setText("");
							entry.getShowText().setText(getString(R.string.status_install));
							if (hasParts) {
								String appendix = getString(R.string.status_part) + " " + workingPart;
								entry.getProgressText().setText(appendix);
							}
						}
						if (arg[1] == SHOW_INSTALLED) {
							entry.getProgressText().setText("");
							RepMmList.checkState(entry);
							entry.getShowText().setText(getEntryText(entry));
							entry.getProgressText().setText("");
						}
						if (arg[1] == SHOW_PROGRESS) {
							// Above 1000 KB the size shows as MB with two decimals, dividing by
							// 1000, e.g. 2345 KB gives 2.34MB.
							String appendix = "" + arg[2] + "KB";
							if (arg[2] > 1000) {
								appendix = "" + (arg[2] / 1000) + "." + ((arg[2] % 1000) / 10) + "MB";
							}
							if (hasParts) {
								appendix = getString(R.string.status_part) + " " + workingPart + ": " + appendix;
							}
							entry.getProgressText().setText(appendix);
						}
						// The status line shows entries started over entries ticked, followed by
						// the row's status and progress texts.
						licenseStatus.setText(partsDownloaded + "/" + partsToDownload
								+ " " + entry.getShowText().getText() + " " + entry.getProgressText().getText());
						break;
					}
				} catch (Exception ex) {
					Log.write(3, "LicenseActivity", "Exception while onProgressUpdate ", ex);
				}
			}
		}

		@Override
		protected void onPostExecute(Integer val) {
			// wird im Hauptthread gebraucht
			super.onPostExecute(val);
			try {
				// das Rep muss neu aufgebaut werden
				licenseStatus.setText(getString(R.string.status_prepare_rep));
				// Tells the main frame that the licensed data changed, so the repertory is rebuilt
				// before the table and the search refresh.
				RepMainFrame.getRepInstance().licenseChanged();
				// die UI braucht Zeit ...
				Thread.sleep(100);

				// Rebuilding rereads each state, binds new cells and checkboxes, and sets the
				// download button again.
				checkDownloadButtonAndList();
				SearchFragment.searchOnMainThreadAfterLicense();

				licenseStatus.setText(ToolData.getRegString());
			} catch (Exception ex) {
				Log.write(3, "LicenseActivity", "Exception while onPostExecute ", ex);
			}
		}

		@Override
		public void downloadedBytes(int downlBytes) {
			// LicStat calls this during getRepMmFileNoCrypt; bytes become whole kilobytes, e.g.
			// 1536000 gives 1500.
			publishWork(SHOW_PROGRESS, downlBytes / 1024);
		}
	}
}
