/*
 * Shows program information and version text, makes the links in the fifth text view clickable,
 * and on each resume lists the Android release, heap use and free data-storage space. Users whose
 * name starts with '_' and is longer than five characters also see the memory-class values.
 */
package ch.steph.jrep;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.steph.apputil.StringResource;
import ch.steph.apputil.User;
import ch.steph.util.Constants;
import ch.steph.util.GetDataFile;

public class InfoActivity extends AppCompatActivity
    {

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		((TextView) findViewById(R.id.textView1)).setText(StringResource.getString("progInfo_1"));
		((TextView) findViewById(R.id.textView2)).setText(StringResource.getString("progInfo_2") + Constants.getVersion());
		((TextView) findViewById(R.id.textView3)).setText(StringResource.getString("progInfo_3"));
		((TextView) findViewById(R.id.textView4)).setText(StringResource.getString("progInfo_4"));
		((TextView) findViewById(R.id.textView5)).setMovementMethod(LinkMovementMethod.getInstance());
		}

	@Override
	public void onResume()
		{
		super.onResume();

		TextView version = (TextView) findViewById(R.id.textViewLower);
		Runtime runtime = Runtime.getRuntime();
		// Integer division turns bytes into whole MiB. For example, 64 MiB total minus 16 MiB free
		// gives 48; with a 256 MiB maximum, 208 MiB is shown as available.
		long usedMem = (runtime.totalMemory() - runtime.freeMemory())/(1024*1024);
		long maxMem = (runtime.maxMemory())/(1024*1024);
		final ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		String out = "Android " + Build.VERSION.RELEASE + "\nUsed Memory:  " + usedMem
				+ " MB\nAvailable Memory:  " + (maxMem - usedMem) + " MB";
		// Free bytes on the file system holding the app's data path, also shown in whole MiB.
		out += "\nAvailable Data Space:  " + new StatFs(GetDataFile.getDataPath()).getAvailableBytes()/(1024*1024) + " MB";
		String userName = User.instance().getUserName();
		// Both conditions must hold: "_abcdef" qualifies, while "_abc" (too short) and "abcdef_"
		// (no leading '_') do not.
		if (userName != null && userName.length()>5 && userName.charAt(0) == '_')
			out += "\n\nTest nur bei _User:\ngetMemoryClass:  " + activityManager.getMemoryClass() +
				   "\ngetLargeMemoryClass:  " + activityManager.getLargeMemoryClass() +
				   "\nmaxMemory:  " + maxMem;
		version.setText(out);
		}
    }
