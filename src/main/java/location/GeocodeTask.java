/*
 * Runs a reverse geocode for a Location on a Cancellable thread and hands the address list to an
 * AddressListener. It registers with ThreadListenerRegistry when constructed and unregisters in
 * interrupt, which run calls at its end, so both finished and cancelled tasks leave the registry.
 * A task interrupted before or during the lookup makes no callback.
 */
package location;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import app.ui.base.AddressListener;

import app.util.Cancellable;
import app.util.ThreadListenerRegistry;

import java.util.ArrayList;
import java.util.List;

public final class GeocodeTask extends Cancellable {

  private final AddressListener callback;
  private final Context context;
  private final Location location;
  private final int maxResults;

  public GeocodeTask(Context context, Location location, int maxResults, AddressListener callback) {
    super();
    this.context = context;
    this.location = location;
    this.maxResults = maxResults;
    this.callback = callback;

    ThreadListenerRegistry.register(this, this.context);
  }

  @Override
  public final void interrupt() {
    super.interrupt();
    ThreadListenerRegistry.unregisterThread(this);
  }

  @Override
  public final void run() {
    super.run();
    // Skips the lookup if already interrupted; geocodeLocation itself returns an empty list rather
    // than null.
    List<Address> result = !isInterrupted() ? AddressCodec.geocodeLocation(context, location, maxResults) : new ArrayList<>();
    if (this.callback != null && !isInterrupted()) {
      this.callback.onAddressesResolved(this, result);
    }
    // Interrupts itself on completion so the registry entry is removed on success as well.
    this.interrupt();
  }
  
}
