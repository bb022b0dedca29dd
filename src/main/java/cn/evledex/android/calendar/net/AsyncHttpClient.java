package cn.evledex.android.calendar.net;

import android.content.Context;

import cn.evledex.android.framework.net.AEntity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Runs each request on a pool thread and remembers it per Context, so a screen can cancel just its
 * own requests.
 */
public class AsyncHttpClient extends SyncHttpClient
{
    private ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	// 对于WeakHashMap，如果此映射的某个key不再正常使用时，对应条目就会被删除.
    // 即集合内的对象会在没有使用时自动释放.
    private final Map<Context, List<WeakReference<Future<?>>>> requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();

	/**
	 * Cancels all pending and active requests that were registered for the given context.
	 * @param context
     *         the reference to context to check all pending requests for
	 * @param mayInterruptIfRunning
     *         specifies if active requests should be cancelled along with pending
     *         requests
     *
     */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning){
		// An unknown or already cancelled context gives null here, and nothing is cancelled.
		List<WeakReference<Future<?>>> requestList = requestMap.get(context);
		if(requestList != null){
			for(WeakReference<Future<?>> requestRef : requestList){
				// Futures are held weakly, so an entry may already be cleared; cleared entries are
				// skipped.
				Future<?> request = requestRef.get();
				if(request != null){
					request.cancel(mayInterruptIfRunning);
				}
			}
		}
		// The list is dropped even when it was empty or absent. Later requests for the same
		// context start a fresh list.
		requestMap.remove(context);
	}

	
	@Override
	protected void sendRequest(DefaultHttpClient client,
			HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, AEntity entity, Context context) {
		if(contentType != null) {
			uriRequest.addHeader("Content-Type", contentType);
		}
		
		// The task is queued before it is registered, so it may already be running or done when
		// cancelRequests sees it.
		Future<?> request = threadPool.submit(new AsyncHttpRequest(client, httpContext, uriRequest, entity));
		
		// Requests sent with a null context are never tracked and cannot be cancelled through
		// cancelRequests.
		if(context != null) {
			// Add request to request map
			List<WeakReference<Future<?>>> requestList = requestMap.get(context);
			if(requestList == null) {
				requestList = new LinkedList<WeakReference<Future<?>>>();
				requestMap.put(context, requestList);
			}
			
			requestList.add(new WeakReference<Future<?>>(request));
		}
	}

    /**
     * Only requests submitted after this call use the new pool.
     */
    public void setThreadPool(ThreadPoolExecutor threadPool) {
        this.threadPool = threadPool;
    }
}
