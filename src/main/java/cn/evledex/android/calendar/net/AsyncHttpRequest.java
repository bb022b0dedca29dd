/*
 * Runs one prepared HTTP request as a Runnable on a pool thread and records the outcome on the
 * AEntity given to the constructor. send drives a retry loop around makeRequest. The loop asks the
 * client's retry handler whether to repeat after a general IOException or an NPE, while
 * unknown-host, socket and timeout errors end it at once. makeRequest stores the status code,
 * decodes the UTF-8 body on 200 and sets sentStatus. It checks for thread interruption before and
 * after executing, so a cancelled Future leaves the entity unwritten.
 */
package cn.evledex.android.calendar.net;

import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.framework.net.ACommunication;
import cn.evledex.android.framework.net.AEntity;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

class AsyncHttpRequest extends ACommunication implements Runnable
{
	private final AbstractHttpClient client;
	private final HttpContext context;
	private final HttpUriRequest request;
	/**
	 * Number of failed attempts so far, passed to the retry handler; it starts at 0 and nothing
	 * here resets it.
	 */
	private int executionCount;

	public AsyncHttpRequest(AbstractHttpClient client, HttpContext context,
			HttpUriRequest request, AEntity entity)
	{
		super(entity);
		this.client = client;
		this.context = context;
		this.request = request;
	}

	private void makeRequestWithRetries()
	{
		boolean retry = true;
		IOException cause = null;
		HttpRequestRetryHandler retryHandler = client
				.getHttpRequestRetryHandler();
		while (retry)
		{
			try
			{
				makeRequest();
				return;
			} catch (UnknownHostException e)
			{
				cause = e; 
				retry = false; 
			} catch (SocketException e)
			{
				cause = e; 
				retry = false; 
			} catch (SocketTimeoutException e)
			{
				cause = e; 
				retry = false; 
			} catch (IOException e)
			{
				cause = e;
				// Because of the pre-increment, the first failure asks the handler with count 1
				// and the second with 2, until the handler returns false.
				retry = retryHandler.retryRequest(cause, ++executionCount, context);
			} catch (NullPointerException e)
			{
				// an NPE from HttpClient is handled like an IOException
				cause = new IOException("NPE in HttpClient" + e.getMessage());
				retry = retryHandler.retryRequest(cause, ++executionCount, context);
			}
		}

		// Reached when retries are exhausted or the error is not retried.
		// The cause (IOException, UnknownHostException, SocketException or NPE)
		// is passed on with the ConnectException.
		ConnectException ex = new ConnectException(cause != null ? cause.getMessage() : null);
		ex.initCause(cause);
		// sneakyThrow always throws, so this outer throw is never reached; the checked
		// ConnectException leaves send without being declared.
		throw sneakyThrow(ex);
	}
	
	private void makeRequest() throws IOException
	{
		if (!Thread.currentThread().isInterrupted())
		{			
			try
			{
				HttpResponse response = client.execute(request, context);
				// If cancel(true) interrupted the thread while the request ran, the response is
				// dropped and the entity is not written.
				if (!Thread.currentThread().isInterrupted())
				{
					if (entity != null)
					{
						String ret = null;
						StatusLine status = response.getStatusLine();
						entity.http_ResponseCode = status.getStatusCode();
						HttpEntity entityResponse =  response.getEntity();
						if (entityResponse != null)
						{
							// use this one to get utf-8 string
							HttpEntity entityResp = new BufferedHttpEntity(entityResponse);
							// A charset declared in the response's Content-Type wins; UTF-8 is
							// used only when none is declared.
							ret = EntityUtils.toString(entityResp, "UTF-8");
						}
						// Only 200 hands the body to decodeReceiveData, and the body is null there
						// if the response had no entity; 401 and every other code, e.g. 500, set a
						// status without decoding.
						if (status.getStatusCode() == HttpStatus.SC_OK)
						{
							entity.decodeReceiveData(ret);
							entity.sentStatus = "SUCCESS";
						}
						else if (status.getStatusCode() == HttpStatus.SC_UNAUTHORIZED){
							entity.sentStatus = "ERROR_AUTHORIZATION";
						}
						else
						{
							entity.sentStatus = "ERROR_SERVER";
						}
					}
				}
			} catch (IOException e)
			{
				e.printStackTrace();
				// An error raised after interruption is swallowed, so a cancelled request ends
				// quietly instead of entering the retry loop.
				if (!Thread.currentThread().isInterrupted())
					throw e;
			}
		}
	}

	@Override
	protected void catchException(IOException e) {
		String errMessage = e.getMessage();
		// Example: a message containing "Connection timed out" gives TIMEOUT, and a null message
		// falls through to ERROR_NET.
		if (errMessage != null && errMessage.indexOf("Connection timed out") > -1)
			entity.sentStatus = "TIMEOUT";
		else if (errMessage != null && errMessage.indexOf("Connection refused") > -1)
			entity.sentStatus = "ERROR_SERVER";
		else //网络异常
			entity.sentStatus = "ERROR_NET";		
	}
	
	public String getFromAssets(String filePath) {			
		String res = "";		
		InputStream in = null;
		try {				
			in = CalendarApplication.appContext.getAssets().open(filePath);			
			//得到数据的大小			
			int length = in.available();					
			byte [] buffer = new byte[length];					
			//读取数据			
			in.read(buffer);						
			res = EncodingUtils.getString(buffer, "UTF-8");			
		} catch (Exception e) {				
			e.printStackTrace();			
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}			
		return res;		
	}

	@Override
	public void run()
	{
        // 设置线程的优先级
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		sendEntity();
	}

	@Override
	protected void send() {
		makeRequestWithRetries();
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
