/*
 * Receives the loader, the exception and the URL involved when a failure is reported.
 */
package download;

public interface FailureListener<E> {
	
	public void onFailure(BaseDownloader<E> loader, Exception ex, String url);
	
}
