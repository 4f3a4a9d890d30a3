package connection;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Connection state of a location source; failures arrive as a Play services ConnectionResult.
 */
public interface ConnectionCallbacks extends GoogleApiClient.OnConnectionFailedListener {

	void onConnected();
}
