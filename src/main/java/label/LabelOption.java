/*
 * Formats an integer for a label, with two parcelable implementations chosen by
 * BaseLabelOption.create. NumericLabelOption prints the plain decimal number. BooleanLabelOption
 * carries an uppercase flag and delegates to StringUtils.formatIntGrouped. The base class writes
 * nothing to a Parcel, and BooleanLabelOption writes and reads its one flag after the super call.
 * Any added field must therefore be written and read back in the same order.
 */
package label;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import app.util2.ParcelUtils;

public interface LabelOption {
  
  static abstract class BaseLabelOption implements LabelOption, Parcelable {
    
    /**
     * true gives the flag-carrying option with uppercase set; false gives the plain numeric one.
     */
    public static final BaseLabelOption create(boolean isPageNumber) {
      return isPageNumber ? new BooleanLabelOption() : new NumericLabelOption();
    }
    
    protected BaseLabelOption() {
      // empty
    }
    
    protected BaseLabelOption(Parcel in) {
      // empty
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // empty
    }
    
    @Override
    public final int describeContents() {
      return 0;
    }
    
  }
  
  static class NumericLabelOption extends BaseLabelOption {

    /**
     * Each concrete class needs its own public CREATOR so Android can rebuild it from a Parcel.
     */
    public static final Parcelable.Creator<NumericLabelOption> CREATOR = new Creator<NumericLabelOption>() {
      
      @Override
      public NumericLabelOption createFromParcel(Parcel source) {
        return new NumericLabelOption(source);
      }

      @Override
      public NumericLabelOption[] newArray(int size) {
        return new NumericLabelOption[size];
      }
      
    };
    
    public NumericLabelOption() {
      super();
    }
    
    protected NumericLabelOption(Parcel in) {
      super(in);
    }
    
    @Override
    public final String format(Context context, int i) {
      // Ignores context; e.g. 1234 becomes "1234".
      return Integer.toString(i);
    }
    
  }
  
  static class BooleanLabelOption extends BaseLabelOption {

    public static final Parcelable.Creator<BooleanLabelOption> CREATOR = new Creator<BooleanLabelOption>() {
      
      @Override
      public BooleanLabelOption createFromParcel(Parcel source) {
        return new BooleanLabelOption(source);
      }

      @Override
      public BooleanLabelOption[] newArray(int size) {
        return new BooleanLabelOption[size];
      }
      
    };
    /**
     * True for newly created instances; otherwise restored from the parcel.
     */
    protected boolean uppercase;
    
    public BooleanLabelOption() {
      super();
      this.uppercase = true;
    }
    
    protected BooleanLabelOption(Parcel in) {
      super(in);
      this.uppercase = ParcelUtils.readBoolean(in);
    }
    
    @Override
    public final String format(Context context, int i) {
      int j = i;
      boolean uppercase = this.uppercase;
      // The output depends only on StringUtils and the flag; context is unused.
      return StringUtils.formatIntGrouped(j, uppercase);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      ParcelUtils.writeBoolean(dest, this.uppercase);
    }
    
  }
  
  String format(Context context, int i);
  
}
