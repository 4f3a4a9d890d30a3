/*
 * Declares a final RadiatorBase subclass that adds no members.
 */
package app.units;

import heating.RadiatorBase;

public final class HeatDocument extends RadiatorBase {

}
