/*
 * Calls a named method on an Activity by reflection and survives a trip through a Parcel; invoke
 * hands the activity to Callback's shared lookup, and the parcel carries only the parent's method
 * name and stored arguments.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ActivityCallback extends Callback
{
  public ActivityCallback(String methodName)
  {
    super(methodName);
  }

  @Override
  public boolean invoke(Activity activity, Object... args)
  {
    return invokeMethod(activity, args);
  }

  /*
  ** Implements Parcelable
  */
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    super.writeToParcel(dest,flags);
  }

  private ActivityCallback(Parcel in)
  {
    super(in);
  }

  // Rebuilds through the private Parcel constructor, so an unparcelled callback keeps this
  // subclass.
  public static final Parcelable.Creator<ActivityCallback> CREATOR = new Parcelable.Creator<ActivityCallback>() {

    @Override
    public ActivityCallback createFromParcel(Parcel source)
    {
      return new ActivityCallback(source);
    }

    @Override
    public ActivityCallback[] newArray(int size)
    {
      return new ActivityCallback[size];
    }
  };
}
