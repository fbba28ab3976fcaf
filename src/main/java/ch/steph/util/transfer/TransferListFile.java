/*
 * Holds a serializable list of strings with a header line; the list is set as an array or copied
 * from a Collection in iteration order, and the getters treat an unset list as empty.
 */
package ch.steph.util.transfer;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class TransferListFile implements Serializable {
	
	private static final long serialVersionUID = 787652713426378537L;
	private String[] data;
	private String listHeader;


	public String getListHeader() {
		return listHeader;
	}

	public void setListHeader(String listHeader) {
		this.listHeader = listHeader;
	}

	public String[] getData() {
		return data;
	}
	
	
	public int getSize(){
		if(data==null) return 0;
		return data.length;
	}

	/**
	 * Yields null, not an exception, when the list is unset or i is out of range.
	 */
	public String getData(int i) {
		try{
			return this.data[i];
		}catch(Exception e){
			return null;
		}
	}

	public void setData(String[] data) {
		this.data = data;
	}
	
	public void setData(Collection<String> col) {
		// A null or empty collection leaves data null, so getSize then reports 0.
		this.data = null;
		if(col!=null){
			int size = col.size();
			if(size > 0){
				this.data = new String[size];
				Iterator<String> iter = col.iterator();
				int i = 0;
				while(iter.hasNext()){
					String st = iter.next();
					this.data[i] = st; 
					i++;
				}	
			}
		}
	}

}
