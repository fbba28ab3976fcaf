/*
 * Stores value and position pairs compactly, with values as bytes and positions as shorts, filled
 * from a ValueEntry list or slot by slot through setValue.
 */
package ch.steph.repdata;

import ch.steph.reputil.complete.ValueEntry;

import java.util.List;

public class MediValues {
	private byte[] val;
	private short[] pos;
	
	public MediValues(List<ValueEntry> list) {
		if (list != null && list.size() > 0) {
			val = new byte[list.size()];
			pos = new short[list.size()];
			for (int i = 0; i < list.size(); i++) {
				ValueEntry ve = list.get(i);
				// Narrowing keeps only the low 8 bits, so values outside -128..127 change; a null
				// or empty list leaves the arrays null and size 0.
				val[i] = (byte) ve.getValue();
				pos[i] = ve.getPos();
			}
		}
	}
	
	public MediValues(int size) {
		val = new byte[size];
		pos = new short[size];		
	}
	
	public int size() {
		return val == null ? 0 : val.length;
	}

	public void setValue(int i, int v, int p) {
		val[i] = (byte)v;
		pos[i] = (short)p;		
	}
	
	public int getPos(int i) {
		return pos[i];
	}
	
	public int getValue(int i) {
		return val[i];
	}
	
}
