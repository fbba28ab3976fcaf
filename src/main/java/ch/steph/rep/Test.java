package ch.steph.rep;

import ch.steph.util.GetDataFile;
import ch.steph.util.IniBase;

// Diese Klasse speichert alle Configdaten fuer jRep.

public class Test extends IniBase {

	private static final long						serialVersionUID	= 7583873714894642704L;

	private static Test									instance;

	/**
	 * diese Klasse ist ein Singleton
	 * 
	 * @param inifile
	 */
	private Test(String inifile) {
		super(inifile);
		instance = this;
	}

	public static Test instance() {
		if (instance == null)
			instance = new Test(GetDataFile.getTestFile());
		return instance;
	}

}
