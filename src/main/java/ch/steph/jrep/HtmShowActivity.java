/*
 * Shows HTML for either a rubric or a remedy in a WebView, loaded from a URL under
 * WebDataProvider's prefix. The "type" extra selects the mode, and the extra named by that type
 * value carries the key. A rubric view may offer a button that adds the rubric to the current
 * case. That path creates a case result when none exists, refreshes the case, search and remedy
 * fragments, and closes the screen. Back steps through the WebView's page history before leaving,
 * and onDestroy tears the WebView down.
 */
package ch.steph.jrep;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import ch.steph.apputil.User;
import ch.steph.rep.CaseResult;
import ch.steph.repdata.RepDataPool;
import ch.steph.repdata.Rubric;
import ch.steph.repui.RepMainFrame;
import ch.steph.reputil.MmUtil;
import ch.steph.reputil.RubricUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class HtmShowActivity extends AppCompatActivity {
    private WebView showText;
    /**
     * Set only for ordinary rubrics; null for the info page and remedy views, which makes the add
     * button a no-op there.
     */
    private Rubric showRubric;

    /**
     * Intent extra key whose value is either TYPE_MEDI or TYPE_RUBRIC; that value is also the key
     * of the extra holding the lookup key.
     */
    public static final String TYPE = "type";

    public static final String TYPE_MEDI = "medi";
    public static final String TYPE_RUBRIC = "rubric";

    @Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_htm_show);

        FloatingActionButton addFab = findViewById(R.id.addRubric);
        addFab.setOnClickListener(new View.OnClickListener()
            {
			@Override
			public void onClick(View v)
				{
				startAddRubric();
				}
            });

        Intent mIntent = getIntent();
		String urlStart = WebDataProvider.WEB_CONTENT_PREFIX;
		// If the type matches neither constant, the URL stays the bare prefix.
		String url = urlStart;

		String type = mIntent.getStringExtra(TYPE); // "medi" oder "rubric"
        // For example, type "rubric" means the key is read from the extra named "rubric".
        String rubkey = mIntent.getStringExtra(type); //tag = key

		// The intent must carry the type extra, since equals is called on it directly.
		boolean isRubric = type.equals(TYPE_RUBRIC);

		if (isRubric)
			{
			this.setTitle(getText(R.string.title_activity_rubric_show));

			// The "rub_info" key shows the active repertory's info page, addressed by its
			// repertory id, and offers no add button.
			if (rubkey.equals("rub_info"))// Rep-Info muss anders angezeigt werden
				{
                addFab.hide();
				url = urlStart + RubricUtil.getDataRelativeUrl(
					RepDataPool.getInstance().getRepHeader(User.instance().getActRepIndex()).getRepId(), rubkey);
				}
			else
				{
                showRubric = RepMainFrame.getRepInstance().getRubricWithKey(rubkey);
                // The add button appears only if the rubric has values and there is no case yet or
                // the case does not already contain it.
                if (showRubric.hasValues() && (User.instance().getCaseResult() == null ||
					!User.instance().getCaseResult().containsRubric(showRubric)))
                    addFab.show();
                else
                    addFab.hide();
                // Per-user counter of rubric views, starting from 0 when unset.
                User.instance().setProperty("cRubShow", User.instance().getProperty("cRubShow", 0) + 1);
				url = urlStart + RubricUtil.getDataRelativeUrl(showRubric);
				}
			}
		else if (type.equals(TYPE_MEDI)) // Aufruf von Medi-Search
			{
            this.setTitle(getText(R.string.title_activity_mm_show));
            addFab.hide();
            // Per-user counter of remedy views, kept the same way as the rubric counter.
            User.instance().setProperty("cSearchMed", User.instance().getProperty("cSearchMed", 0) + 1);
			url = urlStart + MmUtil.getDataRelativeUrl(rubkey, RepMainFrame.getRepInstance().getActMm());
			}

		showText = (WebView) findViewById(R.id.showText);
		showText.setOnLongClickListener(new View.OnLongClickListener()
			{
			@Override
			public boolean onLongClick(View p1)
				{
				return true;
				}
			});
		// Together with the listener that consumes long clicks, this turns off long-press
		// behaviour on the page.
		showText.setLongClickable(false);
		// Links are loaded inside this WebView
		WebViewClient client = new WebViewClient()
			{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
				return false;
				}
			};
		showText.setWebViewClient(client);
		showText.getSettings().setBuiltInZoomControls(true); // Zoom einschalten

		showText.loadUrl(url);
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
		{
		// Check if the key event was the Back button and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && showText.canGoBack())
			{
			showText.goBack();
			return true;
			}
		// If it wasn't the Back key or there's no web page history, bubble up to the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);
		}

    protected void startAddRubric()
        {
        // Does nothing unless an ordinary rubric was shown.
        if (showRubric != null)
            {
            FloatingActionButton addFab = findViewById(R.id.addRubric);
            // Hidden at once so a second tap cannot add the rubric twice.
            addFab.hide();

            CaseResult caseResult = User.instance().getCaseResult();
            if (caseResult == null)
                {
                // Creates a case result when the user has none, so the first added rubric starts a
                // new case.
                caseResult = User.instance().getNewCaseResult(null);
                }

            caseResult.addLineThenBuild(showRubric, false);
            caseResult.buildResult();
            User.instance().getCaseResult().getResultCount();

            try
                {
                // Each refresh has its own try block, so a failure in one fragment neither skips
                // the others nor prevents finish.
                CaseFragment.showCaseResult();
                }
            catch (Exception e)
                {
                e.printStackTrace();
                }

            try
                {
                SearchFragment.setStatusText();
                }
            catch (Exception e)
                {
                e.printStackTrace();
                }

            try
                {
                MMFragment.showList(327);
                }
            catch (Exception e)
                {
                e.printStackTrace();
                }
            finish();
            }
        }

	@Override
	protected void onDestroy()
		{
		super.onDestroy();

		// Clears cache and history, detaches the client and destroys the WebView before dropping
		// references to it and to the rubric.
		showText.clearCache(true);
		showText.clearHistory();
		showText.setWebViewClient(null);
		showText.destroy();
		showText = null;
        showRubric = null;
		}
	}
