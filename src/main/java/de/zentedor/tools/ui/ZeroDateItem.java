/*
 * A Painter that also carries one date value, null until setZeroDate stores the given reference
 * without copying; the getter returns that same reference.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import java.util.Date;
import app.wheel.Painter;

/**
 * Klasse erzeugt eine ZeroDateItem
 */

public class ZeroDateItem extends Painter
{
 private Date zeroDate = null;

 public ZeroDateItem(Context context, int layout, int style)
 {
   super(context, layout, style);
   initialize();
 }

 private final void initialize()
 {
 }

 public final Date getZeroDate()
 {
   return zeroDate;
 }

 public final void setZeroDate(Date idate)
 {
   this.zeroDate = idate;
 }
}
