/*
 * Sends one text message at a time on a background thread that each constructor starts. enqueue
 * stores the destination and text under the object's lock and wakes the worker. run waits for a
 * pending message, builds the address from the protocol set earlier plus number and optional port,
 * sends it, closes the connection and reports to the listener if one was given. The pending flag
 * is a one-slot queue that the worker clears after every attempt, whether it succeeded or not.
 */
package com.sina.utils.wma;

import com.a.a.bg.b;
import com.a.a.bg.d;
import com.a.a.bu.c;
import com.a.a.bu.h;

import java.io.IOException;

public class WMASender implements Runnable {
	private WMANotify listener=null;
	private Thread worker=null;
	private String phone;
	private String port;
	private String message;
	private String protocol;
	private boolean pending=false;

//  *****************************************************************************
//  constructors and setup
//  *****************************************************************************

    /* Constructor without a result listener */
	public WMASender() throws ClassNotFoundException {
		// If this class cannot be loaded, construction fails with ClassNotFoundException before
		// any worker thread starts.
		Class.forName("com.a.a.bu.b");
		listener=null;
		if (worker==null) {
			worker=new Thread(this);
			worker.start();
		}
	}

    /* Constructor for asynchronous return */
	public WMASender(WMANotify listener) throws ClassNotFoundException {
		Class.forName("com.a.a.bu.b");
		this.listener=listener;
		if (worker==null) {
			worker=new Thread(this);
			worker.start();
		}
	}

    /* Enqueue a new message to send */
	public synchronized boolean enqueue(final String phone, final String message, final String port) {
		// Only one message fits at a time, so a call made before the worker finishes returns false
		// and the caller must retry.
		if (!pending) {
			this.phone=phone;
			this.message=message;
			pending=true;
			this.port=port;	// optional, may be null
			// Wakes the worker blocked in wait() inside run.
			notify();
			return true;
		}
		return false;
	}
	
	public synchronized void setProtocol(final String protocol) {
		this.protocol=protocol;
	}

//  *****************************************************************************
//  the main thread
//  *****************************************************************************

	@Override
	public void run() {
		while (true) {
			synchronized (this) {
				// The loop re-checks pending after spurious wake-ups, and wait releases the lock
				// so enqueue can run.
				while (!pending)
				try {
					wait();
				} catch (Exception e){}

				// Strip the "+86" country code or a leading "+" from the phone number
				String number=phone;
				int numberLength=number.length();
				// For example, +86123 becomes 123 and +44123 becomes 44123, while 0123 is left
				// unchanged.
				if (numberLength>=3 && phone.substring(0,3).equals("+86"))
					number=phone.substring(3);
				else if(numberLength>=1 && phone.substring(0,1).equals("+"))
					number=phone.substring(1);
				else 
					number=phone;

				try {
					b smsConnection=null;
					c msgcon=null;
					h txtmsg=null;
					boolean sent=false;

					String smsDest=null;
					// For example, protocol "p:", number 123 and port 5000 give "p:123:5000", and
					// a null port gives "p:123".
					if (port!=null)
						smsDest=protocol+number+":"+port;
					else
						smsDest=protocol+number;

					try {
						msgcon=(c)d.cn(smsDest);
						smsConnection=msgcon;
						txtmsg=(h)msgcon.db("text");
						txtmsg.setAddress(smsDest);
						txtmsg.dj(message);
						msgcon.a(txtmsg);
						sent=true;
					} catch (Exception e) {
						System.out.println(e.getMessage());
					} finally {
						// Closing in finally releases the connection even when sending throws, and
						// the listener then gets sent=false.
						if (smsConnection!=null)
							smsConnection.close();
						if (listener!=null)
							listener.onResult(number,message,port,sent);
					}
				} catch (IOException ioe) {
					System.out.println(ioe.getMessage());
				} catch (Exception e) {
					System.out.println(e.getMessage());
				} finally {
					// Clearing pending in finally frees the slot after any error. Because the send
					// runs under the lock, enqueue blocks until it ends.
					pending=false;
				}
			}
		}
	}
}
