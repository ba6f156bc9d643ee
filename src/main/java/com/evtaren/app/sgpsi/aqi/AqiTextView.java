/*
 * A text view that shows an AQI number on a band colour. setAqi picks the background and text
 * colour from the value and sets the text. The value is kept across state saving by writing it
 * into a SavedState parcel in onSaveInstanceState and reapplying it in onRestoreInstanceState.
 */
package com.evtaren.app.sgpsi.aqi;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AqiTextView extends AppCompatTextView {
  public static int COLOR_GOOD = Color.parseColor("#43A047");
  public static int COLOR_MODERATE = Color.parseColor("#FFEB3B");
  public static int COLOR_UNHEALTHY_SENSITIVE = Color.parseColor("#FF9800");
  public static int COLOR_UNHEALTHY = Color.parseColor("#F44336");
  public static int COLOR_VERY_UNHEALTHY = Color.parseColor("#9C27B0");
  public static int COLOR_HAZARDOUS = Color.parseColor("#6D4C41");

  /**
   * -1 means no value is set; restore skips setAqi for it.
   */
  public int aqi = -1;

  public AqiTextView(Context context) {
    super(context);
    init(context);
  }

  public AqiTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public AqiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public final void init(Context c) {

  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // State not written by this view, such as a plain superclass state, goes straight to the
    // superclass.
    if (!(state instanceof SavedState)) {
      super.onRestoreInstanceState(state);
      return;
    }

    SavedState ss = (SavedState) state;
    super.onRestoreInstanceState(ss.getSuperState());
    aqi = ss.aqi;

    if (aqi != -1) {
      setAqi(aqi);
    }
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);
    ss.aqi = aqi;

    return ss;
  }

  /**
   * Bands are checked top down, each upper bound inclusive: 50, 100, 150, 200, 300, and anything
   * above is hazardous. For example, 120 fails the first two tests and gets orange with black
   * text.
   */
  public void setAqi(int aqi) {
    this.aqi = aqi;

    if (aqi <= 50) {
      setBackgroundColor(COLOR_GOOD);
      setTextColor(Color.WHITE);
    } else if (aqi <= 100) {
      setBackgroundColor(COLOR_MODERATE);
      setTextColor(Color.BLACK);
    } else if (aqi <= 150) {
      setBackgroundColor(COLOR_UNHEALTHY_SENSITIVE);
      setTextColor(Color.BLACK);
    } else if (aqi <= 200) {
      setBackgroundColor(COLOR_UNHEALTHY);
      setTextColor(Color.WHITE);
    } else if (aqi <= 300) {
      setTextColor(Color.WHITE);
      setBackgroundColor(COLOR_VERY_UNHEALTHY);
    } else if (aqi > 300) {
      setTextColor(Color.WHITE);
      setBackgroundColor(COLOR_HAZARDOUS);
    }

    // A zero or negative value still gets the green background from the first band but shows no
    // text.
    if (aqi <= 0) {
      setText("");
    } else {
      setText(String.valueOf(aqi));
    }
  }

  public static class SavedState extends BaseSavedState {
    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel source) {
        return new SavedState(source);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
    public int aqi;

    public SavedState(Parcelable superState) {
      super(superState);
    }

    public SavedState(Parcel in) {
      super(in);
      aqi = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(aqi);
    }
  }
}
