/*
 * Template for one network exchange. sendEntity runs the subclass's send, hands any IOException to
 * catchException, and then calls the entity's onReceive, so the entity is notified after success
 * and after a handled IOException.
 */
package cn.evledex.android.framework.net;

import java.io.IOException;

public abstract class ACommunication {

	protected AEntity entity;
	
	public ACommunication(AEntity entity) {
		this.entity = entity;
	}
	
	protected abstract void send();
	
	protected abstract void catchException(IOException e);
	
	public final void sendEntity() {
		try {
			// keeps the IOException handler reachable for the compiler
			if (false) {
				throw new IOException();
			}
			send();
		} catch (IOException e) {
			catchException(e);
		}
		entity.onReceive();
	}
 }
