/*
 * Builds semicolon-separated request strings, encrypts each with CryptBase64Android and sends it
 * by HTTP POST as one "data=" form field to a single server endpoint, reading the whole response
 * into memory. Every public method runs the same steps: build the payload, encrypt it, open a
 * connection from prepareUrl, write the body, read until end of stream, disconnect. The endpoint
 * and any proxy are read from User properties each time a request is made. The result comes back
 * as UTF-8 text, as decrypted bytes, or as raw bytes with progress reported to a LicStatListener.
 */
package ch.steph.apputil;

import android.os.Build;

import ch.steph.jrep.util.RepMmList;
import ch.steph.rep.Test;
import ch.steph.rep.ToolData;
import ch.steph.repdata.RepDataLoader;
import ch.steph.util.Constants;
import ch.steph.util.CryptBase64Android;
import ch.steph.util.GetDataFile;
import ch.steph.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lizenz Statistik
 *
 */
public class LicStat {

	/**
	 * Host part of the endpoint; prepareUrl appends EXT_URI_NO_DATA to it for every request.
	 */
	private static final String EXT_URL = "https://stats.example";	
	private static final String EXT_URI_NO_DATA = "/jrepstat/ioService?action=app";


	/**
	 * Lizenzdaten an Server schicken
	 * 
	 * @param aNewUserName
	 * @return
	 * @throws Exception
	 */
	public static String sendGetStat(String aNewUserName) throws Exception {
		// The stored "while" value is read as epoch milliseconds; if it is missing, the default of
		// 0 gives the epoch start.
		Date xd = new Date(ch.steph.rep.Test.instance().getLong("while", 0l));
		String xLic = "NOK ";
		if (ToolData.isAppLicensed() ) {
			xLic = "OK ";
		}
		// An empty or missing user name is sent as "AndroidUser" so that the field is never blank.
		String aName = User.instance().getUserName();
		if (aName==null || aName.length()==0)
			aName = "AndroidUser";
		// The receiver reads fields by position, so their order matters; the five empty fields
		// keep the later counters in fixed places. Semicolons in system property values are turned
		// into commas so they cannot split a field, e.g. "a;b" becomes "a,b".
		String sData = 
				aNewUserName 
				+ ";" + aName
				+ ";" + new SimpleDateFormat("dd.MM.yyyy HH:mm",Locale.GERMAN).format(new Date())
				+ ";" + Constants.getVersion()
				+ ";" + xLic
				+ ";Android " + android.os.Build.VERSION.RELEASE
				+ ";" + System.getProperty( "os.arch").replace(';', ',')
				+ ";" + System.getProperty( "os.version" ).replace(';', ',')
				+ ";" + Runtime.getRuntime().availableProcessors()
				+ ";" + System.getProperty( "java.vendor").replace(';', ',')
				+ ";" + android.os.Build.VERSION.RELEASE + ":" + android.os.Build.VERSION.SDK_INT +"-"+android.os.Build.VERSION.INCREMENTAL
				+ ";" + System.getProperty( "http.agent").replace(';', ',')
				+ ";" + (Runtime.getRuntime().totalMemory()/1024/1024) + "MByte"
				+ ";" + (Runtime.getRuntime().freeMemory()/1024/1024)+ "MByte"
				+ ";" + (Runtime.getRuntime().maxMemory()/1024/1024) + "MByte"
				+ ";" + android.os.Build.MODEL
				+ ";" + android.os.Build.DEVICE
				+ ";" + android.os.Build.FINGERPRINT
				+ ";" + ToolData.getTestKey()
				+ ";" + new SimpleDateFormat("dd.MM.yyyy",Locale.GERMAN).format(xd)
				+ ";" + User.instance().getProperty("sStart",0l) + "ms"
				+ ";" + RepDataLoader.RepCount
				+ ";" + RepDataLoader.RubricOverAllCount
				+ ";" + "net only"
				+ ";" + new RepMmList(false).getVersion()
				+ ";"
				+ ";"
				+ ";"
				+ ";"
				+ ";"
				+ ";" + User.instance().getProperty("cStarted",0)
				+ ";" + User.instance().getProperty("cLoaded",0)
				+ ";" + User.instance().getProperty("cSaved",0)
				+ ";" + User.instance().getProperty("cAdded",0)
				+ ";" + User.instance().getProperty("cPrinted",0)
				+ ";" + User.instance().getProperty("cRubShow",0)
				+ ";" + User.instance().getProperty("cInputValue",0)
				+ ";" + User.instance().getProperty("cInputAll",0)
				+ ";" + User.instance().getProperty("cFormBrowse",0)
				+ ";" + User.instance().getProperty("cFormBox",0)
				+ ";" + User.instance().getProperty("cFilter",0)
				+ ";" + User.instance().getProperty("cMedCompare",0)
				+ ";" + User.instance().getProperty("cSearchMed",0)
				+ ";" + User.instance().getProperty("cPatBox",0)
				+ ";" + User.instance().getProperty("cWebBox",0)
				+ ";" + User.instance().getProperty("cRubChange",0)
				+ ";" + GetDataFile.getDataPath().replace(';', ',')
				;
		

		// The whole record is encrypted as one string, so the field layout only matters after the
		// receiver decrypts it.
		String aDataEnc = CryptBase64Android.getInstance("CRYPT_PASSWORD_PLACEHOLDER").encryptAsString(sData);
		
		// und via HTTP senden
		HttpURLConnection aUrl = (HttpURLConnection) prepareUrl().openConnection();
		// Output must be enabled before getOutputStream is called, or the request body cannot be
		// written.
		aUrl.setDoOutput(true);
		aUrl.setRequestMethod("POST");
		OutputStream aWriter = aUrl.getOutputStream();
		aWriter.write(("data="+aDataEnc).getBytes());
		aWriter.flush();
		aWriter.close();
		// HttpURLConnection throws here when the server returns an error status, so the exception
		// reaches the caller.
		InputStream aReader = aUrl.getInputStream();
		ByteArrayOutputStream aLine = new ByteArrayOutputStream();
		byte[] bfr = new byte[256];
		int n;
		// Reads in chunks of up to 256 bytes until read returns -1 at the end of the stream.
		while ((n=aReader.read(bfr, 0, 256))!=-1) {
			aLine.write(bfr, 0, n);
		}
		aReader.close();
		aUrl.disconnect();

		return new String(aLine.toByteArray(), StandardCharsets.UTF_8).toString(); // uses java.nio.charset.StandardCharsets
	}

	/**
	 * Medical Manager Daten holen
	 * 
	 * @param aMmPath
	 * @param aMmTitle
	 * @param aMmVersion
	 * @return
	 * @throws Exception
	 */
	public static byte[] getRepMmFile(String aMmPath, String aMmTitle, String aMmVersion, String sNewUserName)
			throws Exception {
		// Request for a file: path, user name, test key, new user name, title and version, joined
		// with semicolons.
		String sData = aMmPath + ";" + User.instance().getUserName() + ";" + ToolData.getTestKey() + ";"
				+ sNewUserName + ";" + aMmTitle + ";" + aMmVersion;
		String aDataEnc = CryptBase64Android.getInstance("CRYPT_PASSWORD_PLACEHOLDER").encryptAsString(sData);
		// und via HTTP senden
		HttpURLConnection aUrl = (HttpURLConnection) prepareUrl().openConnection();
		ByteArrayOutputStream aLine = new ByteArrayOutputStream();
		// The finally block makes sure the connection is disconnected even if writing or reading
		// throws.
		try {
			aUrl.setDoOutput(true);
			aUrl.setRequestMethod("POST");
			OutputStream aWriter = aUrl.getOutputStream();
			aWriter.write(("data=" + aDataEnc).getBytes());
			aWriter.flush();
			aWriter.close();
			InputStream aReader = aUrl.getInputStream();
			byte[] bfr = new byte[256];
			int n;
			while ((n = aReader.read(bfr, 0, 256)) != -1) {
				aLine.write(bfr, 0, n);
			}
			aReader.close();
		} finally {
			aUrl.disconnect();
		}

		// The server answers with encrypted text, which is decrypted here into the file's bytes.
		byte[] aRetVal = CryptBase64Android.getInstance("CRYPT_PASSWORD_PLACEHOLDER")
				.decryptFromStringAsByte(aLine.toString());
		return aRetVal;
	}


	/**
	 * Medical MAnager File holen ohne Crypt
	 * 
	 * @param listener
	 * @param aMmPath
	 * @param aMmTitle
	 * @param aMmVersion
	 * @param sNewUserName
	 * @return
	 * @throws Exception
	 */
	public static byte[] getRepMmFileNoCrypt(LicStatListener listener, String aMmPath, String aMmTitle, String aMmVersion, String sNewUserName)
			throws Exception {
		// The first progress report is due one second after the request starts.
		long ls =  (new Date().getTime()) + 1000l;
		String sData = aMmPath + ";" + User.instance().getUserName() + ";" + ToolData.getTestKey() + ";"
				+ sNewUserName + ";" + aMmTitle + ";" + aMmVersion;
		String aDataEnc = CryptBase64Android.getInstance("CRYPT_PASSWORD_PLACEHOLDER").encryptAsString(sData);
		// und via HTTP senden
		HttpURLConnection aUrl = (HttpURLConnection) prepareUrl().openConnection();
		ByteArrayOutputStream aLine = new ByteArrayOutputStream();
		try {
			aUrl.setDoOutput(true);
			aUrl.setRequestMethod("POST");
			OutputStream aWriter = aUrl.getOutputStream();
			aWriter.write(("data=" + aDataEnc).getBytes());
			aWriter.flush();
			aWriter.close();
			InputStream aReader = aUrl.getInputStream();
			byte[] bfr = new byte[4096];
			int n;
			int ll=0;
			long lc;
			// Each chunk adds to the running total ll; the listener gets that total only when the
			// current time passes ls. For example, with a start at t, ls is t+1000; a chunk read
			// at t+1200 reports and moves ls to t+1700.
			while ((n = aReader.read(bfr, 0, 256)) != -1) {
				aLine.write(bfr, 0, n);
				ll += n;
				lc = new Date().getTime();
				if (lc > ls) {
					// The listener is called only when a report is due, so a download that ends
					// within the first second never calls it.
					listener.downloadedBytes(ll);
					ls = lc + 500l;
				}
			}
			aReader.close();
		} finally {
			aUrl.disconnect();
		}

		// The bytes are returned as received; only the request was encrypted.
		return aLine.toByteArray();
	}	
	

	
	/**
	 * Daten hin und her schicken (data=) und Antwort holen
	 * 
	 * @param apMail
	 * @param aMmPath
	 * @param aMmTitle
	 * @param aMmVersion
	 * @return
	 * @throws Exception
	 */
	public static String sendDataToServer(String apMail, String aMmPath, String aMmTitle, String aMmVersion) throws Exception {
		// The payload has four fields: mail, path, title and version.
		String sData = apMail + ";" + aMmPath + ";" + aMmTitle + ";" + aMmVersion;
		String aDataEnc = CryptBase64Android.getInstance("CRYPT_PASSWORD_PLACEHOLDER").encryptAsString(sData);
		// und via HTTP senden
		HttpURLConnection aUrl = (HttpURLConnection) prepareUrl().openConnection();
		ByteArrayOutputStream aLine = new ByteArrayOutputStream();
		try {
			aUrl.setDoOutput(true);
			aUrl.setRequestMethod("POST");
			OutputStream aWriter = aUrl.getOutputStream();
			aWriter.write(("data=" + aDataEnc).getBytes());
			aWriter.flush();
			aWriter.close();
			InputStream aReader = aUrl.getInputStream();
			// The response is read in 64-byte chunks and decoded as UTF-8 text.
			byte[] bfr = new byte[64];
			int n;
			while ((n = aReader.read(bfr, 0, 64)) != -1) {
				aLine.write(bfr, 0, n);
			}
			aReader.close();
		} finally {
			aUrl.disconnect();
		}

		return new String(aLine.toByteArray(), StandardCharsets.UTF_8).toString(); // uses java.nio.charset.StandardCharsets;
	}
	


	// ---

	/**
	 * prepare URL, also with proxy
	 * 
	 * @return
	 * @throws MalformedURLException
	 */
	private static URL prepareUrl() throws MalformedURLException {
		// Builds the URL each time from the current proxy settings.
		URL aUrl;
		boolean aProxy = User.instance().getProperty("UseProxy", false);
		String aProxyHost = User.instance().getProperty("ProxyHost", "");
		int aProxyPort = User.instance().getProperty("ProxyPort", 8080);
		// The proxy is used only when UseProxy is true and a host is set; the port defaults to
		// 8080.
		if (aProxy && aProxyHost.length() > 0) {
			aUrl = new URL("http", aProxyHost, aProxyPort, EXT_URL+EXT_URI_NO_DATA);
			Log.write(4, "LicStat", "URL with proxy " + aProxyHost + ":" + aProxyPort);
		} else {
			aUrl = new URL(EXT_URL+EXT_URI_NO_DATA);
		}
		return aUrl;
	}
}
