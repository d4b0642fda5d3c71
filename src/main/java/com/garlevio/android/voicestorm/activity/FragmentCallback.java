/*
 * Targets a method on a Fragment, keeping the fragment as a FragmentManager reference saved in a
 * Bundle rather than as an object, so the callback can be parcelled. setFragment records that
 * reference, and invoke later resolves it through the activity's support FragmentManager before
 * handing the fragment to Callback's reflective call. Each missing piece before that call gives
 * false and a log line instead of throwing.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

@SuppressWarnings("WeakerAccess")
public class FragmentCallback extends Callback
{
  private static final String TAG = "FragmentCallback";

  /**
   * Routes the inherited setter through withArgs, so callers get the same object back typed as
   * this subclass.
   */
  @Override
  public Callback setArgs(Object[] args)
  {
    return withArgs(args);
  }

  public FragmentCallback(String methodName)
  {
    super(methodName);
  }

  public FragmentCallback(String methodName, Fragment fragment)
  {
    super(methodName);

    setFragment(fragment);
  }

  public static FragmentCallback create(String methodName)
  {
    return new FragmentCallback(methodName);
  }

  /**
   * Replaces any earlier reference; the fragment must be attached, since its FragmentManager saves
   * it under the fixed key that invokeWithManager reads back.
   */
  public FragmentCallback setFragment(Fragment fragment)
  {
    bundle = new Bundle();

    //noinspection ConstantConditions
    fragment.getFragmentManager().putFragment(bundle, "FRAGMENT", fragment);

    return this;
  }

  public FragmentCallback withArgs(Object... args)
  {
    return (FragmentCallback) (super.setArgs(args));
  }

  /*
  ** Callback API
  */
  @Override
  public boolean invoke(Activity activity, Object... args)
  {
    // Only an AppCompatActivity works here; any other Activity fails the cast.
    FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();

    return invokeWithManager(fragmentManager, args);
  }

  public boolean invokeWithManager(FragmentManager fragmentManager, Object... args)
  {
    if (fragmentManager == null)
    {
      Log.w(TAG, "invoke: no FragmentManager: " + toString());

      return false;
    }

    if (bundle == null)
    {
      Log.w(TAG, "invoke: no fragment: " + toString());

      return false;
    }

    Fragment fragment;

    try
    {
      // A reference the manager can no longer match makes getFragment throw IllegalStateException,
      // which is turned into false here.
      fragment = fragmentManager.getFragment(bundle, "FRAGMENT");
    } catch(IllegalStateException e)
    {
      Log.e(TAG, "IllegalStateException: " + toString(), e);

      return false;
    }

    if (fragment == null)
    {
      Log.w(TAG, "invoke: no fragment: " + toString());

      return false;
    }

    return invokeMethod(fragment, args);
  }

  /*
  ** Internals
  */

  private Bundle bundle;

  /*
  ** Implements Parcelable
  */
  @Override
  public String toString()
  {
    return "FragmentCallback{" + getMethodName() + "}";
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // The bundle is written after the parent's fields, matching the read order in the Parcel
    // constructor.
    super.writeToParcel(dest, flags);
    dest.writeBundle(bundle);
  }

  private FragmentCallback(Parcel in)
  {
    super(in);
    bundle = in.readBundle();
  }

  public static final Parcelable.Creator<FragmentCallback> CREATOR = new Parcelable.Creator<FragmentCallback>() {

    @Override
    public FragmentCallback createFromParcel(Parcel source)
    {
      return new FragmentCallback(source);
    }

    @Override
    public FragmentCallback[] newArray(int size)
    {
      return new FragmentCallback[size];
    }
  };
}
