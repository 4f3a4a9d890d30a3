/*
 * Declares a single callback that receives an Intent to act on.
 */
package app.barcode;

import android.content.Intent;

public interface IntentHandler {
    void handle(Intent data);
}
