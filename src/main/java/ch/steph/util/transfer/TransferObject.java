/*
 * Pairs an encrypted byte payload with a plain token string; the payload accessors are protected,
 * so only this package and subclasses can read or replace it.
 */
package ch.steph.util.transfer;

import java.io.Serializable;

public class TransferObject implements Serializable {
	
	private static final long serialVersionUID = -3232177466073183202L;
	private byte[] transfer;
	private String token;
	
	protected TransferObject(){
		/*no code*/
	}
	

	/**
	 * Keeps the caller's array reference as given, without copying it.
	 */
	public TransferObject(byte[] obj,String token) {
		this.transfer = obj;
		this.token = token;
	}


	protected byte[] getTransfer() {
		return this.transfer;
	}

	protected void setTransfer(byte[] obj) {
		this.transfer = obj;
	}


	public String getToken() {
		return this.token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
